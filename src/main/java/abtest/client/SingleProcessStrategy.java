/*
 * Runs the A/B test session inside the current process. init stores the config and listener,
 * applies overrides from extras, and schedules a control-config update once the stored interval
 * has passed. It also saves custom labels, asks AbTestUpdater to fetch tests, and hooks
 * connectivity and screen-on broadcasts that trigger further fetches. getCurrentTests parses the
 * cached tests JSON from AbTestPrefs into TestInfo objects kept in the updater's list, reusing
 * that list when refresh is disabled and nothing is dirty. joinTest checks a test id against the
 * cache, merges it into the stored joined-test list and reports a join event. Resume and
 * new-intent data are passed to a callback URL handler.
 */
package abtest.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.TestInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import app.active.EventReporter;
import app.report.GlobalConfig;
import app.report.ReportBroadcasts;

public final class SingleProcessStrategy implements AbTestSession {
    public String appKey;

    public Context context;

    public ABTestConfig config;

    /** 测试完成后的监听 */
    public volatile TestsUpdateListener listener = null;

    public AbTestUpdater manager;

    /**
     * Null on either side counts as unequal, even when both are null.
     */
    public static boolean stringsEqual(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * Any connectivity change or screen-on with a network available triggers a test fetch, passing
     * true as the same flag init passes when labels are unchanged.
     */
    public ReportBroadcasts.ConnectionListener connectivityListener = new ReportBroadcasts.ConnectionListener() {

        @Override
        public void onConnectivityChanged(boolean hasNetwork, int netType) {
            AbTestLog.logDebugFormatted(null, "" + "targeted onConnectivityChanged,"
                    + "networkIsAvailable:%s", hasNetwork);

            if (hasNetwork) {
                manager.updateTestNow(GlobalConfig.abtestUrl, config, true);
            }
        }

        @Override
        public void onScreenOn(boolean hasNetwork, int netType) {
            AbTestLog.logDebugFormatted(null, "targeted onScreenOn," + "networkIsAvailable:%s",
                    hasNetwork);
            if (hasNetwork) {
                manager.updateTestNow(GlobalConfig.abtestUrl, config, true);
            }

        }

        // Screen off triggers nothing.
        @Override
        public void onScreenOff() {

        }
    };

    /**
     * Reads config.appKey, so this.config must be assigned before this is called; init does that
     * first.
     */
    public void setListener(TestsUpdateListener listener) {
        TestsUpdateListener updateListener = listener;
        if (listener != null) {
            updateListener = new MainThreadNotifier(context, config.appKey, config.enableMultiProcess,
                    config.enableMultiProcess, listener);
        }

        this.listener = updateListener;
    }

    @Override
    public void init(Context context1, ABTestConfig config) {
        AbTestLog.logDebug("init: abTestConfig: " + config);

        try {
            context = context1;
            this.config = config;
            setListener(config.listener);
            appKey = config.appKey;
            manager = new AbTestUpdater(context1, appKey, this);
            long startTime = 0;
            if (config.extras != null) {
                // Time stamped by AbTestSdk.init; 0 when the key is missing, since getLong
                // defaults to 0.
                startTime = config.extras.getLong("$start_time");
                String betaUpdateUrl = (String) config.extras.get("beta_update_test");
                config.extras.get("beta_track_test");
                config.extras.get("beta_control_test");
                // Only a non-empty value replaces the static update URL, which then applies to
                // every session in the process.
                if (!TextUtils.isEmpty(betaUpdateUrl)) {
                    GlobalConfig.abtestUrl = betaUpdateUrl;
                }

                // Missing key reads as false; the value is persisted so other code reading
                // AbTestPrefs sees it.
                boolean disableRefresh = config.extras.getBoolean("disableTestRefresh");
                AbTestPrefs.put(context1, appKey, "disableTestRefresh", disableRefresh);
            }

            // Taken before the control update and test fetch, so the reported init time covers
            // only setup up to here.
            long endTime = System.currentTimeMillis();

            // 距上次更新超过间隔（小时）时，后台更新控制配置
            if (SdkConfig.isManualMode(AbTestUpdater.appContext)) {
                AbTestLog.logDebug("updateControl now is manualMode");
            } else if (SdkConfig.isSafeMode(AbTestUpdater.appContext)) {
                AbTestLog.logDebug("updateControl now is safeMode");
            } else {
                Context managerContext = AbTestUpdater.appContext;
                long lastUpdate = AbTestPrefs.getLong(managerContext, manager.appKey,
                        "lastControlUpdate", 0L);
                // Example: with the default 24-hour interval the threshold is 86400 s, so an
                // update 90000 s ago triggers a new one. With no stored update, lastUpdate is 0
                // and elapsed is the time since the epoch, so it always triggers.
                long elapsedSeconds = (System.currentTimeMillis() - lastUpdate) / 1000L;
                AbTestLog.logDebug("update Control \u66f4\u65b0\u95f4\u9694\u4e3a:" + elapsedSeconds
                        + "\u79d2");
                if (elapsedSeconds >= AbTestPrefs.getLong(AbTestUpdater.appContext, manager.appKey,
                        "controlInterval", 24L) * 3600L) {
                    ControlUpdateTask controlTask =
                            new ControlUpdateTask(manager, managerContext);
                    // Runs on EventReporter's executor, not on the caller's thread.
                    EventReporter.getExecutor(managerContext).execute(controlTask);
                }
            }

            // The cached label string is read before and after saving, so the fetch can be told
            // whether the labels actually changed.
            String oldCustomLabels = AbTestPrefs.getString(context1, appKey, "cachedCustomLabels",
                    "");
            if (config.customLabels != null) {
                manager.saveCustomLabels(config.customLabels);
            }

            String newCustomLabels = AbTestPrefs.getString(context1, appKey, "cachedCustomLabels",
                    "");
            boolean customLabelsSame = stringsEqual(oldCustomLabels, newCustomLabels);
            // A fetch is always requested here; only the changed-labels flag varies.
            manager.updateTestNow(GlobalConfig.abtestUrl, config, customLabelsSame);

            // The receiver is registered before the listener is added, so broadcasts can reach
            // connectivityListener.
            ReportBroadcasts.registerReceiver(context1.getApplicationContext());
            ReportBroadcasts.addListener(context1, connectivityListener);

            StatsReporter.reportInitTime(context1, appKey, startTime, endTime);

            // 已加入测试但更新完成标记未写入时，补发一次回调
            SingleProcessStrategy managerStrategy = manager.listeners;
            // The flag defaults to true, so the callback is replayed only when the flag was
            // explicitly stored as false.
            if (!AbTestPrefs.getBoolean(AbTestUpdater.appContext, managerStrategy.config.appKey,
                    "KEY_ABTEST_UPDATE_IS_COMPLETED", true)
                    && managerStrategy.config.listener != null) {
                AbTestLog.logDebug("is have join test but not set flag success");
                managerStrategy.listener.onTestsUpdated();
            }

        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("init", ex);
        }

    }

    @Override
    public TestInfo[] getCurrentTests() {
        TestInfo[] infos;
        try {
            // Stays null when there is no cached JSON, the JSON has no "tests" array, or parsing
            // throws.
            infos = null;
            AbTestLog.logDebug("getCurrentTests()");
            AbTestUpdater testManager = manager;
            Bundle extras = config.extras;
            boolean disableRefresh = extras != null && extras.getBoolean("disableTestRefresh");
            // 禁止刷新且没有新数据时，直接返回已解析的列表
            if (!testManager.testsDirty && disableRefresh) {
                List<TestInfo> tests = testManager.testInfos;
                infos = tests.toArray(new TestInfo[tests.size()]);
            } else {
                String json = AbTestPrefs.getString(AbTestUpdater.appContext, testManager.appKey,
                        "abtest_cachedTests", null);
                if (!TextUtils.isEmpty(json)) {
                    // Cached format is an object whose "tests" key holds an array of test objects.
                    JSONArray tests = new JSONObject(json).optJSONArray("tests");
                    if (tests != null) {
                        String joinTestList = AbTestPrefs.getString(AbTestUpdater.appContext,
                                testManager.appKey, "join_abtest_testList", null);
                        TestNameList joined = new TestNameList(joinTestList);
                        if (!testManager.testInfos.isEmpty()) {
                            // The updater's list is cleared and refilled in place, so any holder
                            // of that list sees its contents change.
                            testManager.testInfos.clear();
                        }
                        for (int i = 0; i < tests.length(); i++) {
                            JSONObject test = tests.getJSONObject(i);
                            // Entries with flag "1" are skipped; a missing flag reads as "" and
                            // the test is kept.
                            if (!test.optString("flag").equals("1")) {
                                TestInfo info = new TestInfo();
                                info.testName = test.optString("testName");
                                info.testId = test.optString("testId");
                                info.planName = test.optString("planName");
                                info.planId = test.optString("planId");
                                info.planIndex = test.optInt("planIndex");
                                // A test counts as joined when its id appears in the stored
                                // joined-test list.
                                info.isJoinTest = joined.containsGroup(info.testId);
                                JSONObject vars = test.optJSONObject("vars");
                                if (vars != null) {
                                    info.vars = new Bundle(testManager.getClass().getClassLoader());
                                    Iterator<String> keys = vars.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        Object value = vars.get(key);
                                        // Booleans stay booleans, Integers are widened to double
                                        // and other values become strings. For example 3 reads
                                        // back with getDouble as 3.0, 2.5 as 2.5, and a value too
                                        // large for int becomes the string "10000000000".
                                        if (value instanceof Boolean) {
                                            info.vars.putBoolean(key, (Boolean) value);
                                            continue;
                                        }
                                        if (value instanceof Integer) {
                                            info.vars.putDouble(key, ((Integer) value).intValue());
                                        } else if (value instanceof Double) {
                                            info.vars.putDouble(key, (Double) value);
                                        } else {
                                            info.vars.putString(key, String.valueOf(value));
                                        }
                                    }
                                }
                                JSONArray metric = test.optJSONArray("metric");
                                // metric stays null when the array is missing or empty.
                                if (metric != null && metric.length() > 0) {
                                    info.metric = new String[metric.length()];
                                    for (int j = 0; j < metric.length(); j++) {
                                        info.metric[j] = metric.getString(j);
                                    }
                                }
                                testManager.testInfos.add(info);
                            }
                        }
                        // Cleared only after a full rebuild, so the fast path can be taken on the
                        // next call.
                        testManager.testsDirty = false;
                        infos = testManager.testInfos.toArray(new TestInfo[0]);
                    }
                }
            }
        } catch (Throwable e) {
            AbTestLog.logErrorWithException("getCurrentTests()", e);
            // An exception mid-loop can leave a partial list in the updater, but this call still
            // returns null.
            infos = null;
        }
        return infos;
    }

