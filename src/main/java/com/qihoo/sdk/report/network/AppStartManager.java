/*
 * Sends a survival report carrying the SDK header when init runs and again on network changes.
 * init runs a first check and registers a network listener that routes back into checkAndUpload.
 * That method decides from the mode flags and the stored send date and time whether to call
 * upload. upload queues a ReportTask on a lazily created single-thread executor; the task takes
 * the cross-process "app_start" file lock, sends the report and, on success, records the send date
 * and time through resetSendState for later checks to read. On a failed send the header is cached
 * offline at most once per day.
 */
package com.qihoo.sdk.report.network;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.FileLocker;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.HeaderManager;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.thread.ThreadPoolHelper;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 管理存活反馈上传任务的管理器
 */
public class AppStartManager {
    /**
     * Set once inside the synchronized init, so the first check and the listener registration
     * happen a single time per process.
     */
    private static boolean initialized;
    /**
     * Volatile so the double-checked creation in upload publishes a fully built executor to other
     * threads.
     */
    private static volatile ExecutorService executor;

    //网络变化回调入口
    public static void onNetworkChanged(Context context, int netcode) {
        checkAndUpload(context, netcode);
    }

    //启动时和网络变化后都会调用此方法
    private static void checkAndUpload(Context context, int netcode) {
        CommonUtil.logDebug("survivalFeedback", "当前网络名称：" + netcode);
        try {
            // Manual and safe modes suppress the survival report entirely, while debug mode below
            // skips every daily limit.
            if (QHConfig.isManualMode(context)) {
                return;
            }
            if (QHConfig.isSafeModel(context)) {
                return;
            }
            if (QHConfig.isDebugMode(context)) {
                CommonUtil.logDebug("survivalFeedback", "当前开启了调试模式");
                upload(context);
                return;
            }
            // For netcode -101 only today's SurvivalSendDate mark counts, and the background
            // interval is not consulted.
            if (netcode == -101) {
                if (!wasSentToday(context)) {
                    upload(context);
                }
                return;
            }
            // Otherwise a send starts when the GlobalConfig background interval has elapsed since
            // the stored SurvivalSendTime, or when today has no SurvivalSendDate mark; either
            // condition alone is enough.
            if (isSendTimeDue(context) || !wasSentToday(context)) {
                upload(context);
            }
        } catch (Throwable e) {
            // Failures in the mode or flag checks are logged and swallowed, so a network callback
            // never throws from here.
            CommonUtil.logError("AppStartManager", "", e);
        }
    }

    //判断是否发送过
    private static boolean wasSentToday(Context context) {
        return DailyFlagStore.isMarkedToday(context, DailyFlagStore.DailyFlagKey.SurvivalSendDate.name());
    }

    //判断时间盒子
    private static boolean isSendTimeDue(Context context) {
        return DailyFlagStore.isIntervalElapsed(context, DailyFlagStore.DailyFlagKey.SurvivalSendTime.name(),
                GlobalConfig.getTimeIntervalBg(context));
    }

