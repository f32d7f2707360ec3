/*
 * Static entry point of a statistics SDK. init resolves the application context, optionally sets
 * up A/B testing and ad monitoring, records app start, and then runs the tracking, network,
 * listener, config and native-crash setup as a background task. Event calls funnel into
 * dispatchEvent, which copies the caller's map; on the executor, per-event control data from
 * shared preferences may override the upload level before EventReporter receives the event. Errors
 * go from reportError to postErrorInfo, which caps SDK-internal reports and stores a stack log
 * through ReportManager. Upload state lives in static fields that NetworkListener reads.
 */
package com.qihoo.mysdk.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qihoo.mysdk.report.abtest.ABTestConfig;

import adv.service.AdvEventManager;
import adv.service.AppActiveManager;
import adv.service.EventReporter;

import app.abtest.ABTest;
import app.abtest.ABTestLogger;

import app.control.ControlConfig;

import app.net.AbTestProvider;
import app.net.BackgroundTask;
import app.net.NativeCrashModule;
import app.net.ReportConfig;

import app.net.support.BroadcastManager;
import app.net.support.CommonUtil;
import app.net.support.ConfigStrings;
import app.net.support.EventTracker;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.net.support.JsonBuilder;
import app.net.support.KeyValueStore;
import app.net.support.ProcessInfo;
import app.net.support.QhSpUtil;

import app.report2.ReportManager;

