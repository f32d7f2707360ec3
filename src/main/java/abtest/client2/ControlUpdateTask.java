/*
 * Fetches control settings for the A/B test client in a background ReportTask. The request URL
 * carries the app key, app version, beta suffix, stored control version, package name, SDK level,
 * day number and a network-provider flag. On HTTP 200 it records the update time and stores the
 * returned control version. If the reply holds d.c.g, it also stores the intervals and retry count
 * that AbTestUpdater reads. It reads preferences through AbTestUpdater.appContext, so an
 * AbTestUpdater must have been constructed first.
 */
package abtest.client2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.abtest.ABTestLog;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.NetworkProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

public final class ControlUpdateTask extends ReportTask {
    public final AbTestUpdater updater;
    public final Context context;

    public ControlUpdateTask(AbTestUpdater updater, Context context) {
        super(true);
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void runTask() throws Throwable {
        HttpURLConnection connection = null;
        try {
            String av = CommonUtil.getVersionName(context);
            // Sends 1 when the configured network provider is a NetworkProvider instance,
            // otherwise 0.
            int useProvider = QHConfig.getNetworkProvider() instanceof NetworkProvider ? 1 : 0;
            String format = GlobalConfig.baseUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d";
            String beta = QHConfig.isBetaVersion(context) ? "_beta" : "";
            // Sends the control version stored by the previous successful reply, or "0" the first
            // time.
            String cv = ABTestPrefs.getString(AbTestUpdater.appContext, updater.appKey, "ab_control_version", "0");
            // Whole days since the epoch in UTC fill the d parameter, so it changes once a day;
            // for example 172,800,000 ms gives 2.
            String url = String.format(
                    Locale.US,
                    format, updater.appKey, av, "0.0", "0.0",
                    beta, cv, context.getPackageName(), Build.VERSION.SDK_INT,
                    System.currentTimeMillis() / 86400000, useProvider);
            ABTestLog.logDebug("url: " + url);
            connection = CommonUtil.makeConnection(url, "GET", null, "UTF-8");

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                ABTestLog.logDebug("responseCode: " + responseCode);
                return;
            }
            // The update time is recorded before the body is checked, so empty, "e" or "{}"
            // replies still count as a completed control update.
            ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "lastControlUpdate", System.currentTimeMillis());
            InputStream is = connection.getInputStream();

            if (is == null) {
                return;
            }
            String res = CommonUtil.readStream(is, "UTF-8");
            if (TextUtils.isEmpty(res)) {
                return;
            }

            if (res.equalsIgnoreCase("e")) {
                return;
            }

            if (res.equalsIgnoreCase("{}")) {
                return;
            }
            JSONObject response = new JSONObject(res);
            if (!response.has("d")) {
                return;
            }

            JSONObject data = response.optJSONObject("d");
            // The control version is saved even when the reply carries no settings block.
            if (data != null && data.has("cv")) {
                ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "ab_control_version", data.optString("cv", "0"));
            }

            if (data == null || !data.has("c")) {
                return;
            }

            JSONObject c = data.optJSONObject("c");

            if (c == null || !c.has("g")) {
                return;
            }

            JSONObject g = c.optJSONObject("g");
            // The default of 120 minutes matches the default that AbTestUpdater.isUpdateDue uses
            // for timerInterval.
            long timerInterval = g.optInt("ab_tui", 120);
            long retryTimes = g.optInt("ab_tmr", 3);
            long i = g.optInt("t", 24);

            ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "controlInterval", i);
            ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "timerInterval", timerInterval);
            ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "retryTimes", retryTimes);

        } catch (Throwable e) {
            ABTestLog.logError("updateControl", e);
        } finally {
            if (connection != null) {
                try {
                    // Close failures are ignored because the stream may never have opened;
                    // disconnect still runs after the attempt.
                    connection.getInputStream().close();
                } catch (Throwable thr) {
                }
                connection.disconnect();
            }
        }
    }
}
