/*
 * Reports app start at most once per process start-up and again whenever the device reconnects or
 * the screen turns on. sendFeedback decides from the stored send records whether an upload is due.
 * uploadAppStart runs the upload on a lazily created shared executor. A file lock named app_start
 * stops overlapping uploads, a successful send clears the records, and a failed one falls back to
 * ReportManager's local queue.
 */
package sdk.report.network;

import android.content.Context;

import com.qihoo.mysdk.report.QHStatAgent;
import com.qihoo.mysdk.report.a.aa;

import app.net.ReportConfig;
import app.net.BackgroundTask;
import app.net.support.BroadcastManager;
import app.net.support.CommonUtil;
import app.net.support.EventTracker;
import app.net.support.FileLocker;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.report2.ReportManager;
import app.watcher2.WatcherManager;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AppStartManager {

    /**
     * Created once by uploadAppStart under a double-checked lock; it is volatile so other threads
     * see the assigned executor rather than null.
     */
    public volatile static ExecutorService executor = null;
    /**
     * Only read and written inside the synchronized init, so any later init call returns without
     * registering a second listener.
     */
    public static boolean started = false;

    public static synchronized void init(final Context context) {
        if (started) return;
        started = true;
        sendFeedback(context, CommonUtil.getNetworkType(context) /* 获取当前网络状态 */);
        // Network changes and screen-on both re-run the same due-check, so a missed report is
        // retried when connectivity or the user returns; screen-off does nothing.
        BroadcastManager.addListener(context, new BroadcastManager.ConnectionListener() {
            @Override
            public void onNetworkChanged(boolean connected, int type) {
                retryFeedback(context, type);
            }

            @Override
            public void onScreenOn(boolean unlocked, int type) {
                retryFeedback(context, type);
            }

            @Override
            public void onScreenOff() {

            }
        });
    }

    public static void retryFeedback(Context context, int type) {
        sendFeedback(context, type);
    }

    /**
     * Resets the two keys that wasSentToday and isSendTimeExpired read; called after a successful
     * send in uploadAppStart.
     */
    public static void clearSendRecord(Context context) {
        aa.d(context, aa.a_2.SurvivalSendDate.name());
        aa.a(context, aa.a_2.SurvivalSendTime.name());
    }

    public static void sendFeedback(final Context context, int networkType) {
        CommonUtil.logD("survivalFeedback", "当前网络名称：" + networkType);
        try {
            // Either reporting switch being enabled skips this report entirely, before debug mode
            // is even considered.
            if (ReportConfig.isAutoReportEnabled(context)) {
                return;
            }
            if (ReportConfig.isManualUploadEnabled(context)) {
                return;
            }
            // 调试模式下直接上传
            if (ReportConfig.isDebugMode(context)) {
                CommonUtil.logD("survivalFeedback", "当前开启了调试模式");
                uploadAppStart(context);
                return;
            }
            // For type -101 the daily test is the only one; for any other type an expired interval
            // or no send today each trigger an upload, so the interval can force several uploads
            // in one day.
            if (networkType == -101) {
                // 一天只发送一次
                if (!wasSentToday(context)) {
                    uploadAppStart(context);
                }
            } else {
                // 如果超过预设的最小轮询时间没有发送，则重新发送
                if (isSendTimeExpired(context)) {
                    uploadAppStart(context);
                } else if (!wasSentToday(context)) {
                    uploadAppStart(context);
                }
            }
        } catch (final Throwable e) {
            CommonUtil.logException("AppStartManager", "", e);
        }
    }

    public static boolean wasSentToday(Context context) {
        return aa.c(context, aa.a_2.SurvivalSendDate.name());
    }

    /**
     * The interval comes from GlobalConfig.getTimeIntervalBg and is passed along with the
     * SurvivalSendTime key.
     */
    public static boolean isSendTimeExpired(Context context) {
        return aa.b(context, aa.a_2.SurvivalSendTime.name(), GlobalConfig.getTimeIntervalBg(context));
    }

    public static void uploadAppStart(Context context) {
        CommonUtil.logD("AppStartManager", "upload()");
        Context appContext = context.getApplicationContext();
        GlobalConfig.initAppContext(appContext);
        CommonUtil.logD("AppStartManager", "后台活跃上传服务已启动");
        final Context finalAppContext = appContext;
        BackgroundTask task = new BackgroundTask(true) {
            @Override
            public void runTask() {
                FileLocker locker = null;
                try {
                    // 初始化事件跟踪服务
                    EventTracker.startTracking(finalAppContext);
                    GlobalConfig.initConfig(finalAppContext);
                    // 初始化事件统计服务
                    if (!ReportManager.isReady()) {
                        ReportManager.init(finalAppContext);
                    }
                    // 初始化网络传输服务
                    if (!ReportNetwork.hasNetworks()) {
                        ReportNetwork.initNetworks(finalAppContext);
                    }
                    // 文件锁
                    locker = FileLocker.forContext(finalAppContext, "app_start");
                    // When tryLock fails, another holder already has app_start, so this run
                    // returns without building or sending a packet.
                    if (!locker.tryLock()) {
                        CommonUtil.logD("AppStartManager", "locked");
                        return;
                    }
                    // 添加发送数据报的Header部分
                    JSONObject header = Header.getHeader(finalAppContext, CommonUtil.readAppKey(finalAppContext));
                    // 构造启动事件数据包
                    JSONObject obj = new JSONObject();
                    obj.put("header", header);
                    // 包类型：1,存活统计事件数据
                    obj.put("type", 1);
                    CommonUtil.logD("AppStartManager", obj.toString());
                    // 优先发送, 如果发送失败, 保存到本地
                    if (!ReportNetwork.sendNow(finalAppContext, obj)) {
                        CommonUtil.logD("AppStartManager", "发送失败，加入本地缓存");
                        if (!aa.c(finalAppContext, aa.a_2.SurvivalSaveDate.name())) {
                            ReportManager.reportEvent(finalAppContext, header, 1L, QHStatAgent.DataUploadLevel.L5);
                            aa.d(finalAppContext, aa.a_2.SurvivalSaveDate.name());
                        }
                    } else {
                        clearSendRecord(finalAppContext);
                    }
                } catch (final Throwable e) {
                    // Errors are forwarded to QHStatAgent only when CommonUtil.isFlagSet reports
                    // flag 2 in GlobalConfig.getFeedback(); otherwise they are just logged.
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        QHStatAgent.n(finalAppContext,
                                CommonUtil.getErrorInfo(e), "dcsdk");
                    }
                    CommonUtil.logException("AppStartManager", "", e);
                } finally {
                    if (null != locker) {
                        try {
                            locker.unlock();
                            locker.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        // The outer test avoids locking on every upload, and the inner test stops two threads from
        // each building an executor; WatcherManager is initialised before the new executor is
        // wrapped.
        if (executor == null) {
            synchronized (AppStartManager.class) {
                if (executor == null) {//双重判断
                    WatcherManager.getInstance(finalAppContext);
                    executor = WatcherManager.wrapExecutor(CommonUtil.newExecutor());
                }
            }
        }
        executor.execute(task);
    }
}
