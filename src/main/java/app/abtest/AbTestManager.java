/*
 * Keeps A/B test assignments in sync with a server and caches them in per-app-key shared
 * preferences. updateTestsNow checks mode, network, the disabled flag and optionally the refresh
 * interval, then on a background executor builds a GET query from app, device, custom-label and
 * joined-test data. requestTestUpdate runs that request, records timing and counters, and passes
 * the response "data" to cacheTests. cacheTests stores a raw snapshot and a filtered joined-test
 * list. When the snapshot differs from the previous one, the update-completed flag is cleared and
 * the listener is notified. The application context and screen metrics are static, so every
 * instance shares them.
 */
package app.abtest;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.net.BackgroundTask;
import app.net.ReportConfig;
import app.abtest.TestList.TestItem;
import app.abtest.TestList.TestListBuilder;
import app.control.FlagSet;
import adv.service.EventReporter;
import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;

import com.qihoo.mysdk.report.abtest.ABTestConfig;
import com.qihoo.mysdk.report.abtest.TestInfo;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbTestManager {
    /**
     * Static and overwritten by each constructor call; ControlUpdateTask also reads it.
     */
    public static Context appContext;
    public final ABTestImpl listener;
    /**
     * Shared display metrics filled lazily by loadDisplayMetrics; 0 means not yet loaded or
     * unknown, and the query builder skips zero width or height.
     */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;
    public String appKey;
    public volatile boolean updateEnabled = true;
    public List<TestInfo> tests;

    public AbTestManager(Context context, String appKey, ABTestImpl abTestImpl) {
        tests = new ArrayList();
        // The application context is stored rather than the caller's context, so the static
        // reference does not pin a shorter-lived one.
        appContext = context.getApplicationContext();
        this.listener = abTestImpl;
        this.appKey = appKey;
    }

    /**
     * Takes the response "data" object and stores two values. "abtest_cachedTests" gets the raw
     * received testList string plus the "tests" array; "join_abtest_testList" gets a filtered list
     * built from the received list. It returns the raw snapshot string, which requestTestUpdate
     * compares with the previous snapshot to detect a change, or returns null on any failure.
     */
    public final String cacheTests(JSONObject jSONObject) {
        try {
            String optString = jSONObject.optString("testList", "");
            JSONArray optJSONArray = jSONObject.optJSONArray("tests");
            // The previous joined list must be read here, before it is overwritten further down,
            // so the merge sees the old state.
            String cachedTestList = SharedPrefUtil.getString5(appContext, this.appKey, "join_abtest_testList", "");
            TestList receivedList = new TestList(optString);
            TestList testList = new TestList(cachedTestList);
            TestListBuilder testListBuilder = receivedList.newBuilder();
            // Items whose testId is "0" from the received list are added to the builder again.
            for (TestItem testItem : receivedList.items) {
                if (testItem.testId.equals("0")) {
                    testListBuilder.items.add(testItem);
                }
            }
            // Every non-"0" test id found in either the received or the cached list is removed
            // from the builder.
            for (TestItem testItem2 : TestList.merge(receivedList, testList).items) {
                if (!testItem2.testId.equals("0")) {
                    testListBuilder.removeTest(testItem2.testId);
                }
            }
            // A test entry with flag "1" is removed by id only if no builder item carries that id;
            // an absent "flag" counts as "0" and is skipped.
            if (!(optJSONArray == null || optJSONArray.length() <= 0)) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    if (jSONObject2.optString("flag", "0").equals("1")) {
                        String optString2 = jSONObject2.optString("testId");
                        boolean z = false;
                        for (TestItem testItem3 : testListBuilder.items) {
                            if (testItem3.testId.equals(optString2)) {
                                z = true;
                                break;
                            }
                        }
                        if (!z) {
                            testListBuilder.removeTest(optString2);
                        }
                    }
                }
            }
            // The snapshot holds the unfiltered received string, not the builder output, so change
            // detection reflects what the server sent.
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("testList", optString);
            if (optJSONArray != null) {
                jSONObject3.put("tests", optJSONArray);
            }
            optString = testListBuilder.toString();
            String optString2 = jSONObject3.toString();
            SharedPrefUtil.putValue(appContext, this.appKey, "abtest_cachedTests", optString2);
            SharedPrefUtil.putValue(appContext, this.appKey, "join_abtest_testList", optString);
            return optString2;
        } catch (Throwable th) {
            // Returning null means the caller sees a difference whenever a snapshot was cached
            // before, and it notifies the listener.
            ABTestLogger.logException("saveToCache", th);
            return null;
        }
    }

    /**
     * Loads only while density is still 0. If the stored density is also 0, every call reads
     * preferences again; synchronized keeps concurrent callers from interleaving the three reads.
     */
    public final synchronized void loadDisplayMetrics() {
        if (density == 0.0f) {
            density = SharedPrefUtil.getPrefs(appContext, this.appKey).getFloat("density", 0.0f);
            screenWidth = (int) SharedPrefUtil.getLong5(appContext, this.appKey, "screenWidth", 0);
            screenHeight = (int) SharedPrefUtil.getLong5(appContext, this.appKey, "screenHeight", 0);
        }
    }

    /**
     * Null-safe equality: (null, null) is true, (null, "x") is false, ("x", "x") is true.
     */
    public static boolean equalsNullable(String str, String str2) {
        if (str == null) {
            return str2 == null;
        } else {
            return str.equals(str2);
        }
    }

    /**
     * Copies every bundle entry into a JSON object and replaces the previously stored labels. The
     * update task later sends this JSON as the "customLabels" query parameter.
     */
    public final void saveCustomLabels(Bundle bundle) throws Throwable {
        Set<String> keySet = bundle.keySet();
        JSONObject jSONObject = new JSONObject();
        for (String str : keySet) {
            jSONObject.put(str, bundle.get(str));
        }
        SharedPrefUtil.putValue(appContext, this.appKey, "cachedCustomLabels", jSONObject.toString());
    }

    /**
     * Performs the GET for an already built URL. It returns quietly on a network error, an empty
     * body, a body without "success", or a missing "data" object; parse errors fall to the outer
     * catch.
     */
    public final void requestTestUpdate(String str, ABTestConfig aBTestConfig) {
        try {
            ABTestLogger.logInfo("start test update:".concat(String.valueOf(str)));
            long startTime = System.currentTimeMillis();
            // stays empty when the request fails
            String content = "";
            try {
                HttpURLConnection connection = CommonUtil.makeConnection(str, "GET", null, "UTF-8");
                // Daily request and response counters are only recorded when the config is not
                // disabled.
                if (!aBTestConfig.disabled) {
                    ConfigStore.recordDailyCount(appContext, this.appKey, "dc_updateTestHttpReq");
                }
                content = CommonUtil.readStream(connection.getInputStream(), "UTF-8");
            } catch (Throwable th) {
                ABTestLogger.logException("updateTestHttp", th);
                return;
            } finally {
                // The finally block also runs on the early return from the catch, so elapsed
                // milliseconds are stored as "lnt" even for failed requests; the next query
                // reports that value.
                ABTestLogger.logDebugWithTrace(null, "req url:%s succeed.content:%s \u7528\u65f6%d \u6beb\u79d2", str, content,
                        System.currentTimeMillis() - startTime);
                SharedPrefUtil.putValue(appContext, this.appKey, "lnt", System.currentTimeMillis() - startTime);
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            JSONObject response = new JSONObject(content);
            if (response.optBoolean("success")) {
                if (!aBTestConfig.disabled) {
                    SharedPrefUtil.putValue(appContext, this.appKey, "lastTestUpdate", System.currentTimeMillis());
                    ConfigStore.recordDailyCount(appContext, this.appKey, "dc_updateTestHttpResp");
                }
                // The old snapshot must be read before cacheTests overwrites it, otherwise the
                // comparison would always find the values equal.
                String cachedTests = SharedPrefUtil.getString5(appContext, this.appKey, "abtest_cachedTests", null);
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                if (!equalsNullable(cachedTests, cacheTests(data))) {
                    // This flag is written under the config's app key, not this.appKey, so the two
                    // keys must agree for readers of this instance's preferences to see it.
                    SharedPrefUtil.putValue(appContext, aBTestConfig.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", Boolean.FALSE);
                    if (this.listener.testsListener != null) {
                        this.listener.testsListener.onTestsUpdated();
                        ABTestLogger.logInfo("test updated.");
                    }
                }
                return;
            }
            if (response.has("errorMsg")) {
                ABTestLogger.logInfo(response.optString("errorMsg"));
            }
        } catch (Throwable th) {
            ABTestLogger.logException("updateTestHttp", th);
        }
    }

    /**
     * If z is true, the refresh interval from isUpdateDue is honoured; if false, the update runs
     * whenever the mode, network and disabled checks pass. A daily call counter is recorded before
     * the interval check.
     */
    public final void updateTestsNow(final String str, final ABTestConfig aBTestConfig, final boolean z) {
        if (ReportConfig.isManualMode(appContext)) {
            ABTestLogger.logInfo("updateTestNow now is manualMode");
            return;
        }
        if (ReportConfig.isManualUploadEnabled(appContext)) {
            ABTestLogger.logInfo("updateTestNow now is safeMode");
            return;
        }
        if (!CommonUtil.hasNetwork(appContext)) {
            return;
        }
        if (aBTestConfig.disabled) {
            return;
        }
        ConfigStore.recordDailyCount(appContext, this.appKey, "dc_updateTestCall");
        // The interval is checked here and again inside the task, because time passes before the
        // executor runs it and another update may have finished meanwhile.
        if (!z || isUpdateDue()) {
            final String str2 = str;
            BackgroundTask backgroundTask = new BackgroundTask(true) {
                @Override
                public final void runTask() {
                    try {
                        if (!z || isUpdateDue()) {
                            String str = str2;
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(str);
                            stringBuilder.append("?appkey=");
                            stringBuilder.append(URLEncoder.encode(appKey, "UTF-8"));
                            stringBuilder.append("&");
                            // Metrics are loaded on the background thread before width, height and
                            // density are read below.
                            loadDisplayMetrics();
                            Context context = appContext;
                            String key = appKey;
                            Map<String, Object> params = new HashMap<>();
                            FlagSet limitItems = GlobalConfig.getLimitItems(context);
                            params.put("sv", "2.17.10_1aaf24f5");
                            params.put("os", "android");
                            params.put("ov", CommonUtil.getOsVersion());
                            // Locale language, brand and model are sent only when the
                            // corresponding bit of the global limit-items flags is set.
                            if (limitItems.hasFlag(10)) {
                                params.put("la", Locale.getDefault().getLanguage());
                            }
                            int i = screenWidth;
                            if (i != 0) {
                                params.put("dh", Integer.valueOf(i));
                            }
                            i = screenHeight;
                            if (i != 0) {
                                params.put("dw", Integer.valueOf(i));
                            }
                            params.put("vn", GlobalConfig.getVersionName());
                            params.put("vc", CommonUtil.getVersionCode(context));
                            if (limitItems.hasFlag(4)) {
                                params.put("br", Build.BRAND);
                            }
                            if (limitItems.hasFlag(0)) {
                                params.put("mo", Build.MODEL);
                            }
                            long lastNetworkTime = SharedPrefUtil.getLong5(context, key, "lnt", 0);
                            if (lastNetworkTime > 0) {
                                params.put("lnt", Long.valueOf(lastNetworkTime));
                            }
                            if (screenWidth != 0) {
                                i = screenHeight;
                                if (i != 0) {
                                    // screen diagonal in inches
                                    double sqrt = Math.sqrt(Math.pow((double) i, 2.0d) + Math.pow((double) screenWidth, 2.0d));
                                    // Pixels per inch is density × 160. Example: 1080×1920 at
                                    // density 3.0 gives sqrt(1920² + 1080²) ≈ 2202.9 px, divided
                                    // by 480 ≈ 4.59 in, which falls in 2..6 and yields
                                    // "android-phone"; below 2 gives "android-others" and above 6
                                    // gives "android-pad".
                                    double d = (double) (density * 160.0f);
                                    sqrt /= d;
                                    params.put("dt", sqrt < 2.0d ? "android-others" : (sqrt >= 2.0d && sqrt <= 6.0d) ? "android-phone" : "android-pad");
                                }
                            }
                            // Null values are dropped, and since HashMap order is unspecified,
                            // parameter order in the URL can differ between runs.
                            for (Entry<String, Object> entry : params.entrySet()) {
                                if (entry.getValue() != null) {
                                    stringBuilder.append((String) entry.getKey());
                                    stringBuilder.append("=");
                                    stringBuilder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                                    stringBuilder.append("&");
                                }
                            }
                            String customLabels = SharedPrefUtil.getString5(appContext, appKey, "cachedCustomLabels", null);
                            JSONObject jSONObject = TextUtils.isEmpty(customLabels) ? null : new JSONObject(customLabels);
                            if (jSONObject != null) {
                                stringBuilder.append("customLabels");
                                stringBuilder.append("=");
                                stringBuilder.append(URLEncoder.encode(jSONObject.toString(), "UTF-8"));
                                stringBuilder.append("&");
                            }
                            Context deviceContext = appContext;
                            String deviceKey = appKey;
                            Map<String, Object> hashMap = new HashMap<>();
                            FlagSet limitItems2 = GlobalConfig.getLimitItems(deviceContext);
                            // The m1, m2, Android id and sid values are left out while manual
                            // upload is enabled; the other device fields are always gathered.
                            if (!ReportConfig.isManualUploadEnabled(deviceContext)) {
                                hashMap.put("m1", CommonUtil.getM1());
                                hashMap.put("m2", CommonUtil.getUniqueId(deviceContext));
                                hashMap.put("aaid", CommonUtil.getAndroidId());
                                hashMap.put("sid", CommonUtil.getSid());
                            }
                            hashMap.put("ldid", CommonUtil.getLDId());
                            if (limitItems2.hasFlag(3)) {
                                hashMap.put("bo", Build.BOARD);
                            }
                            if (limitItems2.hasFlag(2)) {
                                hashMap.put("co", Locale.getDefault().getCountry());
                            }
                            hashMap.put("ne", CommonUtil.getNetworkType(deviceContext));
                            if (limitItems2.hasFlag(5)) {
                                hashMap.put("mf", Build.MANUFACTURER);
                            }
                            hashMap.put("pa", deviceContext.getPackageName());
                            hashMap.put("tz", GlobalConfig.getTimeZoneOffset());
                            hashMap.put("ch", aBTestConfig.channel);
                            hashMap.put("u", aBTestConfig.userId);
                            // The joined list written by cacheTests is sent back, so the server
                            // sees which tests this device is in.
                            String joinedTestList = SharedPrefUtil.getString5(deviceContext, deviceKey, "join_abtest_testList", "");
                            if (TextUtils.isEmpty(joinedTestList)) {
                                hashMap.remove("testList");
                            } else {
                                hashMap.put("testList", joinedTestList);
                            }
                            for (Entry<String, Object> entry2 : hashMap.entrySet()) {
                                if (entry2.getValue() != null) {
                                    stringBuilder.append((String) entry2.getKey());
                                    stringBuilder.append("=");
                                    stringBuilder.append(URLEncoder.encode(entry2.getValue().toString(), "UTF-8"));
                                    stringBuilder.append("&");
                                }
                            }
                            String query = stringBuilder.toString();
                            // The query always ends with "&", because "&" follows appkey, so
                            // dropping the last character is safe and never cuts real data.
                            requestTestUpdate(query.substring(0, query.length() - 1), aBTestConfig);
                        }
                    } catch (Throwable th) {
                        ABTestLogger.logException("updateTestNow", th);
                    }
                }
            };
            EventReporter.getExecutor(appContext).execute(backgroundTask);
        }
    }

    /**
     * Due when at least timerInterval minutes (default 120) have passed since the last successful
     * update. Example: 120 minutes is 7,200,000 ms, so an update 100 minutes ago is skipped; when
     * "lastTestUpdate" was never stored it is 0, and the update is due.
     */
    public final boolean isUpdateDue() {
        long lastUpdate = SharedPrefUtil.getLong5(appContext, this.appKey, "lastTestUpdate", 0);
        long timerInterval = SharedPrefUtil.getLong5(appContext, this.appKey, "timerInterval", 120);
        // the interval is stored in minutes
        if (System.currentTimeMillis() - lastUpdate < timerInterval * 60L * 1000L) {
            ABTestLogger.logDebugWithTrace(null, "skip update,timeSpan:%d", Long.valueOf(System.currentTimeMillis() - lastUpdate));
            return false;
        }
        return true;
    }
}
