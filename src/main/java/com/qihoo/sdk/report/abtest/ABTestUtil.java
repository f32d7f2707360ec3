/*
 * Collects ABTest client diagnostics and converts data between maps, Bundles, JSON and
 * parcelables. recordInitTime and countDailyEvent both queue tasks on the one shared single-thread
 * executor, so their read-increment-write updates to per-appkey preference counters run one at a
 * time, in the order they were submitted. Once more than a day has passed since the last check,
 * recordInitTime reads those counters, reports them as one event through reportEvent and resets
 * them. mapToBundle filters custom labels by key pattern, length and count before they go into a
 * Bundle.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.common.CommonUtil;

import abtest.client2.ABTestPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods for ABTest client.
 */
public final class ABTestUtil {

	private final static Object LOCK = new Object();

	/**
	 * Keys must be non-empty and contain only ASCII letters, digits and underscores; matches()
	 * applies the pattern to the whole key.
	 */
	private final static Pattern KEY_PATTERN = Pattern.compile("^[0-9a-zA-Z_]+$");

	/**
	 * Single worker thread: each submitted task runs after the previous one finishes, so the
	 * counter read-modify-write steps in these tasks never interleave with each other.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * 存储初始化时间信息，每天最多上报一次
     */
	public static void recordInitTime(final Context context, final String appkey, final long startTime, final long endTime) {
		// The work runs later on the executor thread; the duration is endTime - startTime, in
		// whatever unit the caller used.
		ReportTask task = new ReportTask(true) {
			@Override
			public void runTask() throws Throwable {
				try {
					// 初始化次数
					long initTimes = ABTestPrefs.getLong(context, appkey, "dc_initTimes", 0l);
					initTimes++;
					ABTestPrefs.putValue(context, appkey, "dc_initTimes", initTimes);

					// 保存最小值
					long oneInitTimes = endTime - startTime;
					// The Long.MAX_VALUE default means the first duration after a reset always
					// becomes the new minimum.
					long oneInitTimesM = ABTestPrefs.getLong(context, appkey, "dc_initTimeMin", Long.MAX_VALUE);
					if (oneInitTimes < oneInitTimesM) {
						ABTestPrefs.putValue(context, appkey, "dc_initTimeMin", oneInitTimes);
					}

					// 保存最大值
					oneInitTimesM = ABTestPrefs.getLong(context, appkey, "dc_initTimeMax", 0);
					if (oneInitTimes > oneInitTimesM) {
						ABTestPrefs.putValue(context, appkey, "dc_initTimeMax", oneInitTimes);
					}

					// 总初始化时间
					oneInitTimesM = ABTestPrefs.getLong(context, appkey, "dc_initTimeSum", 0l);
					ABTestPrefs.putValue(context, appkey, "dc_initTimeSum", oneInitTimesM + oneInitTimes);

					// 更新检查周期
					boolean firstInit = ABTestPrefs.getBoolean(context, appkey, "firstInit", true);
					// On the first init for this appkey the check timestamp is set to now, so the
					// first report waits a full day instead of firing at once against the default
					// of 0.
					if (firstInit) {
						long nowTs = System.currentTimeMillis();
						ABTestPrefs.putValue(context, appkey, "dc_lastUploadCheckTs", nowTs);
						ABTestPrefs.putValue(context, appkey, "firstInit", false);
					}

					// 上报埋点
					long lastUploadCheckTs = ABTestPrefs.getLong(context, appkey, "dc_lastUploadCheckTs", 0);
					long nowTs = System.currentTimeMillis();
					// 24*60*60*1000 = 86,400,000 ms; reporting happens only on an init more than
					// one day after the last check.
					if (nowTs - lastUploadCheckTs > 24 * 60 * 60 * 1000L) {
						// Without a network it returns before reporting or resetting, so the
						// counters keep accumulating and the check repeats at the next init.
						if (!CommonUtil.isNetworkAvailable(context)) {
							return;
						}
						HashMap<String, String> event = new HashMap<String, String>();

						//记录initTime
						long initTimes1 = ABTestPrefs.getLong(context, appkey, "dc_initTimes", 0);
						long initTimeSum = ABTestPrefs.getLong(context, appkey, "dc_initTimeSum", 0);
						if (initTimes1 > 0) {
							// Integer division: a sum of 450 over 3 inits gives "150"; the guard
							// avoids dividing by zero.
							event.put("initTimeAvg", String.valueOf(initTimeSum / initTimes1));
						}
						event.put("initTimeMin", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_initTimeMin", Long.MAX_VALUE)));
						event.put("initTimeMax", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_initTimeMax", 0l)));
						event.put("updateTestCall", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_updateTestCall", 0)));
						event.put("updateTestHttpReq", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_updateTestHttpReq", 0)));
						event.put("updateTestHttpResp", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_updateTestHttpResp", 0)));
						event.put("trackCall", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackCall", 0)));
						event.put("trackHttpReq", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackHttpReq", 0)));
						event.put("trackHttpResp", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackHttpResp", 0)));
						event.put("trackSize", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackSize", 0)));
						event.put("trackZipedSize", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackZipedSize", 0)));
						event.put("trackTransfer", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackTransfer", 0)));
						event.put("trackCallNoTest", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_trackCallNoTest", 0)));
						// "daily" carries the previous check timestamp, read before it is
						// overwritten below.
						event.put("daily", String.valueOf(ABTestPrefs.getLong(context, appkey, "dc_lastUploadCheckTs", 0)));
						ABTestUtil.reportEvent(context, "qdas_dc", event);

						// 记录ts
						ABTestPrefs.putValue(context, appkey, "dc_lastUploadCheckTs", System.currentTimeMillis());

						// 清零
						ABTestPrefs.putValue(context, appkey, "dc_initTimes", 0);
						// After reporting, the minimum goes back to Long.MAX_VALUE and the maximum
						// to 0, so the next period's first duration replaces both.
						ABTestPrefs.putValue(context, appkey, "dc_initTimeSum", 0);
						ABTestPrefs.putValue(context, appkey, "dc_initTimeMin", Long.MAX_VALUE);
						ABTestPrefs.putValue(context, appkey, "dc_initTimeMax", 0);
						ABTestPrefs.putValue(context, appkey, "dc_updateTestCall", 0);
						ABTestPrefs.putValue(context, appkey, "dc_updateTestHttpReq", 0);
						ABTestPrefs.putValue(context, appkey, "dc_updateTestHttpResp", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackCall", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackHttpReq", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackHttpResp", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackSize", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackZipedSize", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackTransfer", 0);
						ABTestPrefs.putValue(context, appkey, "dc_trackCallNoTest", 0);
					}
				} catch (Throwable e) {
					// Any failure, in preference access or in reporting, is only logged and not
					// rethrown.
					ABTestLog.logError(e.toString());
				}
			}
		};
		executor.execute(task);
	}

	public static JSONObject mapToJson(Map<String, Object> map) throws JSONException {
		if (null == map) {
			return null;
		}
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			// putOpt skips entries whose key or value is null, so those entries are absent from
			// the JSON rather than stored as null.
			json.putOpt(key, map.get(key));
		}
		return json;
	}

	/**
	 * 统计每日时间堆积情况
	 */
	public static void countDailyEvent(Context context, String appkey, String key) {
		// Queued on the same executor as recordInitTime, so the increment is ordered relative to
		// the daily reset.
		DailyEventCountTask task = new DailyEventCountTask(context, appkey, key);
		executor.execute(task);
	}

	/**
	 * 在这里进行了key value合法性校验
     */
	public static Bundle mapToBundle(Map<String, Object> map) {
		Bundle bundle = new Bundle();
		// A null map yields null, not an empty Bundle.
		if (null == map) {
			return null;
		}
		try {
			int count = 0;
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Accepted entries are capped at 20; which ones survive depends on the map's
				// iteration order.
				if (count >= 20) {
					ABTestLog.logWarn("setCustomLabels \u6570\u7ec4\u957f\u5ea6\u8d85\u8fc7\u6700\u5927\u9650\u5236\uff0c\u6700\u5927\u957f\u5ea6\u4e3a20");
					break;
				}
				String strKey = entry.getKey();
				Object value = entry.getValue();
				if (!isValidKey(strKey)) {
					ABTestLog.logWarn("setCustomLabels \u5305\u542b\u975e\u5b57\u6bcd\u6570\u5b57\u548c\u4e0b\u5212\u7ebf\u7684\u5b57\u7b26\u4e32");
					continue;
				}

				if (value instanceof String) {
					String v = String.valueOf(value);
					if (!isValidKey(strKey)) {
						ABTestLog.logWarn("setCustomLabels \u5305\u542b\u975e\u5b57\u6bcd\u6570\u5b57\u548c\u4e0b\u5212\u7ebf\u7684\u5b57\u7b26\u4e32");
						continue;
					}
					// Key plus value may be at most 40 characters: key "city" (4) with a
					// 36-character value is kept, with 37 it is dropped without a warning.
					if (strKey.length() + v.length() > 40) {
						continue;
					}
					bundle.putString(strKey, v);
				} else if (value instanceof Double) {
					// Double and Long keys may be at most 32 characters and Boolean keys 39;
					// longer ones are skipped silently.
					if (strKey.length() > 32) {
						continue;
					}
					bundle.putDouble(strKey, (Double) value);
				} else if (value instanceof Boolean) {
					if (strKey.length() > 39) {
						continue;
					}
					bundle.putBoolean(strKey, (Boolean) value);
				} else if (value instanceof Long) {
					if (strKey.length() > 32) {
						continue;
					}
					bundle.putLong(strKey, (Long) value);
				}
				// Reached only by entries not skipped with continue; a value of a type other than
				// String, Double, Boolean or Long is not stored but still counts toward the 20.
				count++;
			}
		} catch (Throwable e) {
			// An exception ends the loop, but the entries added so far are still returned.
			ABTestLog.logError("getBundleFromMap", e);
		}

		return bundle;
	}

	private static boolean isValidKey(String key) {
		if(null == key) {
			return false;
		} else {
			return KEY_PATTERN.matcher(key).matches();
		}
	}

	public static TestInfo[] toTestInfos(Parcelable[] parcelables)
	{
		// Both a null and an empty array return null; each element is cast to TestInfo, so any
		// other Parcelable type throws ClassCastException.
		if (parcelables != null) {
			TestInfo[] result = new TestInfo[parcelables.length];
			if (parcelables.length > 0) {
				for (int i = 0; i < parcelables.length; i++)
					result[i] = ((TestInfo)parcelables[i]);
				return result;
			}
		}
		return null;
	}

	public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
		if (null == bundle) {
			return null;
		}
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			// putOpt drops keys whose value is null.
			json.putOpt(key, bundle.get(key));
		}
		return json;
	}

	public static void reportEvent(Context context, String id, HashMap<String, String> event) throws JSONException {
		// Empty events are not sent; a null map would throw NullPointerException here.
		if (event.size() <= 0) {
			return;
		}
		QHStatAgent.onEvent(context, id, event);
	}

}
