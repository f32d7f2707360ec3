/*
 * Fetches control settings for the A/B SDK from the SDK host and stores them in the same
 * per-appKey preferences AbTestUpdater uses. The request reports the app version, the last control
 * version "cv", the package, the SDK level and a day number; a reply's "d.cv" replaces that
 * version and "d.c.g" supplies the refresh interval, retry count and control interval.
 */
package abtest.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

import app.report.CommonUtil;
import app.report.DefaultHttpProvider;
import app.report.GlobalConfig;
import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;

public final class ControlUpdateTask extends AppkeyAwaitTask {
    public final AbTestUpdater manager;
    public final Context context;

    public ControlUpdateTask(AbTestUpdater manager, Context context) {
        super(true);
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void doWork() throws Throwable {
        HttpURLConnection connection = null;
        int responseCode;
        try {
            String versionName = CommonUtil.getVersionName(context);
            // dnp is 1 when the configured HTTP client is a DefaultHttpProvider, else 0.
            int defaultProvider = SdkConfig.getHttpClient() instanceof DefaultHttpProvider ? 1 : 0;

            // d is the number of whole days since the epoch, so it changes once per UTC day; slv
            // and sv are always sent as "0.0".
            String url = String.format(Locale.US,
                    GlobalConfig.sdkHostUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d", manager.appKey, versionName, "0.0", "0.0", SdkConfig.isReportOnlyWifi(context) ? "_beta" : "", AbTestPrefs.getString(AbTestUpdater.appContext, manager.appKey, "ab_control_version", "0"), context.getPackageName(), Integer.valueOf(Build.VERSION.SDK_INT), Long.valueOf(System.currentTimeMillis() / 86400000), Integer.valueOf(defaultProvider));
            AbTestLog.logDebug("url: " + url);
            connection = CommonUtil.openConnection(url, "GET", null, "UTF-8");
            responseCode = connection.getResponseCode();

            // Only a 200 reply counts; any other code returns before lastControlUpdate is
            // recorded.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                AbTestLog.logDebug("responseCode: " + responseCode);
                return;
            }

            // Recorded before the body is read, so a reply that later fails to parse still counts
            // as a control update.
            AbTestPrefs.put(AbTestUpdater.appContext, manager.appKey, "lastControlUpdate", System.currentTimeMillis());
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {
                return;
            }
            String response = CommonUtil.readStream(inputStream, "UTF-8");
            // An empty body or the literal replies "e" and "{}" leave the stored settings
            // unchanged.
            if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("e") || response.equalsIgnoreCase("{}")) {
                return;
            }
            JSONObject responseJson = new JSONObject(response);
            if (!responseJson.has("d")) {
                return;
            }
            JSONObject data = responseJson.optJSONObject("d");
            if (data != null && data.has("cv")) {
                AbTestPrefs.put(AbTestUpdater.appContext, manager.appKey, "ab_control_version", data.optString("cv", "0"));
            }
            if (data != null && data.has("c")) {
                JSONObject c = data.optJSONObject("c");
                if (c != null && c.has("g")) {
                    JSONObject g = c.optJSONObject("g");
                    // ab_tui becomes timerInterval, which AbTestUpdater.shouldUpdate reads as
                    // minutes, default 120; ab_tmr and t default to 3 and 24.
                    long timerInterval = g.optInt("ab_tui", 120);
                    long retryTimes = g.optInt("ab_tmr", 3);
                    long controlInterval = g.optInt("t", 24);
                    AbTestPrefs.put(AbTestUpdater.appContext, manager.appKey, "controlInterval", controlInterval);
                    AbTestPrefs.put(AbTestUpdater.appContext, manager.appKey, "timerInterval", timerInterval);
                    AbTestPrefs.put(AbTestUpdater.appContext, manager.appKey, "retryTimes", retryTimes);

                }
            }

        } catch (Throwable th) {
            AbTestLog.logErrorWithException("updateControl", th);
        } finally {
            if (connection != null) {
                try {
                    // getInputStream can throw on a failed connection, so closing is guarded and
                    // disconnect still runs.
                    connection.getInputStream().close();
                } catch (Throwable ignored) {
                }
                connection.disconnect();
            }
        }
    }
}
