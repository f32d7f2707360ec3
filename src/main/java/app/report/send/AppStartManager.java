/*
 * Sends a once-a-day start report. start registers a broadcast listener and runs a first check,
 * and each connectivity or screen-on event runs checkAndUpload again. checkAndUpload decides
 * whether to send based on the SDK modes and on the day and interval timestamps kept by
 * TimeRecorder. upload builds a type 1 JSON payload with the stat header and posts it on a shared
 * executor that is created on first use. A cross-process lock named "app_start" lets only one
 * process send at a time; a successful send refreshes both send timestamps, and a failed one
 * caches the header at most once a day.
 */
package app.report.send;

import android.content.Context;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.record.TimeRecorder;

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import app.report.ConfigStore;
import app.report.GlobalConfig;
import app.report.InterProcessLock;
import app.report.ReportBroadcasts;
import app.report.CommonUtil;
import app.report.StatHeader;
import app.report.storage.ReportFacade;
import app.watcher.WatcherManager;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 管理应用启动时的数据上报。
 */
public class AppStartManager {

    /**
     * Created by the first upload call under double-checked locking; volatile so other threads see
     * the executor only once it is fully assigned.
     */
    public static volatile ExecutorService uploadExecutor;
    /**
     * Read and written only inside the synchronized start, so the listener is registered at most
     * once per process.
     */
    public static boolean started = false;

    public static synchronized void start(final Context context) {
        if (!started) {
            started = true;
            int networkType = CommonUtil.getNetworkType(context);
            checkAndUpload(context, networkType);
            // Connectivity changes and screen-on events both run checkAndUpload again with the
            // reported network type; screen-off does nothing.
            ReportBroadcasts.addListener(context, new ReportBroadcasts.ConnectionListener() {
                @Override
                public void onConnectivityChanged(boolean connected, int networkType) {
                    AppStartManager.onNetworkChanged(context, networkType);
                }

                @Override
                public void onScreenOn(boolean connected, int networkType) {
                    AppStartManager.onNetworkChanged(context, networkType);
                }

                @Override
                public void onScreenOff() {
                }
            });
        }
    }

    public static void onNetworkChanged(Context context, int networkType) {
        checkAndUpload(context, networkType);
    }

    /**
     * Marks the current moment under both send keys, so isSentToday becomes true and the interval
     * used by isSendTimeExpired starts again.
     */
    public static void resetSendState(Context context) {
        TimeRecorder.markTime(context, TimeRecorder.Key.SurvivalSendDate.name());
        TimeRecorder.markTime(context, TimeRecorder.Key.SurvivalSendTime.name());
    }

    /**
     * Order matters: manual mode and safe mode suppress sending even when debug mode is on. Debug
     * mode sends on every call without checking timestamps. Any throwable is logged and swallowed,
     * so listener callbacks never throw from here.
     */
    public static void checkAndUpload(Context context, int networkType) {
        CommonUtil.logDebug("survivalFeedback", "当前网络名称：" + networkType);

        try {
            if (SdkConfig.isManualMode(context)) {
                return; // SDK 手动模式，不上传数据
            }
            if (SdkConfig.isSafeMode(context)) {
                return; // 安全模式，不上传数据
            }
            if (SdkConfig.isDebugMode(context)) {
                CommonUtil.logDebug("survivalFeedback", "当前开启了调试模式");
                upload(context); // 调试模式开启时，立刻进行上传
            } else if (networkType == -101) {
                if (!isSentToday(context)) {
                    upload(context);
                }
            } else {
                // Otherwise a send happens when today has not been covered yet, or when the
                // interval from GlobalConfig.getTimeIntervalBg has passed since the last
                // successful send.
                if (isSendTimeExpired(context) || !isSentToday(context)) {
                    upload(context);
                }
            }
        } catch (Throwable th) {
            CommonUtil.logException("AppStartManager", "", th);
        }
    }

    public static boolean isSentToday(Context context) {
        return TimeRecorder.isToday(context, TimeRecorder.Key.SurvivalSendDate.name());
    }

    public static boolean isSendTimeExpired(Context context) {
        return TimeRecorder.isExpired(context, TimeRecorder.Key.SurvivalSendTime.name(), GlobalConfig.getTimeIntervalBg(context));
    }

    public static void upload(Context context) {
        CommonUtil.logDebug("AppStartManager", "upload()");
        // The task below uses only the application context, not the one the caller passed in.
        final Context appContext = context.getApplicationContext();
        GlobalConfig.init(appContext);
        CommonUtil.logDebug("AppStartManager", "后台活跃上传服务已启动");

        final AppkeyAwaitTask task = new AppkeyAwaitTask(true) {
            @Override
            public void doWork() {

                InterProcessLock processLock = null;
                try {
                    // Loads configuration and sets up storage and report protocols on the worker
                    // thread before sending; storage and protocol setup are skipped when they are
                    // already done.
                    ConfigStore.load(appContext);
                    GlobalConfig.initialize(appContext);
                    if (!ReportFacade.isInitialized()) {
                        ReportFacade.init(appContext);
                    }
                    if (!DataReporter.hasProtocols()) {
                        DataReporter.initProtocols(appContext);
                    }
                    // If another holder already has the "app_start" lock, the task returns without
                    // sending, and the finally block still unlocks and closes the lock object.
                    processLock = InterProcessLock.forName(appContext, "app_start");
                    if (!processLock.tryLock()) {
                        CommonUtil.logDebug("AppStartManager", "locked");
                        return;
                    }
                    JSONObject header = StatHeader.getHeader(appContext,
                            CommonUtil.getOrInitAppKey(appContext));
                    JSONObject json = new JSONObject();
                    json.put("header", header);
                    json.put("type", 1);
                    CommonUtil.logDebug("AppStartManager", json.toString());
                    boolean success = DataReporter.sendNow(appContext, json);
                    // On failure the header is cached through ReportFacade.recordTimed at level
                    // L5, but only if nothing was cached yet today. Repeated failures on one day
                    // therefore store one record, and the send timestamps stay unchanged so later
                    // checks try again.
                    if (!success) {
                        CommonUtil.logDebug("AppStartManager", "发送失败，加入本地缓存");
                        if (!TimeRecorder.isToday(appContext, TimeRecorder.Key.SurvivalSaveDate.name())) {
                            ReportFacade.recordTimed(appContext, header, 1L, QHStatAgent.DataUploadLevel.L5);
                            TimeRecorder.markTime(appContext, TimeRecorder.Key.SurvivalSaveDate.name());
                        }
                    } else {
                        resetSendState(appContext);
                    }
                } catch (Throwable th) {
                    // The stack trace is reported through QHStatAgent only when flag 2 is set in
                    // the feedback configuration; the error is logged either way.
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        QHStatAgent.reportErrorWithLevel(appContext,
                                CommonUtil.getStackTrace(th), "dcsdk");
                    }
                    CommonUtil.logException("AppStartManager", "", th);
                } finally {
                    if (processLock != null) {
                        try {
                            processLock.unlock();
                            processLock.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        // Double-checked creation: the WatcherManager instance is obtained for this context first,
        // then it wraps a new executor that all later uploads share.
        if (uploadExecutor == null) {
            synchronized (AppStartManager.class) {
                if (uploadExecutor == null) {
                    WatcherManager.getInstance(appContext);
                    uploadExecutor = WatcherManager.wrapExecutor(CommonUtil.createExecutor());
                }
            }
        }
        uploadExecutor.execute(task);
    }
}
