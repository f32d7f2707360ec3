/*
 * A process-wide singleton that schedules periodic uploads of cached report data and guards each
 * upload with a cross-process file lock. start takes effect only from the stopped state;
 * setUploadInterval then computes the first delay from the last tick time. It either schedules
 * UploadRunnable at a fixed rate in seconds or stops when that delay exceeds maxDelay. upload
 * keeps at most one upload task in flight, writes the tick time to a shared file and loops over
 * cache flushes while data is pending. stop cancels the schedule and notifies StopCallback once
 * per running period.
 */
package com.qihoo.sdk.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.FileLocker;
import com.qihoo.sdk.report.common.FileUtil;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.thread.ThreadPoolHelper;
import com.qihoo.sdk.report.network.NetworkReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 上传定时器,主要用于上报任务
 */
public final class UploadTimer {

    /**
     * Created lazily by the synchronized getInstance; only the first caller's context is used, and
     * later calls return the same instance.
     */
    private static UploadTimer instance;
    public final Context appContext;

    /**
     * 单次上传时的最大重试次数
     */
    private final int maxRetries = 3;
    /**
     * Counts extra upload passes; it carries over between uploads and is reset only from outside
     * this class, which caps the passes per reset at four.
     */
    public int retryCount;
    /**
     * 首次触发的延迟超过此秒数时停止定时器
     */
    private long maxDelay = 30;
    /**
     * 定时任务是否停止
     */
    private boolean stopped = true;
    /**
     * 初始化使用的间隔
     */
    private long initialInterval = 0;
    /**
     * 上传触发的次数
     */
    public long uploadCount = 0;
    private ScheduledExecutorService timerExecutor;
    private ExecutorService uploadExecutor;
    /**
     * 上报间隔，0表示不进行上报
     */
    public long interval;
    public StopCallback stopCallback;
    public long lastTickTime;
    /**
     * True until the first upload attempt gets past the lock, so that first attempt runs even when
     * no network is detected.
     */
    public boolean needRetry = true;
    private ScheduledFuture timerFuture;
    private Future<?> uploadFuture;

    /**
     * Registers a listener that stops the timer one second after the app goes to the background,
     * unless background upload is enabled.
     */
    private UploadTimer(Context context) {
        appContext = context.getApplicationContext();
        NetworkMonitor.register(appContext, new NetworkMonitor.NetworkListener() { // from class: com.qihoo.sdk.report.timer.UploadTimer.1
            @Override
            public final void onNetworkConnected(boolean available, int networkType) {
            }

            @Override
            public final void onNetworkTypeChanged(boolean available, int networkType) {
            }

            @Override
            public final void onBackground() {
                if (!QHConfig.isEnabledBackgroundUpload()) {
                    new Thread(new Runnable() { // from class: com.qihoo.sdk.report.timer.UploadTimer.1.1
                        @Override
                        public final void run() {
                            try {
                                Thread.sleep(1000L);
                                UploadTimer.this.stop();
                            } catch (Exception ignored) {
                            }
                        }
                    }).start();
                }
            }
        });
        // maxDelay, in seconds, is replaced by the configured report timer max time.
        maxDelay = GlobalConfig.getReportTimerMaxTime(context);
    }

