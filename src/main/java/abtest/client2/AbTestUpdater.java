/*
 * Fetches A/B test assignments from a server and keeps the current test selection in per-app-key
 * preferences. updateTestNow applies mode, network, silent and throttle checks, then on a
 * background executor builds a GET query from device and app details, cached custom labels and the
 * persisted selection, and passes it to fetchTests. fetchTests records the request latency and
 * parses the reply, then hands its data to mergeAndCacheTests, which rebuilds the selection and
 * stores both the raw tests and the selection. If the stored test JSON changes, the listener is
 * notified. The static context and screen metrics are shared by all instances and by
 * ControlUpdateTask, so an instance must be constructed before either is used.
 */
package abtest.client2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.executor.ExecutorHolder;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestLog;
import com.qihoo.sdk.report.abtest.ABTestUtil;
import com.qihoo.sdk.report.abtest.TestInfo;
import com.qihoo.sdk.report.abtest.TestList;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.config.ControlFlag;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbTestUpdater {
    public final LocalABTestClient callback;
    public volatile boolean updateEnabled = true;
    public List<TestInfo> tests = new ArrayList<>();
    public String appKey;
    /**
     * Every constructor call overwrites this static field; ControlUpdateTask reads it directly to
     * reach preferences.
     */
    public static Context appContext;
    /**
     * Zero means not yet loaded; loadScreenMetrics uses it as its "already loaded" test.
     */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;


    public AbTestUpdater(Context context, String appKey, LocalABTestClient client) {
        appContext = context.getApplicationContext();
        this.callback = client;
        this.appKey = appKey;
    }

    /**
     * Null-safe string equality: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean equalsNullable(String lhs, String rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    /**
     * Merges the server's joined test list with the cached selection, persists the result and
     * returns the serialized cache JSON, or null if any step throws. fetchTests compares this
     * return value with the previously cached string to decide whether tests changed.
     */
    public String mergeAndCacheTests(JSONObject data) {
        try {
            String remoteJoinedList = data.optString("testList", "");
            JSONArray tests = data.optJSONArray("tests");

            String cachedJoinedList = ABTestPrefs.getString(appContext, appKey, "join_abtest_testList", "");

            TestList server = new TestList(remoteJoinedList);
            TestList cache = new TestList(cachedJoinedList);
            // The selection starts from the server's list, so a cached test the server no longer
            // lists cannot be selected again.
            TestList.TestSelection selection = server.createSelection();

            // 默认选中0号测试组
            for (TestList.TestItem item : server.items) {
                if (item.key.equals("0")) {
                    selection.matched.add(item);
                }
            }

            // A test present in both the server list and the cached selection keeps its membership
            // across updates; group "0" is excluded here because the loop above already added it.
            TestList common = TestList.retainCommon(server, cache);
            for (TestList.TestItem item : common.items) {
                if (!item.key.equals("0")) {
                    selection.addMatches(item.key);
                }
            }

            if (tests != null && tests.length() > 0) {
                for (int i = 0; i < tests.length(); ++i) {
                    JSONObject test = tests.getJSONObject(i);
                    // A test with flag "1" is joined unless it is already matched, which prevents
                    // duplicate entries in the selection.
                    boolean changed = test.optString("flag", "0").equals("1");
                    if (changed) {
                        String testId = test.optString("testId");
                        boolean inSelection = false;
                        for (TestList.TestItem item : selection.matched) {
                            if (item.key.equals(testId)) {
                                inSelection = true;
                                break;
                            }
                        }
                        if (!inSelection) {
                            selection.addMatches(testId);
                        }
                    }
                }
            }

            // The raw server list and tests are cached rather than the selection, so the same
            // server reply produces the same string and fetchTests sees no change.
            JSONObject cacheData = new JSONObject();
            cacheData.put("testList", remoteJoinedList);
            if (tests != null) {
                cacheData.put("tests", tests);
            }
            String selectionStr = selection.toString();
            String testData = cacheData.toString();
            ABTestPrefs.putValue(appContext, appKey, "abtest_cachedTests", testData);
            ABTestPrefs.putValue(appContext, appKey, "join_abtest_testList", selectionStr);
            return testData;
        } catch (Throwable e) {
            ABTestLog.logError("saveToCache", e);
            return null;
        }
    }

    /**
     * Loads density and screen size from preferences once per process; because the load runs only
     * while density is 0, a stored density of 0 makes every call read preferences again.
     */
    public synchronized void loadScreenMetrics() {
        if (density == 0) {
            SharedPreferences prefs = ABTestPrefs.getPrefs(appContext, appKey);
            density = prefs.getFloat("density", 0);
            screenWidth = (int) ABTestPrefs.getLong(appContext, appKey, "screenWidth", 0);
            screenHeight = (int) ABTestPrefs.getLong(appContext, appKey, "screenHeight", 0);
        }
    }

    /**
     * Copies each Bundle entry into a JSON object and persists it; updateTestNow later sends it as
     * the customLabels parameter. JSONObject.put throws for values it rejects, such as a
     * non-finite double, and the caller receives that exception.
     */
    public void cacheCustomLabels(Bundle customLabels) throws Throwable {
        JSONObject labels = new JSONObject();
        Set<String> keySet = customLabels.keySet();
        for (String key : keySet) {
            Object value = customLabels.get(key);
            labels.put(key, value);
        }
        ABTestPrefs.putValue(appContext, appKey, "cachedCustomLabels", labels.toString());
    }

    /**
     * Performs the GET request synchronously on the calling thread; updateTestNow runs it inside a
     * background task.
     */
    public void fetchTests(String url, final ABTestConfig config) {

        try {
            ABTestLog.logDebug("start test update:" + url);
            long tNow = System.currentTimeMillis();

            String content = "";
            try {
                HttpURLConnection connection = CommonUtil.makeConnection(url, "GET", null, "UTF-8");
                if (!config.silent) {
                    ABTestUtil.countDailyEvent(appContext, appKey, "dc_updateTestHttpReq");
                }
                content = CommonUtil.readStream(connection.getInputStream(), "UTF-8");
            } catch (Throwable e) {
                ABTestLog.logError("updateTestHttp", e);
            } finally {
                // Elapsed time is stored even when the request fails; the next query sends it as
                // lnt if it is positive.
                long timeElapsed = System.currentTimeMillis() - tNow;
                ABTestLog.logDebugWithTrace(null, "req url:%s succeed.content:%s 用时%d 毫秒", url, content, timeElapsed);
                ABTestPrefs.putValue(appContext, appKey, "lnt", timeElapsed);

            }
            if (TextUtils.isEmpty(content)) {
                return;
            }

            JSONObject response = new JSONObject(content);

            // Only a successful, non-silent reply moves lastTestUpdate forward, and isUpdateDue
            // throttles from that time.
            if (response.optBoolean("success")) {
                if (!config.silent) {
                    ABTestPrefs.putValue(appContext, appKey, "lastTestUpdate", System.currentTimeMillis());
                    ABTestUtil.countDailyEvent(appContext, appKey, "dc_updateTestHttpResp");
                }
            } else {
                if (response.has("errorMsg")) {
                    ABTestLog.logDebug(response.optString("errorMsg"));
                }
                // An unsuccessful reply leaves the cached tests and the selection untouched.
                return;
            }

            String cached = ABTestPrefs.getString(appContext, appKey, "abtest_cachedTests", null);
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                return;
            }
            // The listener fires only when the newly cached JSON string differs from the one
            // stored before this call, and the completion flag is cleared first so it marks the
            // new tests as not yet applied.
            if (!equalsNullable(cached, mergeAndCacheTests(data))) {
                ABTestPrefs.putValue(appContext, config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", Boolean.FALSE);
                if (callback.listener != null) {
                    callback.listener.onTestsUpdated();
                    ABTestLog.logDebug("test updated.");
                }
            }
        } catch (Throwable e) {
            ABTestLog.logError("updateTestHttp", e);
        }
    }

    /**
     * Gives up early in manual or safe mode, without a network, or when config is silent. When
     * force is true, the update also waits for the throttle interval checked by isUpdateDue.
     */
    public void updateTestNow(final String url, final ABTestConfig config, final boolean force) {
        if (QHConfig.isManualMode(appContext)) {
            ABTestLog.logDebug("updateTestNow now is manualMode");
            return;
        } else if (QHConfig.isSafeModel(appContext)) {
            ABTestLog.logDebug("updateTestNow now is safeMode");
            return;
        }
        if (!CommonUtil.isNetworkAvailable(appContext)) {
            return;
        }
        if (config.silent) {
            return;
        }
        ABTestUtil.countDailyEvent(appContext, appKey, "dc_updateTestCall");
        // The due check runs here and again inside the task, because time passes and
        // lastTestUpdate may be written before the queued task starts.
        if (force && !isUpdateDue()) {
            return;
        }
        ReportTask task = new ReportTask(true) {
            @Override
            public void runTask() {
                try {
                    if (force && !isUpdateDue()) {
                        return;
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(url).append("?");
                    builder.append("appkey=").append(URLEncoder.encode(appKey, "UTF-8")).append("&");

                    loadScreenMetrics();

                    Map<String, Object> loginfo = new HashMap<>();
                    ControlFlag control = GlobalConfig.getLimitFlag(appContext);

                    loginfo.put("sv", "2.17.11_dd3fbd2b");
                    loginfo.put("os", "android");
                    loginfo.put("ov", CommonUtil.getOsVersion());
                    if (control.isEnabled(10)) {
                        loginfo.put("la", Locale.getDefault().getLanguage());
                    }
                    if (screenWidth != 0) {
                        loginfo.put("dh", screenWidth);
                    }
                    if (screenHeight != 0) {
                        loginfo.put("dw", screenHeight);
                    }
                    loginfo.put("vn", GlobalConfig.getVersionName()); //a versionName
                    loginfo.put("vc", CommonUtil.getVersionCode(appContext));//a versionCode
                    if (control.isEnabled(4)) {
                        loginfo.put("br", Build.BRAND);//手机品牌
                    }
                    if (control.isEnabled(0)) {
                        loginfo.put("mo", Build.MODEL);//mo:手机型号
                    }

                    long lng = ABTestPrefs.getLong(appContext, appKey, "lnt", 0);
                    if (lng > 0) {
                        loginfo.put("lnt", lng);
                    }
                    // Diagonal in pixels divided by density × 160 gives inches. For example,
                    // 1080×1920 at density 3 gives sqrt(1080² + 1920²) ≈ 2203 px, and 2203 / 480 ≈
                    // 4.6 in, which is "android-phone". Below 2 is "others" and above 6 is "pad".
                    if (screenWidth != 0 && screenHeight != 0) {
                        double inches = Math.sqrt(
                                Math.pow(screenHeight, 2) + Math.pow(screenWidth, 2))
                                / (density * 160);
                        String dt = inches < 2 ? "android-others"
                                : (inches >= 2 && inches <= 6 ? "android-phone"
                                : "android-pad");
                        loginfo.put("dt", dt);
                    }
                    for (String key : loginfo.keySet()) {
                        if (loginfo.get(key) != null) {
                            builder.append(key)
                                    .append("=")
                                    .append(
                                            URLEncoder.encode(loginfo
                                                    .get(key).toString(),
                                                    "UTF-8"))
                                    .append("&");
                        }
                    }

                    String cachedCustomLabels = ABTestPrefs.getString(appContext, appKey, "cachedCustomLabels", null);
                    JSONObject customLabels = null;
                    // Labels are sent only when cacheCustomLabels has stored a non-empty value.
                    if(!TextUtils.isEmpty(cachedCustomLabels)){
                        customLabels = new JSONObject(cachedCustomLabels);
                    }
                    if (customLabels != null) {
                        builder.append("customLabels=").
                                append(URLEncoder.encode(customLabels.toString(), "UTF-8")).
                                append("&");
                    }

                    Map<String, Object> mLoginfo = new HashMap<>();
                    ControlFlag flag = GlobalConfig.getLimitFlag(appContext);
                    boolean safeModel = QHConfig.isSafeModel(appContext);
                    if (!safeModel) {
                        mLoginfo.put("m1", CommonUtil.getM1());
                        mLoginfo.put("m2", CommonUtil.getM2(appContext));
                        mLoginfo.put("aaid", CommonUtil.getAndroidId());
                        mLoginfo.put("sid", CommonUtil.getSid());
                    }
                    mLoginfo.put("ldid", CommonUtil.getLDId());
                    if (flag.isEnabled(3)) {
                        mLoginfo.put("bo", Build.BOARD);
                    }
                    if (flag.isEnabled(2)) {
                        mLoginfo.put("co", Locale.getDefault().getCountry());
                    }
                    mLoginfo.put("ne", CommonUtil.getNetworkType(appContext));
                    if (flag.isEnabled(5)) {
                        mLoginfo.put("mf", Build.MANUFACTURER);
                    }
                    mLoginfo.put("pa", appContext.getPackageName());
                    mLoginfo.put("tz", GlobalConfig.getTimeZoneOffsetHours());
                    mLoginfo.put("ch", config.channel);
                    mLoginfo.put("u", config.userId);
                    // Sends the selection persisted by mergeAndCacheTests so the server can keep
                    // earlier assignments.
                    String testList = ABTestPrefs.getString(appContext, appKey, "join_abtest_testList", "");
                    if (!TextUtils.isEmpty(testList)) {
                        mLoginfo.put("testList", testList);
                    } else {
                        mLoginfo.remove("testList");
                    }

                    for (String key : mLoginfo.keySet()) {
                        if (mLoginfo.get(key) != null) {
                            builder.append(key)
                                    .append("=")
                                    .append(
                                            URLEncoder.encode(mLoginfo
                                                    .get(key).toString(),
                                                    "UTF-8"))
                                    .append("&");
                        }
                    }

                    String paramSafe = builder.toString();

                    // Every parameter, including the always-present appkey, ends with "&", so
                    // dropping the last character removes exactly that trailing separator.
                    paramSafe = paramSafe.substring(0, paramSafe.length() - 1);
                    fetchTests(paramSafe, config);
                } catch (Throwable e) {
                    ABTestLog.logError("updateTestNow", e);
                }
            }
        };

        ExecutorHolder.getExecutor(appContext).execute(task);
    }

    /**
     * timerInterval is in minutes and is written by ControlUpdateTask, with a default of 120. For
     * example, 120 × 60 × 1000 = 7,200,000 ms, so a last update one hour ago (3,600,000 ms) is
     * skipped. With no recorded update, lastUpdate is 0 and the span is huge, so an update is due.
     */
    public boolean isUpdateDue() {
        long lastUpdate = ABTestPrefs.getLong(appContext, appKey, "lastTestUpdate", 0);
        long spanMins = ABTestPrefs.getLong(appContext, appKey, "timerInterval", 120);
        long timeSpan = System.currentTimeMillis() - lastUpdate;
        if (timeSpan < spanMins * 60 * 1000) {
            ABTestLog.logDebugWithTrace(null, "skip update,timeSpan:%d", timeSpan);
            return false;
        }
        return true;
    }
}
