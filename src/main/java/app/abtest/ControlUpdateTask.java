/*
 * Downloads control settings for the A/B test manager and writes them to the same per-app-key
 * preferences that AbTestManager reads. One GET carries the app key, versions, the stored control
 * version, the package, the SDK level and a day number. Only a 200 response with a JSON body is
 * processed. The "cv" value it returns becomes the control version sent next time.
 */
package app.abtest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.net.BackgroundTask;
import app.net.ReportConfig;
import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;
import app.net.support.HttpProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

// fetches the control settings (update intervals, retry count) and stores them
public final class ControlUpdateTask extends BackgroundTask {
	public final AbTestManager manager;
	public final Context context;

	public ControlUpdateTask(AbTestManager manager, Context context) {
		super(true);
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void runTask() throws Throwable {
		HttpURLConnection httpURLConnection = null;
		try {
			String versionName = CommonUtil.getVersionName(context);
			// dnp is 1 when the configured sender is an HttpProvider, otherwise 0.
			int i = ReportConfig.getSender() instanceof HttpProvider ? 1 : 0;
			// d is whole days since the Unix epoch: currentTimeMillis / 86,400,000, so 172,800,000
			// ms gives 2.
			String format = String.format(Locale.US,
					GlobalConfig.sdkHost + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d",
					manager.appKey, versionName, "0.0", "0.0", ReportConfig.isInitialized(context) ? "_beta" : "",
					SharedPrefUtil.getString5(AbTestManager.appContext, manager.appKey, "ab_control_version", "0"),
					context.getPackageName(), Integer.valueOf(Build.VERSION.SDK_INT),
					Long.valueOf(System.currentTimeMillis() / 86400000L), Integer.valueOf(i));
			ABTestLogger.logInfo("url: " + format);
			httpURLConnection = CommonUtil.makeConnection(format, "GET", null, "UTF-8");
			int responseCode = httpURLConnection.getResponseCode();
			String format2;
			if (responseCode != 200) {
				format2 = "responseCode: " + String.valueOf(responseCode);
				ABTestLogger.logInfo(format2);
				return;
			}
			// The timestamp is written only after a 200 status, before the body is read, so an
			// empty or "e" body still counts as a completed check.
			SharedPrefUtil.putValue(AbTestManager.appContext, manager.appKey, "lastControlUpdate", System.currentTimeMillis());
			InputStream inputStream = httpURLConnection.getInputStream();
			if (inputStream == null) {
				return;
			}
			format2 = CommonUtil.readStream(inputStream, "UTF-8");
			if (TextUtils.isEmpty(format2)) {
				return;
			}
			if (format2.equalsIgnoreCase("e")) {
				return;
			} else if (format2.equalsIgnoreCase("{}")) {
				return;
			} else {
				JSONObject jSONObject = new JSONObject(format2);
				if (jSONObject.has("d")) {
					JSONObject optJSONObject = jSONObject.optJSONObject("d");
					if (optJSONObject != null && optJSONObject.has("cv")) {
						// The control version is saved even when no "c" settings follow.
						SharedPrefUtil.putValue(AbTestManager.appContext, manager.appKey, "ab_control_version", optJSONObject.optString("cv", "0"));
					}
					if (optJSONObject == null || !optJSONObject.has("c")) {
						return;
					}
					JSONObject optJSONObject2 = optJSONObject.optJSONObject("c");
					if (optJSONObject2 == null || !optJSONObject2.has("g")) {
						return;
					}
					optJSONObject = optJSONObject2.optJSONObject("g");
					// ab_tui becomes "timerInterval" in minutes for AbTestManager.isUpdateDue
					// (default 120); ab_tmr becomes "retryTimes" (default 3); t becomes
					// "controlInterval" (default 24).
					long j = (long) optJSONObject.optInt("ab_tui", 120);
					long j2 = (long) optJSONObject.optInt("ab_tmr", 3);
					long j3 = (long) optJSONObject.optInt("t", 24);
					SharedPrefUtil.putValue(AbTestManager.appContext, manager.appKey, "controlInterval", j3);
					SharedPrefUtil.putValue(AbTestManager.appContext, manager.appKey, "timerInterval", j);
					SharedPrefUtil.putValue(AbTestManager.appContext, manager.appKey, "retryTimes", j2);
				}
				return;
			}
		} catch (Throwable th) {
			ABTestLogger.logException("updateControl", th);
		} finally {
			// Closing the stream may throw, for example when no body was opened, so it is
			// swallowed and disconnect still runs.
			if (httpURLConnection != null) {
				try {
					httpURLConnection.getInputStream().close();
				} catch (Throwable ignored) {
				}
				httpURLConnection.disconnect();
			}
		}
	}
}
