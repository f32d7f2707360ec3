/*
 * Builds the JSONObject payloads for reports: a header wrapper, custom events, activity durations,
 * native logs and crash logs, plus A/B-test fields taken from QHStatAgent.sdk. Apart from
 * buildEvent, which throws JSONException, each builder catches and logs any error and returns
 * whatever it managed to fill in, so a failure midway yields a partial object rather than an
 * exception. Extra fields go through JsonUtil2.putExt.
 */
package app.report;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.qihoo.sdk.report.AbTestTag;
import com.qh360.fdc.report.QHStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.report.core.ValueProvider;

public final class ReportJson {

	public static JSONObject buildHeader(Context context, long fs) {
		JSONObject headerObject = StatHeader.getHeader(context, CommonUtil.getOrInitAppKey(context));
		JSONObject jsonObject = new JSONObject();
		try {
			JsonUtil2.putExt(headerObject, "fs", fs);
			jsonObject.put("header", headerObject);
			// The result is {"header": header with fs added, "type": 2}.
			jsonObject.put("type", 2);
		} catch (Throwable e) {
			CommonUtil.logException("JSON", "", e);
		}
		return jsonObject;
	}

	public static JSONObject buildEvent(Context context, String key, String label, Map<String, Object> seg, int acc,
			String abt, AbTestTag ab, long time) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("time", time);
		jsonObject.put("key", key);
		jsonObject.put("label", label);
		jsonObject.put("acc", acc);
		// A null or empty seg leaves the "seg" field out; values are put as they are.
		if (seg != null && seg.size() > 0) {
			JSONObject segJsonObject = new JSONObject();
			for (Iterator<String> it = seg.keySet().iterator(); it.hasNext(); ) {
				String k = it.next();
				Object v = seg.get(k);
				segJsonObject.put(k, v);
			}
			jsonObject.put("seg", segJsonObject);
		}

		JsonUtil2.putExt(jsonObject, "ne", CommonUtil.getNetworkType(context));
		JsonUtil2.putExt(jsonObject, "session", SessionManager.getSessionId(context));
		// $r is a fresh random number from 0 to 99 for each event.
		JsonUtil2.putExt(jsonObject, "$r", new Random().nextInt(100));
		// process name, pid and tid joined by "_"
		JsonUtil2.putExt(jsonObject, "pti", CommonUtil.getProcessName(Process.myPid()) + "_" + Process.myPid() + "_" + Process.myTid());

		if (!TextUtils.isEmpty(abt)) {
			JsonUtil2.putExt(jsonObject, "abt", abt);
			// buildEvent puts the AbTestTag itself, whereas buildActivityEvent puts its name().
			JsonUtil2.putExt(jsonObject, "ab", ab);
		}
		ReportJson.attachAbTest(context, jsonObject, key);

		return jsonObject;
	}

	public static JSONObject buildActivityEvent(String act, long start_m, long end_m, long duration, String label,
			String abt, AbTestTag ab) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("start_millis", start_m);
			jsonObject.put("end_millis", end_m);
			jsonObject.put("duration", duration);
			jsonObject.put("activities", act);
			jsonObject.put("label", label);
			if (!TextUtils.isEmpty(abt)) {
				JsonUtil2.putExt(jsonObject, "abt", abt);
				// With a non-empty abt and a null ab this throws after abt is already set, so the
				// catch below logs it and the object has abt but no ab.
				JsonUtil2.putExt(jsonObject, "ab", ab.name());
			}

		} catch (Throwable e) {
			CommonUtil.logException("JSON", "", e);
		}
		return jsonObject;
	}

	public static JSONObject buildNativeLog(String log, String tid, String act, long time, String vn, boolean isWholeLog) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (isWholeLog) {
				CRC32 crc32 = new CRC32();
				// The CRC32 covers log's bytes in the platform default charset and is added only
				// for whole logs.
				crc32.update(log.getBytes());
				jsonObject.put("crc", crc32.getValue());
			}
			jsonObject.put("isWholeLog", isWholeLog);
			jsonObject.put("native", log);
			jsonObject.put("time", time);
			// The tid argument is stored under "level", here and in buildCrashLog.
			jsonObject.put("level", tid);
			jsonObject.put("activity", act);
			JsonUtil2.putExt(jsonObject, "vn", vn);
		} catch (JSONException e) {
			CommonUtil.logException("JSON", "JSON", e);
		} catch (Throwable e) {
			CommonUtil.logException("JSON", "", e);
		}

		return jsonObject;
	}

	public static JSONObject buildCrashLog(String crash, String logcat, String tid, String act, long time, String vn) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(logcat)) {
				// Both texts are form-encoded with URLEncoder, so spaces become "+"; an empty or
				// null logcat is left out.
				jsonObject.put("logcat", URLEncoder.encode(logcat, "utf-8"));
			}
			jsonObject.put("stacktrace", URLEncoder.encode(crash, "utf-8"));
			jsonObject.put("time", time);
			jsonObject.put("level", tid);
			jsonObject.put("activity", act);
			JsonUtil2.putExt(jsonObject, "vn", vn);
		} catch (JSONException e) {
			CommonUtil.logException("JSON", "JSON", e);
		} catch (UnsupportedEncodingException e) {
			CommonUtil.logException("JSON", "Unsupported", e);
		} catch (Throwable e) {
			CommonUtil.logException("JSON", "", e);
		}

		return jsonObject;
	}

	public static void attachAbTest(Context context, JSONObject jsonObject, String key) {
		try {
			ValueProvider qhABTestAPI = QHStatAgent.sdk;
			if (qhABTestAPI == null) {
				CommonUtil.logWarn("JSON", "qhABTestAPI is null return ", null);
				return;
			}
			// The provider returns a JSON string; when it is empty or absent nothing is added.
			String abtRes = qhABTestAPI.getValue(context, key);
			if (TextUtils.isEmpty(abtRes)) {
				return;
			}
			org.json.JSONObject abJson = new org.json.JSONObject(abtRes);
			String testId = abJson.optString("testId");
			String planId = abJson.optString("planId");
			boolean isTest = abJson.optBoolean("isTest", false);

			// optString gives "" for missing keys, so both ids must be present; isTest is written
			// as 1 only when true, never as 0.
			if (!TextUtils.isEmpty(testId) && !TextUtils.isEmpty(planId)) {
				JsonUtil2.putExt(jsonObject, "testId", testId);
				JsonUtil2.putExt(jsonObject, "planId", planId);

				if (isTest) {
					JsonUtil2.putExt(jsonObject, "isTest", 1);
				}
			}
		} catch (Throwable e) {
			CommonUtil.logException("JSON", "", e);
		}
	}
}