    @Override
    public void setCustomLabels(final Bundle labels) {
        try {
            AbTestLog.logDebug("setCustomLabels");
            String cachedCustomLabels = AbTestPrefs.getString(context, appKey, "cachedCustomLabels",
                    "");
            // Same before-and-after comparison as in init; a fetch is requested even when the
            // labels did not change.
            manager.saveCustomLabels(labels);
            String val = AbTestPrefs.getString(context, appKey, "cachedCustomLabels", "");
            boolean customLabelsSame = stringsEqual(cachedCustomLabels, val);
            manager.updateTestNow(GlobalConfig.abtestUrl, config, customLabelsSame);
        } catch (Throwable ex) {
            AbTestLog.logErrorWithException("setCustomLabels", ex);
        }

    }

    @Override
    public void onActivityResumed(Bundle screenInfo) {
        // Keys match those AbTestSdk writes; missing keys read back as 0 or null.
        ScreenInfo si = new ScreenInfo();
        if (screenInfo != null) {
            si.dataString = screenInfo.getString("dataString");
            si.density = screenInfo.getFloat("density");
            si.width = screenInfo.getInt("screenWidth");
            si.height = screenInfo.getInt("screenHeight");
        }
        // Screen values are updated only when density is non-zero, and persisted only when it is
        // positive.
        if (si.density != 0.0F) {
            AbTestUpdater.density = si.density;
            AbTestUpdater.screenHeight = si.height;
            AbTestUpdater.screenWidth = si.width;
            AbTestUpdater testManager = manager;
            if (AbTestUpdater.density > 0.0F) {
                AbTestPrefs.put(AbTestUpdater.appContext, testManager.appKey, "density",
                        AbTestUpdater.density);
                AbTestPrefs.put(AbTestUpdater.appContext, testManager.appKey, "screenHeight",
                        AbTestUpdater.screenHeight);
                AbTestPrefs.put(AbTestUpdater.appContext, testManager.appKey, "screenWidth",
                        AbTestUpdater.screenWidth);
            }
        }
        String dataString = si.dataString;
        // On resume the URL handler runs only when the activity's intent carried data; onNewIntent
        // calls it unconditionally.
        if (dataString != null) {
            UrlHandler handler = CallbackUrlHandler.parse(dataString);
            handler.handle(context, this);
        }
    }

