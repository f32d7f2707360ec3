/*
 * Sets up the process-wide stall monitor once and provides helpers that wrap executors so their
 * tasks are timed. The singleton's constructor creates the shared monitor, installs a listener
 * that uploads stall reports, and starts a ticker: a five-second scheduler in debug mode, or the
 * system time-tick broadcast otherwise. When the configuration check at construction or wrapping
 * is on, monitoring is skipped and executors are returned as they are. On each tick the listener
 * flags targets running longer than the threshold and uploads a compressed JSON report on one
 * background thread. It suppresses repeats by target id until the target is reset or unregistered.
 */
package app.watcher2;

import android.content.Context;

import com.qihoo.mysdk.report.QHStatAgent;

import app.net.ReportConfig;
import app.net.support.CommonUtil;
import app.net.support.GlobalConfig;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WatcherManager {

    public static volatile WatcherManager instance = null;
    public static volatile Context appContext = null;
    public static WatcherMonitor.WatcherListener listener;
    /**
     * Set only by the constructor; getInstance must run before the wrap helpers, or they pass a
     * null monitor to the proxies.
     */
    public static volatile WatcherMonitor monitor;
    /**
     * The time in milliseconds a running task may exceed before it counts as stalled; debug mode
     * lowers it to 5000.
     */
    public static long maxTickMillis = 30000L;

    public static long getMaxTickMillis() {
        return maxTickMillis;
    }

    public WatcherManager(Context context) {
        if (ReportConfig.isAbTestEnabled()) {
            // 被禁用
            CommonUtil.logW("WatcherHandlerManager", "time tick monitor is disable", null);
            return;
        }
        monitor = new WatcherMonitor();
        listener = new ReportingListener();
        // Debug mode samples every five seconds against a five-second threshold, while the
        // time-tick broadcast arrives once a minute against the default 30 seconds, so a task 45
        // seconds in at a tick is reported.
        if (ReportConfig.isDebugMode(context)) {
            maxTickMillis = 5000L;
            monitor.ticker = monitor.new ScheduledTicker();
        } else {
            monitor.ticker = monitor.new BroadcastTicker(context);
        }
        // The listener is added before the ticker starts, because the scheduled ticker fires its
        // first tick immediately.
        monitor.listeners.add(listener);
        monitor.ticker.start();
    }


    /**
     * appContext is captured from the first caller even outside the lock; instance uses
     * double-checked locking on the volatile field, so only one manager, and thus one monitor and
     * ticker, is created.
     */
    public static WatcherManager getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (WatcherManager.class) {
                if (instance == null) {
                    instance = new WatcherManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 替代普通线程池，通过invoke代理，先将runnable和callable进行包装再进行提交到线程池
     */
    public static ExecutorService wrapExecutor(ExecutorService original) {
        if (ReportConfig.isAbTestEnabled()) {
            // 被禁用
            CommonUtil.logW("WatcherHandlerManager", "time tick monitor is disable", null);
            return original;
        }
        return WatcherExecutors.wrapExecutor(original, monitor);
    }


    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService original) {
        if (ReportConfig.isAbTestEnabled()) {
            // 被禁用
            CommonUtil.logW("WatcherHandlerManager", "time tick monitor is disable", null);
            return original;
        }
        return WatcherExecutors.wrapScheduledExecutor(original, monitor);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Keys on the identity id alone, so two targets of different classes with equal hash codes
     * share one suppression entry.
     */
    public static final class ReportingListener implements WatcherMonitor.WatcherListener {
        public final Set<Long> reportedIds = new HashSet<Long>();

        @Override
        public final void onReset(WatchedTarget target) {
            CommonUtil.logD("WatcherHandlerImpl", "onTargetReset: " + target);
            this.reportedIds.remove(target.getIdentity().id);
        }

        @Override
        public final void onRegistered(WatchedTarget target) {
            CommonUtil.logD("WatcherHandlerImpl", "onTargetRegistered: " + target);
        }

        @Override
        public final void onStarted(WatchedTarget target) {
            CommonUtil.logD("WatcherHandlerImpl", "onTargetStarted: " + target);
        }

        /**
         * Called on unregister, so a reused task object can be reported on a later run.
         */
        @Override
        public final void onStopping(WatchedTarget target) {
            CommonUtil.logD("WatcherHandlerImpl", "onTargetStopping: " + target);
            this.reportedIds.remove(target.getIdentity().id);
        }

        @Override
        public final void onStalled(final WatchedTarget target) {
            CommonUtil.logD("WatcherHandlerImpl", "process: " + target);
            // The id is recorded before any checks, so even when the upload is skipped below, the
            // target is not reported again until it is reset or unregistered.
            this.reportedIds.add(target.getIdentity().id);
            // Uploading goes ahead only when both the auto-report and manual-upload settings are
            // off and a network is available.
            if (ReportConfig.isAutoReportEnabled(getAppContext())) {
                return;
            }
            if (ReportConfig.isManualUploadEnabled(getAppContext())) {
                return;
            }
            if (!CommonUtil.hasNetwork(getAppContext())) {
                return;
            }
            try {
                // The upload reads the target's fields when it runs, not when the stall was seen,
                // so a reset in between yields a start time of -1, zero tick time and no tick
                // stack.
                Runnable run = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("enqueueTime", target.enqueueTime);
                            data.put("tickTime", target.tickDelay);
                            data.put("startTime", target.startTime);
                            data.put("info", target.getIdentity().toString());
                            StackTraceElement[] temStack = target.callerStack;
                            // Each stack is flattened to one frame per line; a null or empty stack
                            // leaves its key out.
                            if (temStack != null
                                    && temStack.length > 0) {
                                StringBuilder sb = new StringBuilder();
                                int length = temStack.length;
                                for (int i = 0; i < length; ++i) {
                                    StackTraceElement e = temStack[i];
                                    sb.append(e.toString()).append("\n");
                                }
                                data.put("callerStack", sb.toString());
                            }
                            temStack = target.tickStack;
                            if (temStack != null
                                    && temStack.length > 0) {
                                StringBuilder sb = new StringBuilder();
                                int length = temStack.length;
                                for (int i = 0; i < length; ++i) {
                                    StackTraceElement e = temStack[i];
                                    sb.append(e.toString()).append("\n");
                                }
                                data.put("tickStack", sb.toString());
                            }
                            data.put("packageName", getAppContext().getPackageName());
                            data.put("channel", QHStatAgent.k(getAppContext()));
                            data.put("appkey", CommonUtil.getAppKey());
                            data.put("androidId", CommonUtil.getAndroidId());
                            data.put("ldid", CommonUtil.getLDId());
                            data.put("isDebug", ReportConfig.isDebugMode(
                                    getAppContext()));
                            data.put("maxTime", WatcherManager.getMaxTickMillis());
                            String jsonData = data.toString();
                            CommonUtil.logD("WatcherHandlerImpl", "jsonData: " + jsonData);
                            // The JSON is compressed and sent as a form body under the content
                            // parameter.
                            String params = "p=msdk&content=" +
                                    CommonUtil.compressToString(jsonData);
                            HttpURLConnection connection = null;
                            try {
                                connection = CommonUtil.makeConnection(GlobalConfig.reportUrl, "POST", params, "UTF-8");
                                int code = connection.getResponseCode();
                                // Any status other than 200 becomes an exception, so it is logged
                                // like a network failure; nothing retries.
                                if (code != 200) {
                                    throw new Exception("upload failed");
                                }
                            } catch (Throwable e) {
                                CommonUtil.logException("WatcherHandlerImpl", "readFromPath", e);
                                throw new Exception(e);
                            } finally {
                                if (connection != null) {
                                    CommonUtil.closeQuietly(connection.getInputStream());
                                }
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        } catch (Throwable e) {
                            CommonUtil.logException("WatcherHandlerImpl", "process", e);
                        }
                    }
                };
                // Submitted to the shared upload executor so the tick, which holds the monitor
                // lock, does not wait on the network.
                getExecutor().submit(run);
            } catch (Throwable e) {
                CommonUtil.logException("WatcherHandlerImpl", "", e);
            }

        }

        @Override
        public final boolean isStalled(WatchedTarget target) {
            // A target is stalled only when its last measured delay exceeds the threshold and its
            // id is not yet reported; for example, 35000 ms against 30000 qualifies once.
            return target.tickDelay > WatcherManager.getMaxTickMillis() && !reportedIds.contains(target.getIdentity().id);
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Core size zero, one maximum thread and zero keep-alive: uploads run one at a time in queue
     * order, and the thread exits as soon as the queue is empty.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
}
