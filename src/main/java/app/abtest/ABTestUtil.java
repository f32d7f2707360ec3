package app.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import app.net.BackgroundTask;
import app.net.support.CommonUtil;

import com.qihoo.mysdk.report.QHStatAgent;
import com.qihoo.mysdk.report.abtest.TestInfo;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the A/B test code: converting Parcelable arrays to TestInfo arrays, turning a
 * Bundle into JSON, and keeping per-app-key usage counters in SharedPreferences. Counter updates
 * run on a static single-thread executor one task at a time, so their read-then-write steps do not
 * interleave. recordInitTime also does the daily flush: once more than a day has passed since the
 * last check and CommonUtil.canUpload allows it, it reports the counters through reportStats and
 * resets them.
 */
public final class ABTestUtil {

    /**
     * Matches a whole string of one or more ASCII letters, digits or underscores: "user_1"
     * matches, while "a-b" and "" do not.
     */
    public static final Pattern keyPattern = Pattern.compile("^[0-9a-zA-Z_]+$");

    public static final Object lock = new Object();

    /**
     * Null and empty input both give null. Otherwise each element is cast, so an element that is
     * not a TestInfo throws ClassCastException.
     */
    public static TestInfo[] toTestInfos(Parcelable[] parcelables) {
        TestInfo[] infos = null;
        if(parcelables != null) {
            infos = new TestInfo[parcelables.length];
            if(parcelables.length > 0)
                for (int i = 0; i < parcelables.length; i++) {
                    infos[i] = (TestInfo) (parcelables[i]);
                }
            else
                infos = null;
        }
        return infos;
    }

    /**
     * Single thread, so DailyEventCountTask and the recordInitTime task never run at once, and
     * each counter update completes before the next starts.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void reportStats(Context context, String appKey, HashMap<String, String> map) throws JSONException {

        // An empty map sends nothing.
        if(map.size() <= 0)
            return;

        QHStatAgent.p(context,appKey,map);
    }

    public static void recordDailyCount(Context context, String appKey, String buriedPoint) {
        executor.execute(new DailyEventCountTask(context,appKey,buriedPoint));
    }

    public static void recordInitTime(final Context context, final String appKey, final long startTime, final long endTime) {

        BackgroundTask task = new BackgroundTask(true) {
            @Override
            public void runTask() throws Throwable {
                try {
                    SharedPreferences sp = SharedPrefUtil.getPrefs(context, appKey);
                    // Reads through sp see putValue's writes at once, because Android returns one
                    // shared SharedPreferences per file name in a process and apply updates its
                    // in-memory copy immediately.
                    long cal = sp.getLong("dc_initTimes", 0L);
                    SharedPrefUtil.putValue(context, appKey, "dc_initTimes", cal + 1L);
                    long cost = endTime -startTime;
                    // The minimum starts at Long.MAX_VALUE and the maximum at 0, so the first cost
                    // sets both; for example, costs 120 then 80 leave min 80 and max 120.
                    cal = sp.getLong("dc_initTimeMin", Long.MAX_VALUE);
                    if(cost < cal)
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimeMin", cost);
                    cal = sp.getLong("dc_initTimeMax", 0L);

                    if(cost > cal)
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimeMax", cost);
                    cal = sp.getLong("dc_initTimeSum", 0L);
                    SharedPrefUtil.putValue(context, appKey, "dc_initTimeSum", cal + cost);
                    boolean firstInit = sp.getBoolean("firstInit", true);
                    // On the very first init the check timestamp is set to now. With its default
                    // of 0, the day test below would pass at once and report after a single init.
                    if(firstInit) {
                        SharedPrefUtil.putValue(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        SharedPrefUtil.putValue(context, appKey, "firstInit", Boolean.valueOf(false));
                    }
                    // The window is 24*60*60*1000 = 86,400,000 ms, measured from this stored
                    // timestamp.
                    cal = sp.getLong("dc_lastUploadCheckTs", 0L);
                    // report the collected counters at most once a day, then reset them
                    if(System.currentTimeMillis() - cal > 24*60*60*1000L && CommonUtil.canUpload(context)) {

                        HashMap<String,String> map = new HashMap<String, String>();
                        cal = sp.getLong("dc_initTimes", 0L);
                        long avg = sp.getLong("dc_initTimeSum", 0L);
                        // Integer division: a sum of 250 over 3 inits reports "83". With no inits,
                        // the average is left out.
                        if(cal > 0) {
                            map.put("initTimeAvg", String.valueOf(avg / cal));
                        }
                        // If no init was timed since the last reset, the minimum is reported as
                        // Long.MAX_VALUE.
                        map.put("initTimeMin", String.valueOf(sp.getLong("dc_initTimeMin", Long.MAX_VALUE)));
                        map.put("initTimeMax", String.valueOf(sp.getLong("dc_initTimeMax", 0L)));
                        map.put("updateTestCall", String.valueOf(sp.getLong("dc_updateTestCall", 0L)));
                        map.put("updateTestHttpReq", String.valueOf(sp.getLong("dc_updateTestHttpReq", 0L)));
                        map.put("updateTestHttpResp", String.valueOf(sp.getLong("dc_updateTestHttpResp", 0L)));
                        map.put("trackCall", String.valueOf(sp.getLong("dc_trackCall", 0L)));
                        map.put("trackHttpReq", String.valueOf(sp.getLong("dc_trackHttpReq", 0L)));
                        map.put("trackHttpResp", String.valueOf(sp.getLong("dc_trackHttpResp", 0L)));
                        map.put("trackSize", String.valueOf(sp.getLong("dc_trackSize", 0L)));
                        map.put("trackZipedSize", String.valueOf(sp.getLong("dc_trackZipedSize", 0L)));
                        map.put("trackTransfer", String.valueOf(sp.getLong("dc_trackTransfer", 0L)));
                        map.put("trackCallNoTest", String.valueOf(sp.getLong("dc_trackCallNoTest", 0L)));
                        map.put("daily", String.valueOf(sp.getLong("dc_lastUploadCheckTs", 0L)));

                        // Sent under the fixed key "qdas_dc" rather than appKey. If reportStats
                        // throws, the catch below logs it and the counters are not reset.
                        ABTestUtil.reportStats(context,"qdas_dc",map);
                        SharedPrefUtil.putValue(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        // putValue stores Integer zeros as longs, so the getLong reads still work
                        // after the reset.
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimes", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimeSum", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
                        SharedPrefUtil.putValue(context, appKey, "dc_initTimeMax", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_updateTestCall", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_updateTestHttpReq", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_updateTestHttpResp", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackCall", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackHttpReq", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackHttpResp", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackSize", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackZipedSize", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackTransfer", 0);
                        SharedPrefUtil.putValue(context, appKey, "dc_trackCallNoTest", 0);
                    }
                } catch (Throwable e) {
                    ABTestLogger.logError(e.toString());
                }
            }

        };
        executor.execute(task);
    }

    /**
     * Null gives null. putOpt skips keys whose value is null, and a non-finite double throws
     * JSONException.
     */
    public static JSONObject bundleToJson(Bundle params) throws JSONException {
        if (params == null) return null;
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            json.putOpt(key, params.get(key));
        }
        return json;
    }


}
