/*
 * Static entry point through which the host app records sessions, page timings, custom events and
 * errors for upload. initialize runs once: it sets up global config, the optional A/B test and
 * ad-tracking modules and the launch report, then queues a background task that loads
 * configuration and registers the network listener. Most recording calls wrap their arguments in
 * AppkeyAwaitTask runnables and hand them to the EventReporter executor, so storage and upload
 * happen off the caller's thread. Session state is kept in static fields that are written on
 * resume and read on pause: sessionStartTime, resumeRealtime and sessionId.
 */
package com.qh360.fdc.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qh360.fdc.report.record.TimeRecorder;
import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.AbTestTag;

import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.CrashHandler;
import app.report.GlobalConfig;
import app.report.PrefsCache;
import app.report.PrefsUtil;
import app.report.ReportBroadcasts;
import app.report.ReportConstants;
import app.report.ReportJson;
import app.report.SessionManager;
import app.report.StatHeader;
import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.NativeCrashUploader;
import sdk.report.core.SdkConfig;
import sdk.report.core.ValueProvider;
import abtest.client.AbTestLog;
import abtest.client.AbTestSdk;
import app.active.AdvEventUploader;
import app.active.AppActiveManager;
import app.active.EventReporter;
import app.report.send.AppStartManager;
import app.report.send.DataReporter;
import d.m.a.a.control.ControlConfig;
import app.report.storage.ReportFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QHStatAgent {

	public static QHStatAgent instance = new QHStatAgent();

	/**
	 * Set at the end of initialize even when setup threw, so a failed setup is not retried.
	 */
	public static boolean initialized = false;
	/**
	 * When false, postPauseInfo still records the pause with SessionManager but skips the activity
	 * event.
	 */
	public static boolean activityTrackEnabled = true;

	/**
	 * Read and set by NetworkStateListener around an immediate report.
	 */
	public static boolean sending = false;
	/**
	 * Set when a session refresh finds no network; NetworkStateListener then reports immediately
	 * once connectivity returns, if no send date has been recorded yet.
	 */
	public static boolean uploadFailed = false;

	/**
	 * When true, initialize turns on A/B test logging and onSessionPause warns about a missing
	 * start time.
	 */
	public static boolean debugMode = false;

	/**
	 * 判断当前SDK是否为Debug模式
	 *
	 * @return
	 *            true当前为debug模式， false当前不为debug模式
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	public static ValueProvider sdk;
	public static boolean resumed = false;

	/**
	 * elapsedRealtime in milliseconds at the last resume; the pause callback subtracts it from the
	 * current elapsedRealtime to get the time on screen.
	 */
	public static long resumeRealtime;
	/**
	 * Wall-clock milliseconds at the last resume; onSessionPause treats zero or less as no session
	 * and drops the pause.
	 */
	public static long sessionStartTime;

	public static long getSessionStartTime() {
		return sessionStartTime;
	}

	/**
	 * Written by startPage and read by endPageDetailed, so only one page is timed at a time and a
	 * second startPage overwrites the first.
	 */
	public static long pageStartTime;
	public static long pageStartRealtime;
	public static String pageId;
	public static String sessionId;
	/**
	 * Raised before the callbacks are registered, so any later call returns early, even if
	 * registration threw.
	 */
	public static boolean activityCallbacksRegistered = false;
	public static String channel;
	public static CrashHandler exceptionHandler = null;
	public static boolean reserved = false;
	public static HandlerThread handlerThread = null;
	public static long pauseTimeout = 5000L;

	public static CrashHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public static CrashHandler setExceptionHandler(CrashHandler exceptionHandler) {
		QHStatAgent.exceptionHandler = exceptionHandler;
		return exceptionHandler;
	}

	public static void setUploadFailed(boolean isUploadFailed) {
		CommonUtil.logDebug("QHStatAgent", "setUploadFailed isUploadFailed: " + isUploadFailed);
		QHStatAgent.uploadFailed = isUploadFailed;
	}

	public static boolean isUploadFailed() {
		return uploadFailed;
	}

	/**
	 * Synchronized with the initialized check so concurrent first calls set up only once.
	 */
	public static synchronized void initialize(Context context) {
		CommonUtil.logDebug("QHStatAgent", "init");
		if (initialized)
			return;
		// Falls back to the context as given if getApplicationContext throws.
		Context appContext = context;
		try {
			appContext = context.getApplicationContext();
		} catch (Throwable e) {
		}
		try {
			// Prefixes the package name to the permission string; the initialized guard keeps the
			// prefix from being added twice.
			ReportConstants.messagePermission = appContext.getPackageName() + ReportConstants.messagePermission;
			GlobalConfig.init(appContext);

			// The A/B test config only takes a channel, debug flags, saved uid and listener when
			// each is present; empty values leave its defaults.
			if (SdkConfig.isCrashCaptureEnabled()) {

				ABTestConfig config = new ABTestConfig();
				if (!TextUtils.isEmpty(CommonUtil.getChannel(context))) {
					config.channel = CommonUtil.getChannel(context);
				}
				if (QHStatAgent.isDebugMode()) {
					AbTestLog.debugEnabled = true;
				}
				if (SdkConfig.isDebugMode(context)) {
					config.debugMode = true;
				}
				String saveUid = PrefsCache.getString(context, "uid", "");
				if(!TextUtils.isEmpty(saveUid)){
					config.userId = saveUid;
				}
				if (SdkConfig.getAbTestRegistry() != null) {
					config.listener = SdkConfig.getAbTestRegistry();
				}
				AbTestSdk.init(context, CommonUtil.getOrInitAppKey(context), config);
			}

			if (SdkConfig.isCacheEnabled()) {
				CommonUtil.logDebug("QHStatAgent", "初始化广告监测");
				AppActiveManager.initialize(appContext);
			}

			sendSurvivalFeedback(appContext);

			final Context finalAppContext = appContext;
			// The rest of setup runs on the EventReporter executor; every throwable inside it is
			// swallowed, and the appkey and channel checks at its end only log.
			final Runnable initTask = new AppkeyAwaitTask(false) {
				@Override
				public final void doWork() {
					try {
						checkLdSdkPresence();
						ConfigStore.load(finalAppContext);
						DataReporter.initProtocols(finalAppContext);
						startNetworkListener(finalAppContext);
						GlobalConfig.initialize(finalAppContext);
						NativeCrashUploader.initNativeCrash(finalAppContext);

						// Remote control config is refreshed only outside manual and safe mode,
						// the same modes in which NetworkStateListener sends nothing.
						if (!SdkConfig.isManualMode(context) && !SdkConfig.isSafeMode(context)) {
							// 更新必要的配置
							ControlConfig.update(finalAppContext);
						}
						if (TextUtils.isEmpty(CommonUtil.getOrInitAppKey(finalAppContext))) {
							CommonUtil.logError("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
						}
						if (TextUtils.isEmpty(CommonUtil.getChannel(finalAppContext))) {
							CommonUtil.logWarn("QHStatAgent", "Qdas SDK error channel=null  please set channel", null);
						}
					} catch (Throwable e) {
					}
				}
			};
			EventReporter.getExecutor(appContext).execute(initTask);

		} catch (Throwable e) {
			// A setup failure is queued as a "dcsdk" error only when flag 2 is set in the feedback
			// setting; it is always logged, and initialized is still set below.
			if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
				QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
			}
			CommonUtil.logException("QHStatAgent", "", e);
		}
		initialized = true;
	}

	/**
	 * Tracks activity durations through lifecycle callbacks; returns early for a null application
	 * or a repeat call.
	 */
	public static void registerActivityLifecycle(Application application) {
		CommonUtil.logDebug("QHStatAgent", "registerActivity: application " + application);
		try {
			CommonUtil.logDebug("registerActivity", "init");
			if (application == null) {
				return;
			}
			if (activityCallbacksRegistered) {
				return;
			}
			activityCallbacksRegistered = true;
			// ActivityLifecycleCallbacks exists only from API level 14, so older devices get no
			// automatic tracking.
			if (Build.VERSION.SDK_INT >= 14) {
				application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					// Taken when the callbacks are created; it stands in for the resume time of an
					// activity that was already resumed before registration.
					public final long startRealtime = SystemClock.elapsedRealtime();

					@Override
					public void onActivityStopped(Activity activity) {

					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

					}

					// Marks that a resume has been seen, then starts the session with the current
					// elapsedRealtime.
					@Override
					public void onActivityResumed(Activity activity) {
						try {
							QHStatAgent.markActivityResumed();
							String localClassName = activity.getLocalClassName();
							CommonUtil.logDebug("registerActivity", "onActivityResumed:" + localClassName);
							QHStatAgent.trackActivityResume(GlobalConfig.getApplicationContext(activity), localClassName, SystemClock.elapsedRealtime());
						} catch (Throwable t) {
							CommonUtil.logException("QHStatAgent", "onActivityResumed", t);
						}
					}

					// Ends the session with the wall-clock end time and the time on screen since
					// the last resume; errors are only logged.
					@Override
					public void onActivityPaused(Activity activity) {
						try {
							Context context = GlobalConfig.getApplicationContext(activity);
							String localClassName = activity.getLocalClassName();
							long durationRealtimeNs = SystemClock.elapsedRealtime();
							CommonUtil.logDebug("registerActivity", "onActivityPaused:" + localClassName);
							// resumed is never reset in this code, so this backfill applies only
							// to a pause that comes before any resume. Registered at realtime
							// 10000 and paused at 25000, it resumes at 10000 and the duration
							// below is 15000 ms.
							if (!QHStatAgent.isResumed()) {
								QHStatAgent.trackActivityResume(context, localClassName, startRealtime);
								CommonUtil.logDebug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + startRealtime + "),使用时长为:" + (durationRealtimeNs - startRealtime));
							}
							// The duration uses elapsedRealtime, so wall-clock changes do not
							// affect it, while the end time passed is wall clock.
							QHStatAgent.trackActivityPause(context, localClassName, System.currentTimeMillis(), durationRealtimeNs - QHStatAgent.getResumeTime());
						} catch (Throwable t) {
							CommonUtil.logException("QHStatAgent", "onActivityPaused", t);
						}
					}

					@Override
					public void onActivityDestroyed(Activity activity) {

					}

					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

					}
				});
			}
		} catch (Throwable t) {
			CommonUtil.logException("QHStatAgent", "registerActivity", t);
		}
	}

	public static boolean isResumed() {
		return resumed;
	}

	public static boolean markActivityResumed() {
		resumed = true;
		return true;
	}

	public static long getResumeTime() {
		return resumeRealtime;
	}

	public static boolean setSending(boolean sendingFlag) {
		sending = sendingFlag;
		return sendingFlag;
	}

	public static boolean isSending() {
		return sending;
	}

	/**
	 * Each call registers a new NetworkStateListener; initialize's background task calls it once.
	 */
	public static void startNetworkListener(Context context) {
		try {
			CommonUtil.logDebug("QHStatAgent", "startListener");
			ReportBroadcasts.addListener(context, new NetworkStateListener(context));
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "startListener", e);
		}
	}

	@Deprecated
	public static void sendSurvivalFeedback(Context context) {
		CommonUtil.logDebug("QHStatAgent", "survivalFeedback context: " + context);
		try {
			AppStartManager.start(GlobalConfig.getApplicationContext(context));
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "survivalFeedback", e);
		}
	}

	/**
	 * 监测App界面响应时间开始
	 *
	 * @param context
	 *            App的ApplicationContext
	 * @param pageId
	 *            当前监测界面的标识符。同一个界面需要保存标识符一致。（不同APP或者SDK版本尽可能采用同一个标识符，这样做可以方便后续的数据指标计算）
	 */
	public static void startPage(Context context, String pageId) {
		// Lazily initializes, then records the wall-clock and elapsedRealtime start for the page.
		CommonUtil.logDebug("QHStatAgent", String.format("onPageStart conetext: " + context + "pageId: %s ", pageId));
		try {
			if (!initialized) {
				initialize(context);
			}
			pageStartTime = System.currentTimeMillis();
			pageStartRealtime = SystemClock.elapsedRealtime();
			QHStatAgent.pageId = pageId;
			CommonUtil.logDebug("Page", "Start:" + pageId + "," + pageStartTime);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onPageStart", e);
		}
	}

	public static void openActivityDurationTrack(Context context, boolean enabled) {
		CommonUtil.logDebug("QHStatAgent", "openActivityDurationTrack: context: " + context + "enabled: " + enabled);
		try {
			initialize(context);
			activityTrackEnabled = enabled;
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "openActivityDurationTrack", e);
		}
	}

	public enum DataType {
		Page
	}


	/**
	 * resolveUploadLevel can raise a level to L5 or L9 from control data; page events read theirs
	 * from preferences.
	 */
	public enum DataUploadLevel {
		L1,
		L5,
		L9
	}

	/**
	 * 页面停止计时
	 *
	 * @param context
	 *            App的ApplicationContext
	 * @param pageId
	 *            当前监测界面的标识符。同一个界面需要保存标识符一致。（不同APP或者SDK版本尽可能采用同一个标识符，这样做可以方便后续的数据指标计算）
	 */
	public static void endPage(Context context, String pageId) {
		// Ends the page with no path or second id and tag A.
		CommonUtil.logDebug("QHStatAgent", String.format("onPageEnd conetext: " + context + "pageId: %s ", pageId));
		endPageDetailed(context, pageId, null, null, AbTestTag.A);
	}

	public static void endPageDetailed(Context context, String pageId, String pagePath, String secondPartId, AbTestTag abTestTag) {
		// Sends the page event through sendActivityInfo, using the start time from the last
		// startPage.
		CommonUtil.logDebug("QHStatAgent", String.format("onPageEnd conetext: " + context + "pageId: %s label: %s testCase: %s AbTestTag: %s", pageId, pagePath, secondPartId, abTestTag));
		try {
			long pageEndTime = System.currentTimeMillis();
			// If startPage was never called, pageStartRealtime is 0, so the duration equals the
			// time since boot.
			long durationRealTime = SystemClock.elapsedRealtime() - pageStartRealtime;
			String startPageId = QHStatAgent.pageId;
			long startTime = pageStartTime;
			CommonUtil.logDebug("Page", "End:" + pageId + "," + pageEndTime + ",startId=" + startPageId + ",durRealTime=" + durationRealTime);
			// A null pageId throws here; the catch below logs it and no event is sent.
			if (!pageId.equalsIgnoreCase(startPageId)) {
				CommonUtil.logError("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
			}
			sendActivityInfo(GlobalConfig.getApplicationContext(context), pageId, startTime, pageEndTime, durationRealTime, pagePath, secondPartId, abTestTag);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onPageEnd", e);
		}
	}

	public enum SamplingPlan {
		A,
		B,
		NONE
	}

	public static void onEvent(Context context, String eventId, String label, int acc, DataUploadLevel dataUploadLevel, SamplingPlan searchPlan) {
		CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " label: " + label + " acc: " + acc + " level: " + dataUploadLevel + " plan: " + searchPlan);
		// Sends a single label with no map; the label is passed in recordEvent's testCase
		// position.
		recordEvent(context, eventId, label, null, acc, dataUploadLevel, searchPlan, null, null);
	}


	public static void onEventWithMap(Context context, String eventId, Map<String, String> map) {
		CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + map);
		// Map-only variant: count 1, level L5, plan A.
		recordEvent(context, eventId, null, map, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
	}

	public static void onEventWithMapAndLevel(Context context, String eventId, Map<String, String> map, int acc, DataUploadLevel dataUploadLevel, SamplingPlan searchPlan) {
		CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + map + " acc: " + acc + " level: " + dataUploadLevel + " plan: " + searchPlan);
		recordEvent(context, eventId, null, map, acc, dataUploadLevel, searchPlan, null, null);
	}

	public enum ExtraTagIndex {
		i1,
		i2,
		i3,
		i4,
		i5,
		i6,
		i7,
		i8,
		i9,
		i10;
	}


	/**
	 * 设置App的渠道号
	 *
	 * @param context
	 *            App的ApplicationContext
	 * @param channel
	 *            渠道号
	 */
	public static void setChannel(Context context, String channel) {
		CommonUtil.logDebug("QHStatAgent", "setChannel: context: " + context + " channel: " + channel);
		try {
			// The static field answers getChannel, and the value is also written into the report
			// header under "ch".
			QHStatAgent.channel = channel;
			StatHeader.putHeaderValue(context, CommonUtil.getOrInitAppKey(context), "ch", channel);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "setChannel", e);
		}
	}
	/**
	 * 设置默认上报策略，只处理策略0和1
	 * @param context
	 * @param policy
	 */
	@SuppressLint("InlinedApi")
	public static void setDefaultReportPolicy(Context context, int policy) {
		// Only policies 0 and 1 are acted on; any other value is logged and ignored.
		CommonUtil.logDebug("QHStatAgent", "setDefaultReportPolicy: context: " + context + " reportModel: " + policy);
		try {
			initialize(context);
			Context appContext = GlobalConfig.getApplicationContext(context);
			CommonUtil.logDebug("reportType", String.valueOf(policy));
			if (policy == 0
					|| policy == 1) {
				// Switching from 0 to 1 starts a non-immediate report and switching from 1 to 0
				// flushes; for example, stored 0 and argument 1 starts reporting, then stores 1,
				// and a repeated 1 only rewrites the stored value.
				if (policy == 1 && CommonUtil.getLocalReportPolicy(appContext) == 0 ) {
					CommonUtil.startReporting(appContext, false);
				} else if (policy == 0 && CommonUtil.getLocalReportPolicy(appContext) == 1 ) {
					CommonUtil.flushReports(appContext);
				}
				ConfigStore.putLong(appContext, "local_report_policy", policy);
			}
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "setDefaultReportPolicy", e);
		}

	}

	public static boolean isInitialized () {
		return initialized;
	}

	// 检测集成方式，如果没有集成雷达SDK，如果有错误则给出提示
	public static void checkLdSdkPresence() {
		// Only logs when the class cannot be loaded; nothing else changes.
		try {
			Class.forName("com.qihoo360.ld.sdk.LDSdk");
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "App/SDK 没有集成雷达SDK(LD-SDK)," +
					"会导致数据无法正常统计。集成方式请联系数据平台部", e);
		}
	}


	public static String getChannel(Context context) {
		// Ignores the context and returns the static field, which is null until setChannel runs.
		return channel;
	}

	// 获取设备的M2标识
	@Deprecated
	public static String getDeviceIdentifier(Context context) {
		try {
			// Returns null if the key lookup throws.
			return CommonUtil.getDeviceKey(context);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "getM2", e);
		}
		return null;
	}

	public static void uploadSessionData(Context context, long start) {
		// Runs only when refreshSession reports a new session. It marks StartDate, which
		// NetworkStateListener needs before sending, and stores the header as a timed record at
		// level L5.
		initialize(context);
		Boolean bool = SessionManager.refreshSession(context, start);
		if(bool){
			TimeRecorder.markTime(context,TimeRecorder.Key.StartDate.name());
			JSONObject jsonObject = StatHeader.getHeader(context, CommonUtil.getOrInitAppKey(context));
			CommonUtil.logDebug("QHStatAgent", jsonObject.toString());

			ReportFacade.recordTimed(context, jsonObject, bool ? 3L : 0L, DataUploadLevel.L5);
			// Without a network, uploadFailed is set so NetworkStateListener sends once
			// connectivity returns.
			if (CommonUtil.isNetworkAvailable(context)) {
				CommonUtil.startReporting(context, bool);
			} else {
				CommonUtil.logDebug("clientData", jsonObject.toString());
				QHStatAgent.setUploadFailed(true);
			}
		}
	}

	public static void trackActivityResume(Context context, String pageId, long timeRealtime) {
		// Both track methods forward directly to the session methods below.
		QHStatAgent.onSessionResume(context, pageId, timeRealtime);
	}

	public static void trackActivityPause(Context context, String pageId, long timeMills, long durationNs) {
		QHStatAgent.onSessionPause(context, pageId, timeMills, durationNs);
	}


	public static void postPauseInfo(Context context, String pageId, long startTime, long endTime, long durationRealtimeNs){
		try {
			if (!initialized) {
				initialize(context);
			}
			// The pause is recorded with SessionManager before the activity event, and is recorded
			// even when activity tracking is off.
			SessionManager.recordOnPause(context, pageId, durationRealtimeNs, endTime);
			if (activityTrackEnabled) {
				sendActivityInfo(context, pageId, startTime, endTime, durationRealtimeNs, null, null, AbTestTag.A);
			}
		}catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "postOnPauseInfo", e);
		}
	}

	public static void sendActivityInfo(final Context context, final String pageName, final long startTime, final long endTime,
								 final long durationRealtimeNs, final String pageLabel, final String pageType, final AbTestTag tag) {
		// Runs on the executor. An event is built only when limit flag 11 is set and the sampling
		// check for "activity" passes; otherwise it only logs a warning.
		Runnable task = new AppkeyAwaitTask(true) {
			@Override
			public final void doWork() {
				try {
					if (!isInitialized()) {
						initialize(context);
					}
					JSONObject json = null;
					String levelName = null;
					if (GlobalConfig.getLimitItems(context).hasFlag(11) && GlobalConfig.isSamplingDisabled(context, "activity")) {
						// The stored level name must match a DataUploadLevel constant; otherwise
						// valueOf throws, and the catch below reports and logs it.
						levelName = PrefsCache.getString(context, "DataUploadLevel" + DataType.Page.name(), DataUploadLevel.L5.name());
						json = ReportJson.buildActivityEvent(pageName, startTime, endTime, durationRealtimeNs, pageLabel, pageType, tag);
						CommonUtil.logDebug("QHStatAgent", json.toString());
						Context storeContext = context;
						String sidValue = SessionManager.getSessionId(storeContext);
						DataUploadLevel dataUploadLevel = DataUploadLevel.valueOf(levelName);
						// The store channel is created lazily on first use.
						if (ReportFacade.channel == null) {
							ReportFacade.init(storeContext);
						}
						String appKey = CommonUtil.getOrInitAppKey(storeContext);
						ReportFacade.channel.recordEvent(storeContext, appKey, "activity", json, dataUploadLevel);
						ReportFacade.applyReportPolicy(storeContext);
						// In debug mode with a network, the event is uploaded at once instead of
						// waiting for the report policy.
						if (SdkConfig.isDebugMode(context) && CommonUtil.isNetworkAvailable(context)) {
							CommonUtil.logDebug("activityInfo", json.toString());
							CommonUtil.startReporting(context, true);

						}
					} else {
						CommonUtil.logWarn("QHStatAgent", "Qdas SDK 没有开通'页面访问路径'权限或者设置了'采样'，如有问题请联系数据中心", null);
						CommonUtil.logDebug("QHStatAgent", "ActivityFlag:" + GlobalConfig.getLimitItems(context).hasFlag(11) + ",shouldReport:" + GlobalConfig.isSamplingDisabled(context, "activity"));
					}
				} catch (Exception e) {
					if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
						QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
					}
					CommonUtil.logException("QHStatAgent", "", e);
				}
			}
		};
		EventReporter.getExecutor(context).execute(task);
	}

	public static void postErrorInfo(Context context, String error, String level) {
		try {
			initialize(context);
			// Errors at level "dcsdk" are capped through GlobalConfig.state. With state at 0, 1
			// and 2 each one is posted and the count rises to 3, and after that they are dropped;
			// other levels are never capped.
			if (level == null || !level.equalsIgnoreCase("dcsdk")) {

			} else if (GlobalConfig.state >= 3) {
				return;
			} else {
				GlobalConfig.state = GlobalConfig.state + 1;
			}
			JSONObject errorActivity = ReportJson.buildCrashLog(error, null, level, CommonUtil.getClassSimpleName(context), System.currentTimeMillis(), GlobalConfig.getVersionName());
			CommonUtil.logDebug("QHStatAgent", errorActivity.toString());
			Context reportContext = GlobalConfig.getApplicationContext(context);
			ReportFacade.recordException(reportContext, SessionManager.getSessionId(reportContext), errorActivity);
			// Debug mode with a network uploads the error at once.
			if (SdkConfig.isDebugMode(reportContext) && CommonUtil.isNetworkAvailable(reportContext)) {
				CommonUtil.startReporting(context, true);
			}
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "postErrorInfo", e);
		}
	}

	// 安装崩溃捕获处理器，原有的默认处理器交由其继续处理
	public static void registerCrashHandler(Context context) {
		// Runs after initialize on the executor; the Thread is never started, and its run method
		// runs the wrapped task on the executor's thread.
		CommonUtil.logDebug("QHStatAgent", "onError: context: " + context);
		try {
			initialize(context);
			final Context appContext = GlobalConfig.getApplicationContext(context);
			Thread thread = new Thread(new AppkeyAwaitTask(false) {
				@Override
				public final void doWork() {
					QHStatAgent.setExceptionHandler(CrashHandler.getInstance());
					CrashHandler handler = QHStatAgent.getExceptionHandler();
					handler.context = appContext;
					Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
					// The previous default handler is kept for chaining unless it is already this
					// handler, so the handler never chains to itself.
					if (previous != handler) {
						handler.defaultHandler = previous;
					}
					Thread.setDefaultUncaughtExceptionHandler(handler);
				}
			});
			EventReporter.getExecutor(appContext).execute(thread);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onError", e);
		}
	}

	public static void reportError(final Context context, final String error) {
		CommonUtil.logDebug("QHStatAgent", "onError: context: " + context + " error: " + error);
		// Reports with a null level, so the "dcsdk" cap in postErrorInfo does not apply.
		reportErrorWithLevel(context, error, null);
	}

	public static void reportErrorWithLevel(final Context context, final String error, final String level) {
		CommonUtil.logDebug("QHStatAgent", "onError: context: " + context + " error: " + error + " level: " + level);
		try {
			final Context appContext = GlobalConfig.getApplicationContext(context);
			// postErrorInfo runs on the executor with the application context; throwables from it
			// are only logged.
			Runnable postTask = new AppkeyAwaitTask(true) {
				@Override
				public final void doWork() {
					try {
						QHStatAgent.postErrorInfo(appContext, error, level);
					} catch (Throwable t1) {
						CommonUtil.logException("QHStatAgent", "", t1);
					}
				}
			};
			EventReporter.getExecutor(appContext).execute(postTask);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onError", e);
		}
	}

	/**
	 * Looks up per-event control JSON by event name. A "t" key submits the name to
	 * AdvEventUploader, and "l" of 5 or 9 picks L5 or L9. For example, {"l":9} with L1 gives L9,
	 * while an "l" of 1, a missing entry or bad JSON keeps the level passed in.
	 */
	public static DataUploadLevel resolveUploadLevel(Context context, String testCase, DataUploadLevel uploadLevel) {
		DataUploadLevel level = uploadLevel;
		try {
			// 读取事件上传及上传级别控制数据
			String eventList = PrefsUtil.getString(context, "SP_EVENTLIST_FILE_NAME", testCase);
			if (TextUtils.isEmpty(eventList)) {
				CommonUtil.logDebug("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + testCase);
				return level;
			}
			JSONObject jsonObject = new JSONObject(eventList);
			if (jsonObject.has("t")) {
				AdvEventUploader.submitEvent(context, testCase);
			}
			if(jsonObject.has("l")){
				int levelValue = jsonObject.getInt("l");
				if (levelValue == 5) {
					level = DataUploadLevel.L5;
				} else if (levelValue == 9) {
					level = DataUploadLevel.L9;
				}
			}
		} catch (Throwable e) {
		}
		return level;
	}

	public static void recordEvent(final Context context, final String eventId, final String testCase, final Map<String, String> map, final int direct, final DataUploadLevel uploadLevel, final SamplingPlan searchPlan, final String secondPartId, final AbTestTag abTestTag) {
		try {
			final Context appContext = GlobalConfig.getApplicationContext(context);
			// The last paused session is checked on the caller's thread before the event is
			// queued.
			SessionManager.checkLastOnPauseSession(appContext, sessionStartTime);
			// The map is copied now, so later changes by the caller do not reach the queued event;
			// a null or empty map gives an empty copy.
			final Map<String, Object> copy = new HashMap<String, Object>();
			if(map != null && map.size() > 0){
				copy.putAll(map);
			}
			Runnable postTask = new AppkeyAwaitTask(false) {
				@Override
				public final void doWork() {
					DataUploadLevel level = resolveUploadLevel(appContext, eventId, uploadLevel);
					EventReporter.reportEvent(appContext, eventId, testCase, copy, direct, level, searchPlan, secondPartId, abTestTag);
				}
			};
			EventReporter.getExecutor(appContext).execute(postTask);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onEvent", e);
		}
	}

	public static void onSessionResume(final Context context, final String pageId, final long timeRealtime) {
		try {
			// The fields are set on the caller's thread, so a pause that runs before the queued
			// task still sees this session's start.
			sessionStartTime = System.currentTimeMillis();
			resumeRealtime = timeRealtime;
			sessionId = pageId;
			CommonUtil.logDebug("Session", "onResume------->" + QHStatAgent.sessionId);
			Runnable resumeTask = new AppkeyAwaitTask(true) {
				@Override
				public final void doWork() {
					try {
						// 清零上次onPause时间，更新实时session数据
						PrefsUtil.putValue(context, "QH_SDK_sessionID", "session_last_onpause_time", 0L);
						QHStatAgent.uploadSessionData(context, sessionStartTime);
					} catch (Throwable t) {
						if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
							QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(t), "dcsdk");
						}
					}
				}
			};
			EventReporter.getExecutor(context).execute(resumeTask);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "", e);
		}
	}

	public static void onSessionPause(final Context context, final String pageId, final long endTime, final long duration) {
		try {
			// The start time is captured before queuing, so a resume that follows cannot change
			// the time this pause reports.
			final long startTime = sessionStartTime;
			if (startTime <= 0L) {
				if (QHStatAgent.isDebugMode()) {
					Log.w("QHStatAgent", "start is 0");
				}
				return;
			}
			Runnable onPause = new AppkeyAwaitTask(true) {
				@Override
				public final void doWork() {
					try {
						// endTime is stored as the last pause time so the last-pause check treats
						// this pause as normal; then the pause info is posted with the captured
						// start.
						SessionManager.saveSessionTime(context, endTime);
						//给lastpausetime赋值，告诉LastOnPause程序正常pause
						PrefsUtil.putValue(context, "QH_SDK_sessionID", "session_last_onpause_time", endTime);
						postPauseInfo(context, pageId, startTime, endTime, duration);
					} catch (Throwable t) {
						if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
							QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(t), "dcsdk");
						}

					}
				}
			};
			EventReporter.getExecutor(context).execute(onPause);
		} catch (Throwable e) {
			CommonUtil.logException("QHStatAgent", "onPause", e);
		}
	}

}
