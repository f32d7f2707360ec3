/*
 * Collects per-app-key diagnostic counters in preferences and uploads them as one stats event
 * about once a day. Work is queued on a single-thread executor, so tasks from countDailyEvent and
 * reportInitTime run one at a time in submission order. reportInitTime updates the init count,
 * min, max and sum. Then, if more than a day has passed since the last check and the network is
 * available, it sends the aggregates through report and resets them. Small helpers convert bundles
 * and parcelable arrays.
 */
package abtest.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.abtest.TestInfo;
import sdk.report.core.AppkeyAwaitTask;
import app.report.CommonUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报统计工具类
 */
public final class StatsReporter {

    public static final Object lock = new Object();

    public static final Pattern keyPattern = Pattern.compile("^[0-9a-zA-Z_]+$");

    /**
     * A single thread keeps the read-then-write counter updates from overlapping.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A null bundle gives null; putOpt skips entries whose value is null.
     */
    public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
        if (bundle == null) return null;
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.putOpt(key, bundle.get(key));
        }
        return json;
    }

    public static void reportInitTime(final Context context, final String appKey, final long stime, final long etime) {
        executor.execute(new AppkeyAwaitTask(true) {
            @Override
            public final void doWork() throws Throwable {
                try {
                    long initTimes = AbTestPrefs.getLong(context, appKey, "dc_initTimes", 0L);
                    AbTestPrefs.put(context, appKey, "dc_initTimes", initTimes + 1);
                    // For example, stime 1000 and etime 1250 give 250 ms; since min defaults to
                    // Long.MAX_VALUE and max to 0, the first run stores 250 for both.
                    long initTime = etime - stime;
                    if (initTime < AbTestPrefs.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE))
                        AbTestPrefs.put(context, appKey, "dc_initTimeMin", initTime);
                    if (initTime > AbTestPrefs.getLong(context, appKey, "dc_initTimeMax", 0L))
                        AbTestPrefs.put(context, appKey, "dc_initTimeMax", initTime);
                    long initTimeSum = AbTestPrefs.getLong(context, appKey, "dc_initTimeSum", 0L);
                    AbTestPrefs.put(context, appKey, "dc_initTimeSum", initTimeSum + initTime);
                    // On the very first init the check time is set to now, so the first upload
                    // waits a full day instead of firing at once.
                    if (AbTestPrefs.getBoolean(context, appKey, "firstInit", true)) {
                        AbTestPrefs.put(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        AbTestPrefs.put(context, appKey, "firstInit", false);
                    }
                    long lastUploadTs = AbTestPrefs.getLong(context, appKey, "dc_lastUploadCheckTs", 0L);
                    // upload the collected counters at most once a day
                    if ((System.currentTimeMillis() - lastUploadTs) > 24L * 3600 * 1000 && CommonUtil.isNetworkAvailable(context)) {
                        HashMap<String, String> map = new HashMap<>();
                        long times = AbTestPrefs.getLong(context, appKey, "dc_initTimes", 0L);
                        long allTime = AbTestPrefs.getLong(context, appKey, "dc_initTimeSum", 0L);
                        // The guard avoids dividing by zero; the average uses integer division,
                        // e.g. sum 750 over 3 inits gives "250".
                        if (times > 0) {
                            map.put("initTimeAvg", String.valueOf(allTime / times));
                        }
                        map.put("initTimeMin", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE)));
                        map.put("initTimeMax", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_initTimeMax", 0L)));

                        map.put("updateTestCall", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_updateTestCall", 0)));
                        map.put("updateTestHttpReq", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_updateTestHttpReq", 0)));
                        map.put("updateTestHttpResp", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_updateTestHttpResp", 0)));

                        map.put("trackCall", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackCall", 0)));
                        map.put("trackHttpReq", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackHttpReq", 0)));
                        map.put("trackHttpResp", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackHttpResp", 0)));
                        map.put("trackSize", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackSize", 0)));
                        map.put("trackZipedSize", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackZipedSize", 0)));
                        map.put("trackTransfer", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackTransfer", 0)));
                        map.put("trackCallNoTest", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_trackCallNoTest", 0)));

                        // "daily" sends the previous check time, not the upload time.
                        map.put("daily", String.valueOf(AbTestPrefs.getLong(context, appKey, "dc_lastUploadCheckTs", 0)));
                        // If report throws, the catch below skips the resets, so the counters are
                        // kept and resent on a later pass.
                        report(context, "qdas_dc", map);
                        AbTestPrefs.put(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        // The resets use int literals, which AbTestPrefs.put widens to long so
                        // later getLong reads work; min goes back to Long.MAX_VALUE so the next
                        // sample always replaces it.
                        AbTestPrefs.put(context, appKey, "dc_initTimes", 0);
                        AbTestPrefs.put(context, appKey, "dc_initTimeSum", 0);
                        AbTestPrefs.put(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
                        AbTestPrefs.put(context, appKey, "dc_initTimeMax", 0);

                        AbTestPrefs.put(context, appKey, "dc_updateTestCall", 0);
                        AbTestPrefs.put(context, appKey, "dc_updateTestHttpReq", 0);
                        AbTestPrefs.put(context, appKey, "dc_updateTestHttpResp", 0);

                        AbTestPrefs.put(context, appKey, "dc_trackCall", 0);
                        AbTestPrefs.put(context, appKey, "dc_trackHttpReq", 0);
                        AbTestPrefs.put(context, appKey, "dc_trackHttpResp", 0);
                        AbTestPrefs.put(context, appKey, "dc_trackSize", 0);
                        AbTestPrefs.put(context, appKey, "dc_trackZipedSize", 0);
                        AbTestPrefs.put(context, appKey, "dc_trackTransfer", 0);

                        AbTestPrefs.put(context, appKey, "dc_trackCallNoTest", 0);
                    }
                } catch (Throwable t) {
                    AbTestLog.logError(t.toString());
                }
            }
        });
    }

    public static void countDailyEvent(Context context, String appKey, String event) {
        executor.execute(new DailyCountTask(context, appKey, event));
    }

    public static void report(Context context, String event, HashMap<String, String> map) throws JSONException {
        // An empty map sends nothing.
        if (map.size() <= 0)
            return;
        QHStatAgent.onEventWithMap(context, event, map);
    }

    /**
     * Returns null for both a null and an empty array; otherwise each element is cast, which
     * throws ClassCastException if any element is not a TestInfo.
     */
    public static TestInfo[] toTestInfos(Parcelable[] interval) {
        if (interval != null) {
            TestInfo[] result = new TestInfo[interval.length];
            if (interval.length > 0) {
                for (int i = 0; i < interval.length; ++i) {
                    result[i] = (TestInfo) interval[i];
                }
                return result;
            }
            return null;
        }
        return null;
    }
}