    public static synchronized UploadTimer getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTimer(context);
        }
        return instance;
    }

    /**
     * 读取上次tick时间
     */
    private long readLastTickTime(long interval) {
        // Only multi-process mode refreshes the value from the shared "tick" file, and only when
        // the in-memory time already puts the next tick within maxDelay; for example, interval 60
        // with the last tick 50 s ago gives delay 10 ≤ 30, so the file is read.
        if (QHConfig.isMultiProcessMode()) {
            long currentTime = System.currentTimeMillis();
            long diff = Math.abs(currentTime - this.lastTickTime) / 1000;
            long delay = interval > diff ? interval - diff : 0L;
            if (delay <= this.maxDelay) {
                try {
                    String tickFilePath = GlobalConfig.getLockFilePath(appContext, "tick");
                    String lastTimeStr = FileUtil.readFile(tickFilePath);
                    CommonUtil.logDebug("Timer", "get lastTickTime:" + lastTimeStr);
                    // An empty or missing value keeps the current time, and a parse failure is
                    // logged and also keeps it.
                    if (!TextUtils.isEmpty(lastTimeStr)) {
                        this.lastTickTime = Long.parseLong(lastTimeStr);
                    }
                } catch (Exception e) {
                    CommonUtil.logError("Timer", "", e);
                }
            }
        }
        return this.lastTickTime;
    }

    public synchronized void start(long times) {
        CommonUtil.logDebug("Timer", "start 定时器 times: " + times);
        // Calls while running are ignored, so repeated network events do not reset the schedule;
        // the interval actually scheduled comes from the L5 configuration, not from times.
        if (this.stopped) {
            stopped = false;
            uploadCount = 0;
            initialInterval = QHConfig.isMultiProcessMode() ? 1 : times;
            // stop() shuts this executor down, so a new one is built after any stop.
            if (this.timerExecutor == null || this.timerExecutor.isShutdown()) {
                ThreadPoolHelper.init(appContext);
                this.timerExecutor = ThreadPoolHelper.wrap(Executors.newSingleThreadScheduledExecutor());
            }
            setUploadInterval(CommonUtil.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5));
        }
    }

    /**
     * The interval is in seconds; a value of 0 or less cancels the schedule and shuts both
     * executors down.
     */
    public final void setUploadInterval(long newInterval) {
        CommonUtil.logDebug("Timer", "上报间隔已由" + interval + "变更为：" + newInterval + "秒");
        this.interval = newInterval;
        // cancel(false) lets a tick that is already running finish, which matters when
        // UploadRunnable reschedules from inside its own tick.
        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            this.timerFuture.cancel(false);
        }
        if (interval > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long lastTickTime = readLastTickTime(interval);
            // Example: interval 60 and a last tick 45 s ago give firstDelay 15, while a last tick
            // 100 s ago gives 0 and fires at once; with lastTickTime still 0 the elapsed time is
            // huge, so the delay is 0.
            long elapsed = Math.abs(currentTimeMillis - lastTickTime) / 1000;
            long firstDelay = interval > elapsed ? interval - elapsed : 0L;
            CommonUtil.logDebug("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + firstDelay + ",span:" + elapsed + ",last:" + lastTickTime);
            // When the first tick is further off than maxDelay, for example interval 300 and a
            // last tick 10 s ago give 290 > 30, the timer stops instead of waiting.
            if (firstDelay > this.maxDelay) {
                stop();
                return;
            } else {
                // Ticks run UploadRunnable, which may call setUploadInterval again to change this
                // rate.
                this.timerFuture = this.timerExecutor.scheduleAtFixedRate(new UploadRunnable(this), firstDelay, interval, TimeUnit.SECONDS);
                return;
            }
        }
        if (this.timerExecutor != null) {
            this.timerExecutor.shutdown();
        }
        if (this.uploadExecutor != null) {
            this.uploadExecutor.shutdown();
        }
    }

    public final synchronized void upload() {
        CommonUtil.logDebug("Timer", "call method upload()");
        // Counts every call, including those skipped because an upload is still running.
        this.uploadCount++;
        // A call made while the previous upload future is unfinished only logs and returns.
        if (this.uploadFuture == null || this.uploadFuture.isDone()) {
            if (this.uploadExecutor == null || this.uploadExecutor.isShutdown()) {
                ThreadPoolHelper.init(appContext);
                this.uploadExecutor = ThreadPoolHelper.wrap(CommonUtil.newSingleThreadExecutor());
            }
            this.uploadFuture = this.uploadExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    // When the offline cache reports uploads disabled, the whole timer stops
                    // instead of uploading.
                    if (!OfflineCache.isUploadDisabled(appContext)) {
                        FileLocker fileLocker = null;
                        try {
                            CommonUtil.logDebug("Timer", "try upload data");
                            // The "report" file lock keeps processes from uploading concurrently;
                            // if another process holds it this attempt is dropped, and the outer
                            // finally still unlocks and closes the locker.
                            fileLocker = FileLocker.open(appContext, "report");
                            if (!fileLocker.tryLock()) {
                                CommonUtil.logDebug("Timer", "locked");
                                return;
                            }

                            CommonUtil.logDebug("Timer", "upload");
                            // The tick time goes to memory and to the shared "tick" file before
                            // sending, so readLastTickTime counts from this attempt even when the
                            // send fails.
                            lastTickTime = System.currentTimeMillis();
                            CommonUtil.logDebug("Timer", "update lastTickTime:" + lastTickTime);
                            String tickFilePath = GlobalConfig.getLockFilePath(appContext, "tick");
                            FileUtil.writeFile(tickFilePath, String.valueOf(lastTickTime));
                            try {
                                if (CommonUtil.isNetworkAvailable(appContext) || needRetry) {
                                    // Each pass syncs prefs, flushes the offline cache and sends
                                    // the next package. Starting from retryCount 0 with data
                                    // pending and network up, passes end at 1, 2 and 3, and the
                                    // fourth pass breaks on the cap; later calls make one pass
                                    // until retryCount is reset.
                                    do {
                                        DefaultPrefs.sync(appContext);
                                        if (OfflineCache.instance == null) {
                                            OfflineCache.init(appContext);
                                        }
                                        OfflineCache.instance.uploadAll();
                                        NetworkReporter.sendNextPackage();
                                        if (retryCount >= maxRetries) {
                                            break;
                                        }
                                        // The loop also ends as soon as no data is pending or the
                                        // network drops.
                                        if (!DefaultPrefs.hasPending(appContext)) {
                                            break;
                                        }
                                        if (!CommonUtil.isNetworkAvailable(appContext)) {
                                            break;
                                        }
                                        retryCount++;
                                    } while (true);
                                }
                                return;
                            } catch (Throwable e) {
                                CommonUtil.logError("Timer", "", e);
                                return;
                            } finally {
                                // Cleared after any attempt that got past the lock, so later ticks
                                // need a detected network.
                                needRetry = false;
                            }
                        } catch (Throwable e) {
                            CommonUtil.logError("Timer", "", e);
                        } finally {
                            if (fileLocker != null) {
                                try {
                                    fileLocker.unlock();
                                    fileLocker.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } else {
                        stop();
                    }
                }
            });
        } else {
            CommonUtil.logDebug("Timer", "now is uploading data");
        }
    }

    /**
     * 停止定时器
     */
    public final void stop() {
        // cancel(true) interrupts a tick in progress, unlike the cancel(false) used when
        // rescheduling.
        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            this.timerFuture.cancel(true);
        }
        if (this.timerExecutor != null && !this.timerExecutor.isShutdown()) {
            this.timerExecutor.shutdown();
        }
        if (this.uploadExecutor != null && !this.uploadExecutor.isShutdown()) {
            this.uploadExecutor.shutdown();
        }
        // The callback fires only on the running-to-stopped transition, so repeated stop() calls
        // notify once.
        if (this.stopCallback != null && !this.stopped) {
            this.stopCallback.onStop();
        }
        this.stopped = true;
        CommonUtil.logDebug("Timer", "stoped 定时器");
    }

    /**
     * Timer停止后回调
     */
    public interface StopCallback {
        /**
         * Set by NetworkService so the service stops itself when the timer stops.
         */
        void onStop();
    }
}
