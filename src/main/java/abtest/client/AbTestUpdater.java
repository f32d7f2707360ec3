/*
 * Fetches A/B test assignments from a server and keeps them in per-appKey preferences, where
 * CachedTestSource and the rest of the SDK read them. updateTestNow checks mode, network and the
 * refresh interval, then queues a task that builds a query string of device, app and user
 * parameters and hands it to fetchTestsFromServer. That method records the request time as "lnt"
 * and, on a successful reply, merges the "data" object through mergeTestsToCache, which stores
 * both the raw tests JSON and the joined test list. Only when the stored JSON changes does it
 * reset the completion flag and notify the listener. appContext and the screen metrics are static,
 * so every instance shares them.
 */
package abtest.client;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.TestInfo;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.active.EventReporter;
import app.report.CommonUtil;
import app.report.GlobalConfig;
import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import d.m.a.a.control.ControlFlags;

public final class AbTestUpdater {
    /**
     * Static and overwritten by each constructor call, so the most recently created updater
     * decides which application context all instances use.
     */
    public static Context appContext;
    public String appKey;
    public volatile boolean enabled = true;
    /**
     * Set to true after each successful merge in mergeTestsToCache; nothing in this class resets
     * it.
     */
    public volatile boolean testsDirty = true;
    public List<TestInfo> testInfos = new ArrayList();
    /**
     * Holds the listener notified from fetchTestsFromServer when the cached tests JSON differs
     * after a merge; its listener field may be null, and then no callback happens.
     */
    public final SingleProcessStrategy listeners;
    /**
     * Screen metrics cached from preferences by loadScreenMetrics; a density of 0 means not yet
     * loaded or nothing stored, so loading is tried again on the next call.
     */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Keeps the application context rather than the given one, so the static field does not hold
     * on to a shorter-lived context such as an Activity.
     */
    public AbTestUpdater(Context context, String appKey, SingleProcessStrategy listener) {
        appContext = context.getApplicationContext();
        this.listeners = listener;
        this.appKey = appKey;
    }

    /**
     * Treats two nulls as equal; used to compare the previous cached tests JSON with the newly
     * merged one, where either side may be null.
     */
    public static boolean equalsNullSafe(String str, String oth) {
        if (str == null) {
            return oth == null;
        }
        return str.equals(oth);
    }

    /**
     * Builds the joined test list from the server's "testList" and the previously saved joined
     * list, saves it together with the server data, and returns the saved JSON string, or null if
     * any step throws.
     */
    public final String mergeTestsToCache(JSONObject jsonToMerge) {
        try {
            // Missing keys give an empty list and a null array; both are tolerated below, and a
            // null "tests" is simply left out of the stored JSON.
            String testList = jsonToMerge.optString("testList", "");
            JSONArray tests = jsonToMerge.optJSONArray("tests");
            String savedTestList = AbTestPrefs.getString(appContext, appKey, "join_abtest_testList", "");
            TestNameList testListCur = new TestNameList(testList);
            TestNameList testListSave = new TestNameList(savedTestList);
            TestNameList.TestJoiner joiner = testListCur.newJoiner();
            // Entries in group "0" are kept unconditionally, whether or not they were joined
            // before.
            for (TestNameList.TestEntry entry : testListCur.tests) {
                if (entry.group.equals("0")) {
                    joiner.selected.add(entry);
                }
            }
            // Other groups are re-selected only if present in both the new list and the saved
            // joined list, so a device keeps groups it had already joined that the server still
            // lists.
            TestNameList joinedMerged = TestNameList.intersect(testListCur, testListSave);
            for (TestNameList.TestEntry entry : joinedMerged.tests) {
                if (!entry.group.equals("0")) {
                    joiner.selectGroup(entry.group);
                }
            }
            // Tests flagged "1" are selected by testId as well, unless an already selected entry
            // has that group; for example, with testId "7" already kept from the intersection, it
            // is not selected again.
            if (tests != null && tests.length() > 0) {
                for (int i = 0; i < tests.length(); i++) {
                    JSONObject test = tests.getJSONObject(i);
                    if (test.optString("flag", "0").equals("1")) {
                        String testId = test.optString("testId");
                        boolean alreadySelected = false;
                        for (TestNameList.TestEntry testEntry : joiner.selected) {
                            if (testEntry.group.equals(testId)) {
                                alreadySelected = true;
                            }
                        }
                        if (!alreadySelected) {
                            joiner.selectGroup(testId);
                        }
                    }
                }
            }
            JSONObject resultJson = new JSONObject();
            resultJson.put("testList", testList);
            if (tests != null) {
                resultJson.put("tests", tests);
            }
            // The joined list goes to its own key, read by updateTestNow as the "testList" request
            // parameter and by CachedTestSource; only the tests JSON string is returned for change
            // detection.
            String joinedTestList = joiner.toString();
            String resultJsonString = resultJson.toString();
            AbTestPrefs.put(appContext, appKey, "abtest_cachedTests", resultJsonString);
            AbTestPrefs.put(appContext, appKey, "join_abtest_testList", joinedTestList);
            testsDirty = true;
            return resultJsonString;
        } catch (Throwable th) {
            AbTestLog.logErrorWithException("saveToCache", th);
            return null;
        }
    }

