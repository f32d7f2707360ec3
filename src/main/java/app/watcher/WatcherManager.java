/*
 * Sets up a single monitor with an uploading listener and a tick trigger, then hands out proxies
 * that time the tasks run by application executors. In debug mode the constructor picks a 5 second
 * trigger and a 5000 ms limit; otherwise it uses the minute tick with 30000 ms, and it does
 * nothing at all when session tracking is on. When a tick finds a task over the limit, the
 * listener marks it reported. Unless manual or safe mode is set or the network is down, it then
 * posts a compressed JSON description on a one-thread upload executor.
 */
package app.watcher;

import android.content.Context;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.GlobalConfig;

import com.qh360.fdc.report.QHStatAgent;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 框架埋点核心类, 对{@link ExecutorService}与{@link ScheduledExecutorService}进行监测，在任务超时时上报相应信息
 */
public class WatcherManager {
    /**
     * 设置超时时间, 单位：毫秒
     */
    public static long maxTickTime = 30000;
     /**
     * 超时检测单例
     */
    public volatile static TargetWatcherMonitor monitor;
     /**
     * 上下文
     */
    public volatile static Context appContext;
     /**
     * 监控列表兼上报类
     */
    public static TargetWatcherMonitor.WatcherListener listener;
     /**
     * 上报线程池
     */
    public static ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
     /**
     * 当前类实例
     */
    public volatile static WatcherManager instance;

    /**
     * 获取超时时间
     * @return 返回超时时间
     */
    public static long getMaxTickTime(){
        return maxTickTime;
    }