import sdk.report.network.AppStartManager;
import sdk.report.network.ReportNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QHStatAgent {

    /**
     * Upload priority passed with each event; applyEventControl can raise it to L5 or L9 but never
     * selects L1.
     */
    public enum DataUploadLevel {
        L1,
        L5,
        L9
    }

    public enum DataType {
        Page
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
        i10
    }

    public enum SamplingPlan {
        A,
        B,
        NONE
    }

    public static AbTestProvider resolveUploadLevel = null;
    public static boolean defaultEnabled = true;
    public static String channel;
    /**
     * Passed to ProcessInfo.updateTimestamp on every dispatch and on every network check.
     */
    public static long lastUploadTime = 0;
    public static boolean initialized = false;
    /**
     * Set and cleared by NetworkListener around a forced report, so a second trigger arriving
     * meanwhile returns early.
     */
    public static boolean isUploading = false;
    /**
     * When true, and no last-send date is stored, NetworkListener forces an immediate report.
     */
    public static boolean isUploadFailed = false;
    public static boolean loggingEnabled = false;
    public static boolean pending = false;
    public static QHStatAgent INSTANCE = new QHStatAgent();
    public static boolean sending = false;
    public static HandlerThread handlerThread = null;
    public static boolean ready = false;
    public static long reportInterval = 5000;


    /**
     * Probes by reflection for a class that must be on the classpath; a failure only logs a
     * warning, and the setup in init goes on.
     */
    public static void checkLdSdk() {
        try {
            Class.forName("com.qihoo360.ld.sdk.LDSdk");
        } catch (Throwable e) {
            CommonUtil.logException(
                    "QHStatAgent",
                    "App/SDK 没有集成雷达SDK(LD-SDK),会导致数据无法正常统计。集成方式请联系数据平台部",
                    e);
        }
    }

    /**
     * Thin wrapper that dispatchEvent calls on the executor to get the effective level.
     */
    public static DataUploadLevel resolveLevel(Context context, String eventName, DataUploadLevel uploadLevel) {
        return applyEventControl(context, eventName, uploadLevel);
    }


    /**
     * Called from init's background task; a failure to register is logged and does not stop the
     * rest of setup.
     */
    public static void startNetworkListener(final Context context) {
        try {
            CommonUtil.logD("QHStatAgent", "startListener");
            BroadcastManager.ConnectionListener listener = new NetworkListener(context);
            BroadcastManager.addListener(context, listener);
        } catch (Throwable e) {
            CommonUtil.logException("QHStatAgent", "startListener", e);
        }
    }

    /**
     * Looks up eventName in the event-list preference store, whose value is JSON. A key "t"
     * triggers an async ad-event upload. An "l" of 5 or 9 replaces the level, and other values
     * keep the caller's level; for example, stored {"l":9} with L1 passed in returns L9. An event
     * missing from the store, or malformed JSON, returns the caller's level.
     */
    public static DataUploadLevel applyEventControl(Context context, String eventName, DataUploadLevel uploadLevel) {
        try {
            String e = QhSpUtil.getString4(context, "SP_EVENTLIST_FILE_NAME", eventName);
            if (TextUtils.isEmpty(e)) {
                CommonUtil.logD("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + eventName);
                return uploadLevel;
            }
            JSONObject event = new JSONObject(e);
            if (event.has("t")) {
                AdvEventManager.uploadEventAsync(context, eventName);
            }
            if (event.has("l")) {
                int les = event.getInt("l");
                if (les == 5) {
                    uploadLevel = DataUploadLevel.L5;
                } else if (les == 9) {
                    uploadLevel = DataUploadLevel.L9;
                }
            }
        } catch (Throwable e) {
        }
        return uploadLevel;
    }


    public static long getLastUploadTime() {
        return lastUploadTime;
    }

    public static boolean isUploadFailed() {
        return isUploadFailed;
    }

    public static boolean isUploading() {
        return isUploading;
    }

    /**
     * Ignores context and returns what setChannel last stored, which is null until then.
     */
    public static String getChannel(Context context) {
        return channel;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Returns the value just written, not the previous one.
     */
    public static boolean setUploading(boolean uploading) {
        isUploading = uploading;
        return isUploading;
    }
    /**
     * Synchronized and guarded by initialized, so concurrent or repeated calls run the setup once.
     */
    public static synchronized void init(Context context) {
        CommonUtil.logD("QHStatAgent", "init");
        if (initialized) {
            return;
        }
        Context appCtx;
        try {
            // If getApplicationContext throws, the given context is used as is.
            appCtx = context.getApplicationContext();
        } catch (Throwable th) {
            appCtx = context;
        }

        try {
            // Prefixes the package name onto a shared static string; the once-only guard keeps the
            // prefix from being added twice.
            ConfigStrings.messagePermission = appCtx.getPackageName() + ConfigStrings.messagePermission;
            GlobalConfig.initAppContext(appCtx);
            // 内部AbTest开启

                if (ReportConfig.isSslEnabled()) {
                    // A/B testing starts only when isSslEnabled is true. Its config takes the
                    // channel, debug mode, a stored uid and the upload handler, each only when
                    // present.
                    ABTestConfig config = new ABTestConfig();

                    String channelName = CommonUtil.getChannelName(context);
                    if (!TextUtils.isEmpty(channelName)) {
                        config.channel = channelName;
                    }

                    if (isLoggingEnabled()) {
                        ABTestLogger.debugEnabled = true;
                    }

                    if (ReportConfig.isDebugMode(context)) {
                        config.debug = true;
                    }

                    String uid = KeyValueStore.getString(context, "uid", "");
                    if (!TextUtils.isEmpty(uid)) {
                        // 设置当前用户的UID，默认从sp中获取
                        config.uid = uid;
                    }

                    if (ReportConfig.getUploadHandler() != null) {
                        config.uploadHandler = ReportConfig.getUploadHandler();
                    }

                    // abTest初始化
                    ABTest.init(context, CommonUtil.readAppKey(context), config);
                }

            // Ad monitoring is initialised only when local logging is enabled.
            if (ReportConfig.isLocalLogging()) {
                CommonUtil.logD("QHStatAgent", "初始化广告监测");
                AppActiveManager.init(appCtx);
            }
            survivalFeedback(appCtx);

            final Context finalAppCtx = appCtx;

            // The remaining setup runs on EventReporter's executor, so init returns before it
            // finishes.
            EventReporter.getExecutor(finalAppCtx).execute(new BackgroundTask(false) {
                @Override
                public void runTask() {
                    try {
                        //检测如果没有接入雷达SDK给出提示，不影响其他SDK功能
                        checkLdSdk();

                        EventTracker.startTracking(finalAppCtx);

                        ReportNetwork.initNetworks(finalAppCtx);

                        startNetworkListener(finalAppCtx);


                        GlobalConfig.initConfig(finalAppCtx);

                        NativeCrashModule.init(finalAppCtx);

                        // Control config is refreshed only when neither auto nor manual upload is
                        // on, the same case in which NetworkListener.maybeReport goes on to
                        // upload.
                        if (!ReportConfig.isAutoReportEnabled(context) && !ReportConfig.isManualUploadEnabled(context)) {
                            // 内部平台化，自控制上传
                            ControlConfig.update(finalAppCtx);
                        }


                        // A missing app key or channel is only logged; setup still completes.
                        if (TextUtils.isEmpty(CommonUtil.readAppKey(finalAppCtx))) {
                            CommonUtil.logE("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
                        }

                        if (TextUtils.isEmpty(CommonUtil.getChannelName(finalAppCtx))) {
                            CommonUtil.logW("QHStatAgent", "Qdas SDK error channel=null  please set channel", null);
                        }
                    } catch (Throwable th) {
                    }
                }
            });

        } catch (Throwable e) {
            // Setup failures are reported as a "dcsdk" error only when the feedback value has flag
            // 2 set.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
            }
            CommonUtil.logException("QHStatAgent", "", e);
        }

        // Set even after a failed setup, so later calls never retry it.
        initialized = true;
    }


    /**
     * Calls init first, then builds a stack log with time, context name and version and hands it
     * to ReportManager under the current session id.
     */
    public static void postErrorInfo(Context context, String errorString, String errorLevel) {
        try {
            init(context);
            // "dcsdk" errors are capped through GlobalConfig.unusedCounter: at 2 it becomes 3 and
            // the error is posted; at 3 and above it is dropped.
            if ("dcsdk".equalsIgnoreCase(errorLevel)) {
                int count = GlobalConfig.unusedCounter;
                if (count >= 3) {
                    return;
                }
                GlobalConfig.unusedCounter = count + 1;
            }

            JSONObject stackLog = JsonBuilder.buildStackLog(
                    errorString,
                    null,
                    errorLevel,
                    CommonUtil.getContextName(context),
                    System.currentTimeMillis(),
                    GlobalConfig.getVersionName());
            CommonUtil.logD("QHStatAgent", stackLog.toString());

            Context appContext = GlobalConfig.resolveContext(context);

            ReportManager.reportException(appContext, ProcessInfo.getSessionId(appContext), stackLog);
            // In debug mode with a network, the stored error is pushed out at once by a forced
            // report.
            if (ReportConfig.isDebugMode(appContext) && CommonUtil.hasNetwork(appContext)) {
                CommonUtil.startReport(context, true);
            }

        } catch (Throwable e) {
            CommonUtil.logException("QHStatAgent", "postErrorInfo", e);
        }
    }

    /**
     * Records app start through AppStartManager with the resolved context; init calls it once
     * during setup.
     */
    @Deprecated
    public static void survivalFeedback(Context context) {
        CommonUtil.logD("QHStatAgent", "survivalFeedback context: " + context);
        try {
            AppStartManager.init(GlobalConfig.resolveContext(context));
        } catch (Throwable th) {
            CommonUtil.logException("QHStatAgent", "survivalFeedback", th);
        }
    }

    /**
     * Defers postErrorInfo to the executor, so the caller never blocks on init or storage.
     */
    public static void reportError(final Context context, final String error, final String level) {
        CommonUtil.logD("QHStatAgent", "onError: context: " + context + " error: " + error + " level: " + level);
        try {
            final Context appCtx = GlobalConfig.resolveContext(context);
            EventReporter.getExecutor(appCtx).execute(new BackgroundTask(true) {
                @Override
                public void runTask() {
                    try {
                        postErrorInfo(appCtx, error, level);
                    } catch (Throwable th) {
                        CommonUtil.logException("QHStatAgent", "", th);
                    }
                }
            });
        } catch (Throwable th) {
            CommonUtil.logException("QHStatAgent", "onError", th);
        }
    }


    /**
     * Common path for all event calls. The timestamp update and map copy happen on the caller's
     * thread, and level resolution and reporting run on the executor.
     */
    public static void dispatchEvent(final Context context, final String eventId, final String label, final Map<String, String> map, final int acc, final DataUploadLevel uploadLevel, final SamplingPlan samplingPlan, final String extra, final AbTestTag abTestTag) {
        try {
            final Context appCtx = GlobalConfig.resolveContext(context);
            ProcessInfo.updateTimestamp(appCtx, lastUploadTime);

            // A null or empty map yields an empty copy, never null. Changes the caller makes to
            // its map after this call do not reach the queued task.
            final Map<String, String> copy = new HashMap<>();
            if (map != null && map.size() > 0) {
                copy.putAll(map);
            }
            EventReporter.getExecutor(appCtx).execute(new BackgroundTask(false) {

                @Override
                public void runTask() {
                    // 根据控制数据更新上传
                    DataUploadLevel ul = resolveLevel(appCtx, eventId, uploadLevel);

                    EventReporter.reportEvent(appCtx, eventId, label, copy, acc, ul, samplingPlan, extra, abTestTag);
                }
            });
        } catch (Throwable e) {
            CommonUtil.logException("QHStatAgent", "onEvent", e);
        }
    }


    /**
     * eventName is sent as the event id and eventID as the label, with no map, extra or A/B tag.
     */
    public static void reportEvent(Context context, final String eventName, final String eventID, final int channelAccount, final DataUploadLevel dataUploadLevel, final SamplingPlan samplePlan) {
        CommonUtil.logD("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventName + " label: " + eventID + " acc: " + channelAccount + " level: " + dataUploadLevel + " plan: " + samplePlan);
        dispatchEvent(context, eventName, eventID, null, channelAccount, dataUploadLevel, samplePlan, null, null);
    }

    /**
     * Uses fixed defaults: acc 1, level L5, plan A.
     */
    public static void reportEventWithMap(Context context, String eventId, Map<String, String> argvMap) {
        CommonUtil.logD("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + argvMap);
        dispatchEvent(context, eventId, null, argvMap, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void reportEventWithMapAndLevel(Context context, String eventId, Map<String, String> argvMap, int channelAccount, DataUploadLevel dataUploadLevel, SamplingPlan samplePlan) {
        CommonUtil.logD("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + argvMap + " acc: " + channelAccount + " level: " + dataUploadLevel + " plan: " + samplePlan);
        dispatchEvent(context, eventId, null, argvMap, channelAccount, dataUploadLevel, samplePlan, null, null);
    }



    /**
     * Keeps the channel in memory and also writes it as the "ch" header under the app key.
     */
    public static void setChannel(Context context, String channel) {
        CommonUtil.logD("QHStatAgent", "setChannel: context: " + context + " channel: " + channel);
        try {
            QHStatAgent.channel = channel;
            Header.putHeaderValue(context, CommonUtil.readAppKey(context), "ch", channel);
        } catch (Throwable th) {
            CommonUtil.logException("QHStatAgent", "setChannel", th);
        }
    }

    /**
     * Accepts only policies 0 and 1; any other value is logged and ignored.
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context activity, int policy) {
        CommonUtil.logD("QHStatAgent", "setDefaultReportPolicy: context: " + activity + " reportModel: " + policy);
        try {
            init(activity);
            Context appContext = GlobalConfig.resolveContext(activity);
            CommonUtil.logD("reportType", String.valueOf(policy));
            if (policy == 0 || policy == 1) {
                // Going from stored 0 to 1 starts a report, and going from 1 to 0 flushes pending
                // data; either way the new policy is then saved.
                if (policy == 1 && CommonUtil.getLocalReportPolicy(appContext) == 0) {
                    CommonUtil.startReport(appContext, false);
                } else if (policy == 0 && CommonUtil.getLocalReportPolicy(appContext) == 1) {
                    CommonUtil.flushReports(appContext);
                }
                EventTracker.putLong(appContext, "local_report_policy", policy);
            }
        } catch (Throwable th) {
            CommonUtil.logException("QHStatAgent", "setDefaultReportPolicy", th);
        }
    }

    public static void setLoggingEnabled(boolean enableLogging) {
        CommonUtil.logD("QHStatAgent", "setLoggingEnabled enableLogging: " + enableLogging);
        loggingEnabled = enableLogging;
    }

    /**
     * NetworkListener.maybeReport reads this flag to force a retry once the network returns.
     */
    public static void setUploadFailed(boolean isUploadFailed) {
        CommonUtil.logD("QHStatAgent", "setUploadFailed isUploadFailed: " + isUploadFailed);
        QHStatAgent.isUploadFailed = isUploadFailed;
    }

}