    @Override
    public void onNewIntent(String dataString) {
        UrlHandler handler = CallbackUrlHandler.parse(dataString);
        handler.handle(context, this);
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void joinTest(final TestInfo testInfo) {
        // The join runs asynchronously on EventReporter's executor; all errors are logged, not
        // returned.
        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {
            
            @Override
            public void doWork() throws Throwable {
                try {
                    AbTestUpdater testManager = manager;
                    try {
                        String key = "abtest_cachedTests";
                        String json = AbTestPrefs.getString(AbTestUpdater.appContext,
                                testManager.appKey, key, null);
                        if (TextUtils.isEmpty(json)) {
                            AbTestLog.logDebug("joinTest:  not any cached tests");
                            return;
                        }

                        JSONObject object = new JSONObject(json);
                        JSONArray tests = object.optJSONArray("tests");
                        if (tests == null) {
                            return;
                        }

                        // 检测是否在当前缓存的测试列表中，无效不予加入
                        boolean valid = false;
                        // Ids are compared exactly; a cached entry without "testId" makes
                        // getString throw, which is caught and logged.
                        for (int i = 0, length = tests.length(); i < length; ++i) {
                            JSONObject test = tests.getJSONObject(i);
                            String testId = test.getString("testId");
                            if (testInfo.testId.equals(testId)) {
                                valid = true;
                                break;
                            }
                        }

                        if (!valid) {
                            AbTestLog.logError("test:%s not in cached tests." + testInfo.testId);
                            return;
                        }

                        key = "join_abtest_testList";
                        String joinTestList = AbTestPrefs.getString(AbTestUpdater.appContext,
                                testManager.appKey, key, null);
                        TestNameList testCounts = new TestNameList(joinTestList);
                        // Joining an already-joined test changes nothing and reports no event.
                        if (testCounts.containsGroup(testInfo.testId)) {
                            AbTestLog.logError(String.format("test:%s already joined tests.", testInfo.testId));
                            return;
                        }

                        // 再对原有的测试列表进行过滤，更新
                        String testList = object.optString("testList", "");
                        TestNameList oldList = new TestNameList(testList);

                        TestNameList.TestJoiner joiner = oldList.newJoiner();

                        // The new list keeps the group-"0" entries of the cached testList,
                        // re-selects each previously joined non-"0" group, then selects the new
                        // test id.
                        for (TestNameList.TestEntry testEntry : oldList.tests) {
                            if (testEntry.group.equals("0")) {
                                joiner.selected.add(testEntry);
                            }
                        }

                        for (TestNameList.TestEntry testEntry : testCounts.tests) {
                            if (!testEntry.group.equals("0")) {
                                joiner.selectGroup(testEntry.group);
                            }
                        }

                        joiner.selectGroup(testInfo.testId);
                        joinTestList = joiner.toString();

                        // Replaces the stored joined list; the join event is reported only after
                        // this save.
                        AbTestPrefs.put(AbTestUpdater.appContext, testManager.appKey, key, joinTestList);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("testId", testInfo.testId);
                        map.put("planId", testInfo.planId);
                        // Reports "$join_test" with the test and plan ids, count 1, at the L9
                        // upload level without sampling.
                        QHStatAgent.onEventWithMapAndLevel(AbTestUpdater.appContext,
                                "$join_test", map, 1,
                                QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                    } catch (Throwable ex) {
                        AbTestLog.logErrorWithException("join", ex);
                    }
                } catch (Throwable ex) {
                    AbTestLog.logErrorWithException("joinTest", ex);
                }

            }
        };

        EventReporter.getExecutor(context).execute(task);
    }
}
