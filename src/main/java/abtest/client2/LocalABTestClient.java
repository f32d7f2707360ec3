/*
 * Runs A/B testing in the calling process. init stores the config, wraps the listener, saves extra
 * settings, may queue a control update, asks AbTestUpdater to fetch tests and then refetches
 * whenever Wi-Fi connects. getCurrentTests rebuilds TestInfo objects from the JSON cached in
 * ABTestPrefs. joinTest records a joined test in the same preferences on a background executor.
 * The other methods use context, config and store, which only init assigns, and share
 * AbTestUpdater's static context and screen fields.
 */
package abtest.client2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.TestInfo;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.abtest.ABTestLog;
import com.qihoo.sdk.report.abtest.ABTestUtil;
import com.qihoo.sdk.report.abtest.TestList;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.executor.ExecutorHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalABTestClient implements ABTestClient {
	public String appKey;
	public Context context;

    public ABTestConfig config;
	/**
	 * Volatile so a listener replaced on one thread is seen by other threads that read it.
	 */
	public volatile ABTestListener listener;
	public AbTestUpdater store;
	@Override
	public void setListener(final ABTestListener origListener) {
		updateListener(origListener);
	}

	public void updateListener(final ABTestListener listener) {
		// A null listener clears the field instead of being wrapped; the wrapper reads config, so
		// config must already be assigned.
		ABTestListener listenerWrapper = listener != null ? new ABTestListenerWrapper(context, config.appKey, config.multiProcess, (config.multiProcess != false), listener) : null;
		this.listener = listenerWrapper;
	}

	@Override
	public void init(final Context context, final ABTestConfig config) {
        ABTestLog.logDebug("init: abTestConfig: " + config);
		try {
			this.context = context;
            this.config = config;
			// setListener must run after config is assigned, because the wrapper reads config.appKey
			// and config.a.
			updateListener(config.listener);
			this.appKey = config.appKey;
			// appKey is assigned first because the updater receives it here.
			store = new AbTestUpdater(context, appKey, this);
			long tracktime = 0;
			if (null != config.extraConfig) {
				Bundle appExtra = config.extraConfig;
				// Bundle.getLong returns 0 for a missing "$start_time", and that 0 is passed on to
				// recordInitTime.
				tracktime = appExtra.getLong("$start_time");
				String updateUrl = (String)config.extraConfig.get("beta_update_test");
				config.extraConfig.get("beta_track_test");
				config.extraConfig.get("beta_control_test");

				if (!TextUtils.isEmpty(updateUrl)) {
					// A non-empty "beta_update_test" URL replaces the global service URL used by
					// every later updateTestNow call in this class.
					GlobalConfig.extraServiceUrl = updateUrl;
				}


				// A missing key reads as false, so the stored flag is overwritten with false
				// unless extras set it.
				boolean disableTestRefresh = config.extraConfig.getBoolean(ABTestPrefs.KEY_DISABLE_TEST_REFRESH);
				ABTestPrefs.putValue(context, appKey, ABTestPrefs.KEY_DISABLE_TEST_REFRESH, disableTestRefresh);
			}

            long starttime = System.currentTimeMillis();
			// In manual or safe mode the control update is skipped entirely.
			if (QHConfig.isManualMode(AbTestUpdater.appContext)) {
				ABTestLog.logDebug("updateControl now is manualMode");
			} else if (QHConfig.isSafeModel(AbTestUpdater.appContext)) {
				ABTestLog.logDebug("updateControl now is safeMode");
			} else {
				Context appContext = AbTestUpdater.appContext;
				long lastControlUpdate = ABTestPrefs.getLong(appContext, store.appKey, "lastControlUpdate", 0L);
				// Example: a last update 90,000,000 ms ago gives 90,000 s, which is above the
				// default 24 h × 3600 = 86,400 s, so the task is queued. With no stored time the
				// epoch-long gap always queues it.
				long elapsedSeconds = (System.currentTimeMillis() - lastControlUpdate) / 1000L;
				ABTestLog.logDebug("update Control \u66f4\u65b0\u95f4\u9694\u4e3a:" + elapsedSeconds + "\u79d2");
				// the control interval is stored in hours
				if (elapsedSeconds >= ABTestPrefs.getLong(AbTestUpdater.appContext, store.appKey, "controlInterval", 24L) * 3600L) {
					ControlUpdateTask controlTask = new ControlUpdateTask(store, appContext);
					ExecutorHolder.getExecutor(appContext).execute(controlTask);
				}
			}
            // The cached labels are read before and after caching the new ones, so updateTestNow
            // learns whether they changed. Both reads use the same default, so a cache that stays
            // absent counts as unchanged.
            String cachedCustomLabelsBeforeSet = ABTestPrefs.getString(context, appKey, "cachedCustomLabels", "");
            Bundle customLabels = config.customLabels;
			if (customLabels != null) {
				store.cacheCustomLabels(customLabels);
			}

            String cachedCustomLabelsAfterSet = ABTestPrefs.getString(context, appKey, "cachedCustomLabels", "");

			// The third argument is true only when the cached label string is identical after
			// caching.
			store.updateTestNow(GlobalConfig.extraServiceUrl,config, isSameString(cachedCustomLabelsBeforeSet, cachedCustomLabelsAfterSet));

            GlobalConfig.init(context.getApplicationContext());
            // connectivityListener is a field initializer, so it already exists when it is
            // registered here.
            NetworkMonitor.register(context, connectivityListener);
            ABTestUtil.recordInitTime(context, appKey, tracktime, starttime);
            // The flag defaults to true, so onTestsUpdated is replayed only when a false value has
            // been stored; ABTestReceiver sets it true on a completion broadcast.
            if (!ABTestPrefs.getBoolean(AbTestUpdater.appContext, store.callback.config.appKey, ABTestPrefs.KEY_ABTEST_UPDATE_IS_COMPLETED, true)) {
                if (store.callback.config.listener != null) {
                    ABTestLog.logDebug("is have join test but not set flag success");
                    store.callback.listener.onTestsUpdated();
                }
            }
		}
		catch (Throwable t) {
			ABTestLog.logError("init", t);
		}
	}

    /**
     * Two nulls give false, as does a single null.
     */
    public static boolean isSameString(String string1, String string2) {
        if (string1 == null || string2 == null) {
            return false;
        }
        return string1.equals(string2);
    }

	@Override
	public TestInfo[] getCurrentTests() {
		try {
            ABTestLog.logDebug("getCurrentTests()");
            // A missing extraConfig counts as refresh enabled.
            boolean disableTestRefresh = config.extraConfig != null && config.extraConfig.getBoolean(ABTestPrefs.KEY_DISABLE_TEST_REFRESH);
            // The in-memory list is reused only while refresh is disabled and updateEnabled is
            // false; each rebuild below clears updateEnabled.
            if (!store.updateEnabled && disableTestRefresh) {
                List<TestInfo> tests = store.tests;
                return tests.toArray(new TestInfo[tests.size()]);
            } else {
                final String cachedTests = ABTestPrefs.getString(AbTestUpdater.appContext, store.appKey, "abtest_cachedTests", null);
                // An empty cache, or one without a "tests" array, falls through to return null
                // rather than an empty array.
                if (!TextUtils.isEmpty(cachedTests)) {
                    final JSONObject json = new JSONObject(cachedTests);
                    final JSONArray ary = json.optJSONArray("tests");
                    if (ary != null) {

                        String joinTestListStr = ABTestPrefs.getString(AbTestUpdater.appContext, store.appKey, "join_abtest_testList", null);
                        TestList joinTestList = new TestList(joinTestListStr);

                        // The updater's shared list is cleared and refilled in place; arrays
                        // returned earlier are separate copies.
                        if (!store.tests.isEmpty()) {
                            store.tests.clear();
                        }
                        for (int i = 0; i < ary.length(); ++i) {
                            final JSONObject t = ary.getJSONObject(i);
                            // Entries with flag "1" are skipped, so a cache whose only test has
                            // that flag yields an empty array.
                            if (t.optString("flag").equals("1")) {
                                continue;
                            }

                            final TestInfo testInfo = new TestInfo();
                            testInfo.testName = t.optString("testName");
                            testInfo.testId = t.optString("testId");
                            testInfo.planName = t.optString("planName");
                            testInfo.planId = t.optString("planId");
                            testInfo.planIndex = t.optInt("planIndex");
                            // Joined status comes from the separate joined-test list, not from the
                            // cached entry.
                            testInfo.isJoinTest = joinTestList.containsTestId(testInfo.testId);

                            final JSONObject convertedVars = t.optJSONObject("vars");
                            if (null != convertedVars) {
                                testInfo.vars = new Bundle(store.getClass().getClassLoader());
                                final Iterator<String> keysIter = convertedVars.keys();
                                while (keysIter.hasNext()) {
                                    final String key = keysIter.next();
                                    final Object val = convertedVars.get(key);
                                    if (val instanceof Boolean) {
                                        testInfo.vars.putBoolean(key, (Boolean)val);
                                    }  else if (val instanceof Integer) {
                                        testInfo.vars.putDouble(key, ((Integer)val).doubleValue());
                                    } else if (val instanceof Double) {
                                        testInfo.vars.putDouble(key, (Double)val);
                                    } else {
                                        testInfo.vars.putString(key, String.valueOf(val));
                                    }
                                }
                            }
                            JSONArray metric = t.optJSONArray("metric");
                            // A missing or empty metric array leaves metric unset.
                            if (metric != null && metric.length() > 0) {
                                testInfo.metric = new String[metric.length()];
                                for (int j=0; j<metric.length(); j++) {
                                    testInfo.metric[j] = metric.getString(j);
                                }
                            }

                            store.tests.add(testInfo);
                        }
                        store.updateEnabled = false;

                        return store.tests.toArray(new TestInfo[]{});
                    }
                }
            }
        }
		catch (Throwable t) {
			ABTestLog.logError("getCurrentTests()", t);
		}
		// Any failure is logged and reported as null, the same as an empty cache.
		return null;
	}

	@Override
	public void onActivityPaused() {
		// empty
	}

	@Override
	public void onActivityResumed(final Bundle appExtra) {
		final ScreenParams p = new ScreenParams();
		if (null != appExtra) {
			p.dataString = appExtra.getString("dataString");
			p.density = appExtra.getFloat("density");
			p.screenWidth = appExtra.getInt("screenWidth");
			p.screenHeight = appExtra.getInt("screenHeight");
		}
		// A density of 0 means no extras or no density key, and the stored screen values stay
		// untouched. A negative density updates the static fields but is not persisted.
		if (0 != p.density) {
			AbTestUpdater.density = p.density;
			AbTestUpdater.screenHeight = p.screenHeight;
			AbTestUpdater.screenWidth = p.screenWidth;
			if (AbTestUpdater.density > 0) {
				// The density is stored as a float; the width and height are ints, which putValue
				// saves as longs.
				ABTestPrefs.putValue(AbTestUpdater.appContext, store.appKey, "density", AbTestUpdater.density);
				ABTestPrefs.putValue(AbTestUpdater.appContext, store.appKey, "screenHeight", AbTestUpdater.screenHeight);
				ABTestPrefs.putValue(AbTestUpdater.appContext, store.appKey, "screenWidth", AbTestUpdater.screenWidth);
			}
		}
		if (null != p.dataString) {
			ABTestRouter.route(p.dataString).attach(context, this);
		}
	}

	@Override
	public void onActivityNewIntent(final String dataString) {
		// Unlike onActivityResumed, this routes the string without a null check.
		ABTestRouter.route(dataString).attach(context, this);
	}

    @Override
    public void setCustomLabels(final Bundle extras) {
        try {
            ABTestLog.logDebug("setCustomLabels");
            String cachedCustomLabelsBeforeSet = ABTestPrefs.getString(context, appKey, "cachedCustomLabels", "");

            // The labels are compared before and after caching in the same way as in init.
            store.cacheCustomLabels(extras);

            String cachedCustomLabelsAfterSet = ABTestPrefs.getString(context, appKey, "cachedCustomLabels", "");

            store.updateTestNow(GlobalConfig.extraServiceUrl,config, isSameString(cachedCustomLabelsBeforeSet, cachedCustomLabelsAfterSet));

        }
        catch(Throwable t) {
            ABTestLog.logError("setCustomLabels", t);
        }
    }

    @Override
    public void joinTest(final TestInfo test) {
        // The lookup, the check and the write of the joined list run on the executor, not on the
        // caller's thread.
        ReportTask task = new ReportTask(false) {
            @Override
            public void runTask() throws Throwable {
                try {
                    AbTestUpdater updater = store;
                    try {
                        String cachedTests = ABTestPrefs.getString(AbTestUpdater.appContext, updater.appKey, "abtest_cachedTests", null);
                        if (TextUtils.isEmpty(cachedTests)) {
                            ABTestLog.logDebug("joinTest:  not any cached tests");
                            return;
                        }
                        JSONObject json = new JSONObject(cachedTests);
                        JSONArray ary = json.optJSONArray("tests");
                        if (ary == null) {
                            return;
                        }
                        boolean isCached = false;
                        for (int i = 0; i < ary.length(); i++) {
                            // getString throws for a cached entry without "testId", which ends the
                            // task in the catch below.
                            if (test.testId.equals(ary.getJSONObject(i).getString("testId"))) {
                                isCached = true;
                                break;
                            }
                        }
                        if (!isCached) {
                            ABTestLog.logError("test:%s not in cached tests." + test.testId);
                            return;
                        }
                        String joinTestListStr = ABTestPrefs.getString(AbTestUpdater.appContext, updater.appKey, "join_abtest_testList", null);
                        TestList joinTestList = new TestList(joinTestListStr);
                        // A test that is already joined is not recorded or reported again.
                        if (joinTestList.containsTestId(test.testId)) {
                            ABTestLog.logError(String.format("test:%s already joined tests.", test.testId));
                            return;
                        }
                        TestList cachedTestList = new TestList(json.optString("testList", ""));
                        TestList.TestSelection newTestList = cachedTestList.createSelection();
                        // keep the cached "0" entries and the already joined tests, then append this one
                        for (TestList.TestItem item : cachedTestList.items) {
                            if (item.key.equals("0")) {
                                newTestList.matched.add(item);
                            }
                        }
                        // A joined item keyed "0" is dropped, since the cached "0" entries were
                        // already kept.
                        for (TestList.TestItem item : joinTestList.items) {
                            if (!item.key.equals("0")) {
                                newTestList.addMatches(item.key);
                            }
                        }
                        // Example: with the cached "0" entries and a joined "5", joining "9" saves
                        // those "0" entries followed by "5" and "9".
                        newTestList.addMatches(test.testId);
                        String newTestListStr = newTestList.toString();
                        // The list is saved before the event is sent, so the test stays marked as
                        // joined even if reporting fails.
                        ABTestPrefs.putValue(AbTestUpdater.appContext, updater.appKey, "join_abtest_testList", newTestListStr);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("testId", test.testId);
                        params.put("planId", test.planId);
                        QHStatAgent.onEvent(AbTestUpdater.appContext, "$join_test", params, 1, QHStatAgent.DataUploadLevel.L9,
                                QHStatAgent.SamplingPlan.NONE);
                    } catch (Throwable e) {
                        ABTestLog.logError("join", e);
                    }
                } catch (Throwable e) {
                    ABTestLog.logError("joinTest", e);
                }
            }
        };
        ExecutorHolder.getExecutor(context).execute(task);
    }

    /**
     * Only Wi-Fi connections or changes to Wi-Fi trigger a refetch, with true passed as the third
     * argument.
     */
    public NetworkMonitor.NetworkListener connectivityListener = new NetworkMonitor.NetworkListener() {
        @Override
        public final void onNetworkConnected(final boolean isWifi, final int networkType) {
            ABTestLog.logDebugWithTrace(null, "targeted onConnectivityChanged,networkIsAvailable:%s", Boolean.valueOf(isWifi));
            if (isWifi) {
                store.updateTestNow(GlobalConfig.extraServiceUrl,config,true);
            }
        }

        @Override
        public final void onBackground() {
        }

        @Override
        public void onNetworkTypeChanged(boolean isWifi, int networkType) {
            ABTestLog.logDebugWithTrace(null, "targeted onScreenOn,networkIsAvailable:%s", Boolean.valueOf(isWifi));
            if (isWifi) {
                store.updateTestNow(GlobalConfig.extraServiceUrl,config,true);
            }
        }
    };
}