    /**
     * Synchronized because the request task calls it on executor threads; the nonzero-density
     * check makes later calls return at once after a successful load.
     */
    public final synchronized void loadScreenMetrics() {
        if (density != 0.0f) {
            return;
        }
        density = AbTestPrefs.getPrefs(appContext, appKey).getFloat("density", 0.0f);
        // Width and height are stored as longs and narrowed to int here.
        screenWidth = (int) AbTestPrefs.getLong(appContext, appKey, "screenWidth", 0L);
        screenHeight = (int) AbTestPrefs.getLong(appContext, appKey, "screenHeight", 0L);
    }

    /**
     * Replaces the whole stored label set with the bundle's current entries, serialized as one
     * JSON object; updateTestNow sends it as the customLabels parameter.
     */
    public final void saveCustomLabels(Bundle bundle) throws Throwable {
        JSONObject jsonContent = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            jsonContent.put(key, value);
        }
        AbTestPrefs.put(appContext, appKey, "cachedCustomLabels", jsonContent.toString());
    }

    /**
     * Performs the GET for the fully built URL and applies a successful reply; all errors are
     * logged and swallowed, so the executor task ends quietly.
     */
    public final void fetchTestsFromServer(String url, ABTestConfig config) {
        try {
            AbTestLog.logDebug("start test update:" + url);
            long startTime = System.currentTimeMillis();
            String response;
            try {
                HttpURLConnection connection = CommonUtil.openConnection(url, "GET", null, "UTF-8");
                if (!config.skipUpdate) {
                    StatsReporter.countDailyEvent(appContext, appKey, "dc_updateTestHttpReq");
                }
                response = CommonUtil.readStream(connection.getInputStream(), "UTF-8");
            } catch (Throwable th) {
                AbTestLog.logErrorWithException("updateTestHttp", th);
                AbTestLog.logDebugFormatted(null, "req url:%s succeed.content:%s 用时%d 毫秒", url, "", Long.valueOf(System.currentTimeMillis() - startTime));
                // Elapsed milliseconds are stored as "lnt" even when the request fails, so the
                // next request still reports how long the last attempt took.
                AbTestPrefs.put(appContext, appKey, "lnt", System.currentTimeMillis() - startTime);
                return;
            }
            AbTestLog.logDebugFormatted(null, "req url:%s succeed.content:%s 用时%d 毫秒", url, response, Long.valueOf(System.currentTimeMillis() - startTime));
            AbTestPrefs.put(appContext, appKey, "lnt", System.currentTimeMillis() - startTime);
            // lastTestUpdate is not advanced on an empty body, so the interval check does not hold
            // off the next attempt because of this one.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.optBoolean("success")) {
                if (!config.skipUpdate) {
                    // Recording the success time here is what makes shouldUpdate hold off the next
                    // fetch for timerInterval minutes.
                    AbTestPrefs.put(appContext, appKey, "lastTestUpdate", System.currentTimeMillis());
                    StatsReporter.countDailyEvent(appContext, appKey, "dc_updateTestHttpResp");
                }
                // Read before mergeTestsToCache overwrites the same key; reversing the order would
                // make every comparison equal and suppress notifications.
                String cachedTests = AbTestPrefs.getString(appContext, appKey, "abtest_cachedTests", null);
                JSONObject data = responseJson.optJSONObject("data");
                if (data == null) {
                    return;
                }
                if (!equalsNullSafe(cachedTests, mergeTestsToCache(data))) {
                    // Uses config.appKey rather than this.appKey; SessionStore.onTestsUpdated sets
                    // this same key back to true when it is neither silent nor clearing on update.
                    AbTestPrefs.put(appContext, config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
                    if (this.listeners.listener != null) {
                        this.listeners.listener.onTestsUpdated();
                        AbTestLog.logDebug("test updated.");
                    }
                }
            } else if (responseJson.has("errorMsg")) {
                AbTestLog.logDebug(responseJson.optString("errorMsg"));
            }
        } catch (Throwable th) {
            AbTestLog.logErrorWithException("updateTestHttp", th);
        }
    }

    /**
     * Returns without work in manual or safe mode, when offline, when skipUpdate is set, and, with
     * checkInterval true, while the refresh interval has not elapsed. Otherwise it queues the
     * request on the reporting executor and returns at once.
     */
    public final void updateTestNow(final String url, final ABTestConfig config, final boolean checkInterval) {
        if (SdkConfig.isManualMode(appContext)) {
            AbTestLog.logDebug("updateTestNow now is manualMode");
        } else if (SdkConfig.isSafeMode(appContext)) {
            AbTestLog.logDebug("updateTestNow now is safeMode");
        } else {
            if (!CommonUtil.isNetworkAvailable(appContext)) {
                return;
            }
            if (config.skipUpdate) {
                return;
            }
            // Counted before the interval check, so this tallies calls rather than requests.
            StatsReporter.countDailyEvent(appContext, appKey, "dc_updateTestCall");
            if (checkInterval && !shouldUpdate()) {
                return;
            }
            AppkeyAwaitTask appkeyAwaitTask = new AppkeyAwaitTask(true) {
                @Override
                public final void doWork() {
                    try {
                        // The interval is checked again when the task actually runs, since a run
                        // queued earlier may have succeeded and stored a newer lastTestUpdate
                        // meanwhile.
                        if (checkInterval && !AbTestUpdater.this.shouldUpdate()) {
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        // Every parameter is appended followed by "&"; the final one is removed
                        // before the request.
                        sb.append(url).append("?appkey=").append(URLEncoder.encode(appKey, "UTF-8")).append("&");
                        // Must come before the dh, dw and dt parameters, which read the static
                        // metrics it loads.
                        loadScreenMetrics();
                        Context context = AbTestUpdater.appContext;
                        // HashMap order is unspecified, so the parameter order in the URL can
                        // vary; null values are dropped when appending.
                        HashMap map = new HashMap();
                        ControlFlags controlFlags = GlobalConfig.getLimitItems(context);
                        map.put("sv", "2.17.10_1aaf24f5");
                        map.put("os", "android");
                        map.put("ov", CommonUtil.getOsVersion());
                        // Optional device fields are added only when the matching control flag is
                        // set.
                        if (controlFlags.hasFlag(10)) {
                            map.put("la", Locale.getDefault().getLanguage());
                        }
                        if (AbTestUpdater.screenWidth != 0) {
                            map.put("dh", Integer.valueOf(AbTestUpdater.screenWidth));
                        }
                        if (AbTestUpdater.screenHeight != 0) {
                            map.put("dw", Integer.valueOf(AbTestUpdater.screenHeight));
                        }
                        map.put("vn", GlobalConfig.getVersionName());
                        map.put("vc", CommonUtil.getVersionCode(context));
                        if (controlFlags.hasFlag(4)) {
                            map.put("br", Build.BRAND);
                        }
                        if (controlFlags.hasFlag(0)) {
                            map.put("mo", Build.MODEL);
                        }
                        long lnt = AbTestPrefs.getLong(context, appKey, "lnt", 0L);
                        if (lnt > 0) {
                            map.put("lnt", Long.valueOf(lnt));
                        }
                        // Screen diagonal in inches decides the reported device type.
                        if (AbTestUpdater.screenWidth != 0 && AbTestUpdater.screenHeight != 0) {
                            // Dividing pixels by density*160 gives inches: under 2 stays
                            // "android-others", 2 to 6 inclusive is "android-phone", above 6 is
                            // "android-pad". For example, 1080x2340 at density 2.75 gives about
                            // 2577 / 440 ≈ 5.86, a phone; 1600x2560 at density 2.0 gives about
                            // 3019 / 320 ≈ 9.4, a pad.
                            double diagonal = Math.sqrt(Math.pow(AbTestUpdater.screenHeight, 2.0d) + Math.pow(AbTestUpdater.screenWidth, 2.0d));
                            String deviceType = "android-others";
                            if (diagonal / (AbTestUpdater.density * 160.0f) >= 2.0d) {
                                if (diagonal / (AbTestUpdater.density * 160.0f) >= 2.0d && diagonal / (AbTestUpdater.density * 160.0f) <= 6.0d) {
                                    deviceType = "android-phone";
                                } else {
                                    deviceType = "android-pad";
                                }
                            }
                            map.put("dt", deviceType);
                        }
                        for (String key : (Set<String>) map.keySet()) {
                            if (map.get(key) != null) {
                                sb.append(key).append("=").append(URLEncoder.encode(map.get(key).toString(), "UTF-8")).append("&");
                            }
                        }
                        JSONObject customLabelsJson = null;
                        // Parsed rather than sent raw, so malformed stored labels throw here and
                        // abort the whole request through the catch below.
                        String customLabels = AbTestPrefs.getString(context, appKey, "cachedCustomLabels", null);
                        if (!TextUtils.isEmpty(customLabels)) {
                            customLabelsJson = new JSONObject(customLabels);
                        }
                        if (customLabelsJson != null) {
                            sb.append("customLabels=").append(URLEncoder.encode(customLabelsJson.toString(), "UTF-8")).append("&");
                        }
                        HashMap userParams = new HashMap();
                        ControlFlags limitFlags = GlobalConfig.getLimitItems(context);
                        // Identifier fields are left out in safe mode; the mode is read again here
                        // because it may have changed after updateTestNow checked it before
                        // queuing.
                        if (!SdkConfig.isSafeMode(context)) {
                            userParams.put("m1", CommonUtil.getM1());
                            userParams.put("m2", CommonUtil.getDeviceKey(context));
                            userParams.put("aaid", CommonUtil.getAndroidId());
                            userParams.put("sid", CommonUtil.getSid());
                        }
                        userParams.put("ldid", CommonUtil.getLdId());
                        if (limitFlags.hasFlag(3)) {
                            userParams.put("bo", Build.BOARD);
                        }
                        if (limitFlags.hasFlag(2)) {
                            userParams.put("co", Locale.getDefault().getCountry());
                        }
                        userParams.put("ne", CommonUtil.getNetworkType(context));
                        if (limitFlags.hasFlag(5)) {
                            userParams.put("mf", Build.MANUFACTURER);
                        }
                        userParams.put("pa", context.getPackageName());
                        userParams.put("tz", GlobalConfig.getTimeZoneOffset());
                        userParams.put("ch", config.channel);
                        userParams.put("u", config.userId);
                        String joinedTestList = AbTestPrefs.getString(context, appKey, "join_abtest_testList", "");
                        // An empty joined list leaves the testList parameter out.
                        if (!TextUtils.isEmpty(joinedTestList)) {
                            userParams.put("testList", joinedTestList);
                        } else {
                            userParams.remove("testList");
                        }
                        for (String key : (Set<String>) userParams.keySet()) {
                            if (userParams.get(key) != null) {
                                sb.append(key).append("=").append(URLEncoder.encode(userParams.get(key).toString(), "UTF-8")).append("&");
                            }
                        }
                        String requestUrl = sb.toString();
                        // Drops the final "&"; the string is never empty here because the appkey
                        // part always ends with one.
                        fetchTestsFromServer(requestUrl.substring(0, requestUrl.length() - 1), config);
                    } catch (Throwable th) {
                        AbTestLog.logErrorWithException("updateTestNow", th);
                    }
                }
            };
            EventReporter.getExecutor(appContext).execute(appkeyAwaitTask);
        }
    }

    /**
     * Returns false while fewer than timerInterval minutes (default 120, set by ControlUpdateTask)
     * have passed since lastTestUpdate. Example: a last success 90 minutes ago with 120 gives
     * 5,400,000 < 7,200,000 ms, so it skips; with no stored time the difference is the full
     * current epoch millis and it updates.
     */
    public final boolean shouldUpdate() {
        long lastUpdate = AbTestPrefs.getLong(appContext, appKey, "lastTestUpdate", 0L);
        long intervalMinutes = AbTestPrefs.getLong(appContext, appKey, "timerInterval", 120L);
        if (System.currentTimeMillis() - lastUpdate < (intervalMinutes * 60) * 1000) {
            AbTestLog.logDebugFormatted(null, "skip update,timeSpan:%d", Long.valueOf(System.currentTimeMillis() - lastUpdate));
            return false;
        }
        return true;
    }
}