    public WatcherManager(Context ctx) {
        // When this returns early, monitor stays null; the wrap methods make the same check and
        // return the executor unchanged.
        if (SdkConfig.isSessionTracking()) {
            CommonUtil.logWarn("WatcherHandlerManager", "time tick monitor is disable", null);
            return;
        }
        monitor = new TargetWatcherMonitor();
        listener = new UploadingWatcherListener() ;
        if (SdkConfig.isDebugMode(ctx)) {
            // maxTickTime is static, so this lowered limit applies to every later isLagging check.
            maxTickTime = 5000;
            monitor.trigger = monitor.new ScheduledTickTrigger();
        } else {
            monitor.trigger = monitor.new TimeTickReceiverTrigger(ctx);
        }
        // The listener is added before start so that the first tick, which runs at once in debug
        // mode, can already report.
        monitor.listeners.add(listener);
        monitor.trigger.start();
    }
    /**
     * 获取 WatcherManager 单例对象
     */
    public static WatcherManager getInstance(Context ctx) {
        // appContext keeps the first caller's application context rather than an activity, and
        // later calls with other contexts do not change it.
        if (appContext == null) {
            appContext = ctx.getApplicationContext();
        }
        // This is double-checked locking: instance is volatile, so other threads see a fully built
        // manager without taking the class lock on each call.
        if (instance == null) {
            synchronized (WatcherManager.class) {
                if (instance == null) {
                    instance = new WatcherManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 传入一个线程池返回一个代理线程池，并对线程池中的任务进行执行时间监控
     * @param e  需要代理的线程池
     * @return  返回代理线程池
     */
    public static ExecutorService wrapExecutor(ExecutorService e) {
        if (SdkConfig.isSessionTracking()) {
            CommonUtil.logWarn("WatcherHandlerManager", "time tick monitor is disable", null);
            return e;
        }
        // monitor is set by the constructor, so getInstance must run first; otherwise the proxy
        // holds a null monitor.
        return MonitoredExecutors.monitorExecutor(e,monitor);
    }
    /**
     * 传入一个定时轮询线程池返回一个代理定时轮询线程池，并对线程池中的任务进行执行时间监控
     * @param e  需要代理的线程池
     * @return  返回代理线程池
     */
    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService e) {
        if (SdkConfig.isSessionTracking()) {
            CommonUtil.logWarn("WatcherHandlerManager", "time tick monitor is disable", null);
            return e;
        }
        // The same precondition as wrapExecutor applies here.
        return MonitoredExecutors.monitorScheduledExecutor(e,monitor);
         }
    /**
     * 获取上下文
     * @return  返回上下文
     */
    public static Context getAppContext(){
        return appContext;
    }
     /**
     * 获取线程池
     * @return  返回上报线程池
     */
    public static ExecutorService getExecutor(){
        return executor;
    }
      /**
     * 接口{@link TargetWatcherMonitor.WatcherListener}的实现
     */
    public static final class UploadingWatcherListener implements TargetWatcherMonitor.WatcherListener {

        /**
         * Holds the ids already reported. An id stays here until its task is stopped or reset, so
         * each run is reported at most once.
         */
        public final Set<Long> reportedIds = new HashSet<Long>();

        @Override
        public final void onLagDetected(final WatchedTarget watchedTarget) {
            CommonUtil.logDebug("WatcherHandlerImpl", "process: " + watchedTarget);
            // The id is recorded before the mode and network checks, so a lag skipped here is not
            // reported later during the same run.
            reportedIds.add(watchedTarget.getKey().targetId);
            if (SdkConfig.isManualMode(WatcherManager.getAppContext()))
                return;
            if (SdkConfig.isSafeMode(WatcherManager.getAppContext()))
                return;
            if (!CommonUtil.isNetworkAvailable(WatcherManager.getAppContext()))
                return;
            try {
                Runnable target = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            JSONObject json = new JSONObject();
                            // Times are elapsedRealtime milliseconds, so they count from boot
                            // rather than being wall-clock dates.
                            json.put("enqueueTime", watchedTarget.enqueueTime);
                            json.put("tickTime", watchedTarget.tickTime);
                            json.put("startTime", watchedTarget.startTime);
                            json.put("info", watchedTarget.getKey().toString());
                            // Stacks are joined one frame per line; a stack that is empty or
                            // missing is left out of the JSON.
                            if (watchedTarget.callerStack != null && watchedTarget.callerStack.length > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (StackTraceElement e : watchedTarget.callerStack) {
                                    builder.append(e.toString()).append("\n");
                                }
                                json.put("callerStack", builder.toString());
                            }
                            if (watchedTarget.tickStack != null && watchedTarget.tickStack.length > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (StackTraceElement e : watchedTarget.tickStack) {
                                    builder.append(e.toString()).append("\n");
                                }
                                json.put("tickStack", builder.toString());
                            }
                            // The identifying fields come from shared utilities: package name,
                            // channel, app key, device ids and the debug flag, plus the active
                            // limit.
                            json.put("packageName", WatcherManager.getAppContext().getPackageName());
                            json.put("channel", QHStatAgent.getChannel(WatcherManager.getAppContext()));
                            json.put("appkey", CommonUtil.getAppKey());
                            WatcherManager.getAppContext();
                            json.put("androidId", CommonUtil.getAndroidId());
                            json.put("ldid", CommonUtil.getLdId());
                            json.put("isDebug", SdkConfig.isDebugMode(WatcherManager.getAppContext()));
                            json.put("maxTime", getMaxTickTime());

                            String jsonStr = json.toString();
                            CommonUtil.logDebug("WatcherHandlerImpl", "jsonData: " + jsonStr);
                            // The compressed text is sent as the content form field next to
                            // p=msdk, encoded as UTF-8.
                            String content = CommonUtil.compressString(jsonStr);

                            StringBuilder sb = new StringBuilder();
                            sb.append("p=msdk");
                            sb.append("&");
                            sb.append("content=");
                            sb.append(content);
                            String param = sb.toString();

                            HttpURLConnection conn = null;
                            try {
                                conn = CommonUtil.openConnection(GlobalConfig.reportUrl, "POST", param, "UTF-8");
                                if (conn.getResponseCode() != 200) {
                                    // A reply other than 200 is treated as a failure. It is logged
                                    // and rethrown to the outer catch, which only logs, so nothing
                                    // is retried.
                                    throw new Exception("upload failed");
                                }
                            } catch (Throwable e) {
                                CommonUtil.logException("WatcherHandlerImpl", "readFromPath", e);
                                throw new Exception(e);
                            } finally {
                                if (conn != null) {
                                    // The response stream is closed before disconnecting, which
                                    // releases the connection even after a failed reply.
                                    CommonUtil.closeQuietly(conn.getInputStream());
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }

                        } catch (Throwable e) {
                            CommonUtil.logException("WatcherHandlerImpl", "process", e);
                        }
                    }
                };
                // The executor has one thread and an unbounded queue, so uploads run one at a
                // time, away from the tick that holds the monitor's lock.
                WatcherManager.getExecutor().submit(target);
            } catch (Throwable e) {
                CommonUtil.logException("WatcherHandlerImpl", "", e);
            }
        }

        @Override
        public final void onTargetStopping(WatchedTarget target) {
            CommonUtil.logDebug("WatcherHandlerImpl", "onTargetStopping: " + target);
            // Removing the id lets a later task with the same hash code be reported.
            reportedIds.remove(target.getKey().targetId);
        }

        @Override
        public final boolean isLagging(WatchedTarget target) {
            // Example: with the 30000 ms limit, a tickTime of 31000 lags once; on the next tick
            // the id is found in reportedIds and this returns false.
            return target.tickTime > getMaxTickTime() && !reportedIds.contains(target.getKey().targetId);
        }

        @Override
        public final void onTargetReset(WatchedTarget target) {
            CommonUtil.logDebug("WatcherHandlerImpl", "onTargetReset: " + target);
            // Clearing the id lets the next run of a repeating task be reported again.
            reportedIds.remove(target.getKey().targetId);
        }

        @Override
        public final void onTargetStarted(WatchedTarget target) {
            CommonUtil.logDebug("WatcherHandlerImpl", "onTargetStarted: " + target);
        }

        @Override
        public final void onTargetRegistered(WatchedTarget target) {
            CommonUtil.logDebug("WatcherHandlerImpl", "onTargetRegistered: " + target);
        }
    }
}