    // 发送上传任务
    private static void upload(Context context) {
        CommonUtil.logDebug("AppStartManager", "upload()");

        // The queued task captures the application context rather than the caller's context.
        final Context appContext = context.getApplicationContext();
        GlobalConfig.init(appContext);
        CommonUtil.logDebug("AppStartManager", "后台活跃上传服务已启动");

        ReportTask task = new ReportTask(true) {
            @Override
            public final void runTask() {
                FileLocker fileLocker = null;
                try {
                    // The task may run before the rest of the SDK is set up, so it initializes
                    // prefs and config and, if not yet initialized, the offline cache and the
                    // reporter.
                    DefaultPrefs.init(appContext);
                    GlobalConfig.loadConfig(appContext);
                    if (!OfflineCache.isInitialized()) {
                        OfflineCache.init(appContext);
                    }
                    if (!NetworkReporter.isInitialized()) {
                        NetworkReporter.init(appContext);
                    }
                    // The "app_start" file lock keeps two processes from sending at once; when
                    // tryLock fails the task returns without sending, and the finally block still
                    // unlocks and closes the locker.
                    fileLocker = FileLocker.open(appContext, "app_start");
                    if (!fileLocker.tryLock()) {
                        CommonUtil.logDebug("AppStartManager", "locked");
                        return;
                    }
                    JSONObject fullHeader = HeaderManager.getHeader(appContext, CommonUtil.getAppKey(appContext));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("header", fullHeader);
                    // Payload shape: {"header": <full header>, "type": 1}.
                    jsonObject.put("type", 1);
                    CommonUtil.logDebug("AppStartManager", jsonObject.toString());
                    // On failure only the header is saved, at level L5, and the SurvivalSaveDate
                    // mark limits that to one cached copy per day; the send flags stay unset, so
                    // the next check tries again.
                    if (!NetworkReporter.sendNow(appContext, jsonObject)) {
                        CommonUtil.logDebug("AppStartManager", "发送失败，加入本地缓存");
                        if (!DailyFlagStore.isMarkedToday(appContext, DailyFlagStore.DailyFlagKey.SurvivalSaveDate.name())) {
                            OfflineCache.save(appContext, fullHeader, 1L, QHStatAgent.DataUploadLevel.L5);
                            DailyFlagStore.markToday(appContext, DailyFlagStore.DailyFlagKey.SurvivalSaveDate.name());
                        }
                    } else {
                        // Only a successful send marks today and stores the time, which is what
                        // wasSentToday and isSendTimeDue read later.
                        AppStartManager.resetSendState(appContext);
                    }
                } catch (Throwable e) {
                    // Errors go to QHStatAgent.onError only when getFlag on the feedback setting
                    // with 2 is true; they are logged in every case.
                    if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                        QHStatAgent.onError(appContext, CommonUtil.getStackTrace(e), "dcsdk");
                    }
                    CommonUtil.logError("AppStartManager", "", e);
                } finally {
                    if (fileLocker != null) {
                        try {
                            fileLocker.unlock();
                            fileLocker.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
        // Double-checked locking creates the single-thread executor once, so survival tasks run
        // one at a time in submission order.
        if (executor == null) {
            synchronized (AppStartManager.class) {
                if (executor == null) {
                    ThreadPoolHelper.init(appContext);
                    executor = ThreadPoolHelper.wrap(CommonUtil.newSingleThreadExecutor());
                }
            }
        }
        executor.execute(task);


    }

    /**
     * 初始化方法，开启后台存活上传功能
     */
    public static synchronized void init(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        //进行一次检查并上传
        int networkTypeCode = CommonUtil.getNetworkType(context);
        // The first check runs on the caller's thread before the listener is registered.
        checkAndUpload(context, networkTypeCode);

        //设置监听器
        NetworkMonitor.register(context, new NetworkMonitor.NetworkListener() {
            // Connect and type-change events both route to the same check with the new subtype,
            // and background events are ignored.
            @Override
            public void onNetworkConnected(boolean available, int networkSubtype) {
                AppStartManager.onNetworkChanged(context, networkSubtype);
            }

            @Override
            public void onNetworkTypeChanged(boolean available, int networkSubtype) {
                AppStartManager.onNetworkChanged(context, networkSubtype);
            }

            @Override
            public void onBackground() {
            }
        });
    }

    /**
     * Public so other code can mark the survival report as sent: it marks today under
     * SurvivalSendDate and stores the current time under SurvivalSendTime.
     */
    public static void resetSendState(Context context) {
        DailyFlagStore.markToday(context, DailyFlagStore.DailyFlagKey.SurvivalSendDate.name());
        DailyFlagStore.saveCurrentTime(context, DailyFlagStore.DailyFlagKey.SurvivalSendTime.name());
    }
}
