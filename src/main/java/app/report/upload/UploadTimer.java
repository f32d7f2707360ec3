/*
 * Drives periodic upload of stored report data. A single-thread scheduled executor runs the timer,
 * and a separate upload executor does the sending. start() builds the timer executor and calls
 * scheduleUpload(), which aligns the first run with the last recorded tick and schedules
 * UploadTask at a fixed rate. Each UploadTask rechecks the configured interval, reschedules if it
 * changed, then calls upload(). upload() runs at most one send at a time, guarded in-process by
 * uploadFuture and across holders by a named inter-process lock. It records the tick time in
 * memory and in a file that getLastTickTime() reads back, and stop() tears both executors down so
 * the next start() rebuilds them.
 */
package app.report.upload;

import android.content.Context;
import android.text.TextUtils;

import com.qh360.fdc.report.QHStatAgent;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.ConfigStore;
import app.report.FileUtil;
import app.report.GlobalConfig;
import app.report.InterProcessLock;
import app.report.ReportBroadcasts;
import app.report.send.DataReporter;
import app.report.storage.ReportFacade;
import app.watcher.WatcherManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class UploadTimer {
    /**
     * Single shared instance created lazily by getInstance(); the application context of the first
     * caller is the one kept.
     */
    public static UploadTimer instance;
    public final Context context;
    public final int maxRetry = 3;
    /**
     * Upper bound in seconds on the first delay: scheduleUpload() stops the timer instead of
     * waiting longer than this. The constructor replaces the default with the configured maximum.
     */
    public long threshold = 30L;
    public ExecutorService uploadExecutor;
    public Future<?> uploadFuture;
    public ScheduledExecutorService timerExecutor;
    public ScheduledFuture timerFuture;
    /**
     * Current schedule period in seconds; UploadTask compares it with the freshly configured value
     * to detect a change.
     */
    public long reportInterval;
    /**
     * Wall-clock milliseconds of the last upload run that took the lock; 0 until one happens or
     * the persisted value is read back.
     */
    public long lastTickTime;
    public long initialDelay = 0L;
    public long uploadCount = 0L;
    /**
     * True until start() runs and again after stop(). start() does nothing while it is false, so
     * repeated starts do not stack schedules.
     */
    public boolean stopped = true;
    /**
     * Lets the first upload pass run even without a network; it is cleared after that pass.
     */
    public boolean retryPending = true;
    /**
     * Counts extra send passes over the whole life of this instance; once it reaches 3, every
     * upload makes a single pass.
     */
    public int retryCount = 0;

    public UploadTimer(Context context) {
        this.context = context.getApplicationContext();
        ReportBroadcasts.addListener(this.context, new ReportBroadcasts.ConnectionListener() {
            @Override
            public final void onConnectivityChanged(boolean connected, int type) {
            }

            @Override
            public final void onScreenOn(boolean on, int reason) {
            }

            @Override
            public final void onScreenOff() {
                // On screen off, unless background upload is enabled, the timer is stopped after a
                // one-second pause on a separate thread. An interruption or any failure during the
                // pause skips the stop.
                if (!SdkConfig.isBackgroundUploadEnabled()) {
                    (new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Thread.sleep(1000L);
                                UploadTimer.this.stop();
                            } catch (Exception e) {
                            }

                        }
                    })).start();
                }

            }
        });
        // Reads the configured maximum first delay after the listener is registered, using the
        // caller's context rather than the stored application context.
        this.threshold = GlobalConfig.getReportTimerMaxTime(context);
    }

    public static synchronized UploadTimer getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTimer(context);
        }

        return instance;
    }

    /**
     * cancel(true) interrupts a tick in progress, while shutdown() lets already submitted work
     * finish. Both executor fields stay non-null, so start() and upload() detect the shut-down
     * state and create new executors.
     */
    public final void stop() {
        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            this.timerFuture.cancel(true);
        }

        if (this.timerExecutor != null && !this.timerExecutor.isShutdown()) {
            this.timerExecutor.shutdown();
        }

        if (this.uploadExecutor != null && !this.uploadExecutor.isShutdown()) {
            this.uploadExecutor.shutdown();
        }

        this.stopped = true;
        CommonUtil.logDebug("Timer", "");
    }

    /**
     * When interval is positive, timerExecutor must already exist, so start() has to run first.
     * The old schedule is cancelled without interrupting because UploadTask calls this method from
     * inside the running tick.
     */
    public final void scheduleUpload(long interval) {
        CommonUtil.logDebug("Timer", "\u4e0a\u62a5\u95f4\u9694\u5df2\u7531" + this.reportInterval + "" + interval + "");
        this.reportInterval = interval;
        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            this.timerFuture.cancel(false);
        }

        long firstDelay = 0L;
        if (interval > 0L) {
            long now = System.currentTimeMillis();
            long lastTick = this.getLastTickTime(interval);
            // Seconds since the last tick; abs() keeps the value non-negative if the clock moved
            // backwards.
            long span = Math.abs(now - lastTick) / 1000L;
            // the first run only waits for what is left of the interval since the last tick
            if (interval > span) {
                // Example: an interval of 60 with the last tick 45 s ago gives span 45 and
                // firstDelay 15. A tick 90 s ago, or none yet (lastTickTime 0), leaves firstDelay
                // 0, so the task runs at once.
                firstDelay = interval - span;
            }

            CommonUtil.logDebug("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + firstDelay + ",span:" + span + ",last:" + lastTick);
            // With the default threshold of 30, an interval of 300 and a tick 10 s ago give
            // firstDelay 290, so the timer is stopped rather than left waiting.
            if (firstDelay > this.threshold) {
                this.stop();
                return;
            }

            // Each task reads the interval again, so the period can change without a restart.
            this.timerFuture = this.timerExecutor.scheduleAtFixedRate(new UploadTimer.UploadTask(this), firstDelay, interval, TimeUnit.SECONDS);
        } else {
            // A zero or negative interval turns uploading off by shutting down both executors; the
            // stopped flag keeps its value.
            if (this.timerExecutor != null) {
                this.timerExecutor.shutdown();
            }

            if (this.uploadExecutor != null) {
                this.uploadExecutor.shutdown();
            }
        }

    }

    /**
     * Synchronized so that the check on uploadFuture and the submit happen together. A call made
     * while a send is still running only bumps uploadCount and logs.
     */
    public final synchronized void upload() {
        CommonUtil.logDebug("Timer", "call method upload()");
        ++this.uploadCount;
        if (this.uploadFuture == null || this.uploadFuture.isDone()) {
            // Recreated when stop() or a non-positive interval has shut the executor down.
            if (this.uploadExecutor == null || this.uploadExecutor.isShutdown()) {
                WatcherManager.getInstance(this.context);
                this.uploadExecutor = WatcherManager.wrapExecutor(CommonUtil.createExecutor());
            }

            this.uploadFuture = this.uploadExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    // With nothing stored, the timer stops itself, and timed runs end until
                    // start() is called again.
                    if (!ReportFacade.isStoreEmpty(UploadTimer.this.context)) {
                        InterProcessLock lock = null;

                        try {
                            try {
                                CommonUtil.logDebug("Timer", "try upload data");
                                lock = InterProcessLock.forName(UploadTimer.this.context, "report");
                                // tryLock does not wait: if another holder of the "report" lock is
                                // uploading, this run is skipped, and the finally block still
                                // releases and closes the lock object.
                                if (!lock.tryLock()) {
                                    CommonUtil.logDebug("Timer", "locked");
                                    return;
                                }

                                CommonUtil.logDebug("Timer", "upload");
                                // The tick is recorded before sending and written to the tick
                                // file, so a failed send still counts as a tick for
                                // getLastTickTime().
                                UploadTimer.this.lastTickTime = System.currentTimeMillis();
                                CommonUtil.logDebug("Timer", "update lastTickTime:" + UploadTimer.this.lastTickTime);
                                FileUtil.writeString(GlobalConfig.getLockFilePath(UploadTimer.this.context, "tick"), String.valueOf(UploadTimer.this.lastTickTime));

                                try {
                                    // retryPending lets the very first pass go ahead without a
                                    // network.
                                    if (CommonUtil.isNetworkAvailable(UploadTimer.this.context) || UploadTimer.this.retryPending) {
                                        do {
                                            ConfigStore.refresh(UploadTimer.this.context);
                                            // The channel is created on demand before it is
                                            // flushed.
                                            if (ReportFacade.channel == null) {
                                                ReportFacade.init(UploadTimer.this.context);
                                            }

                                            ReportFacade.channel.flush();
                                            DataReporter.sendStoredData();
                                            // The flush-and-send pass repeats only while fewer
                                            // than 3 extra passes have run, the config allows
                                            // retries and the network is up. For example, with
                                            // retries allowed and a network, the first upload
                                            // makes 4 passes and later uploads make 1.
                                            if (UploadTimer.this.retryCount >= 3 || !ConfigStore.isRetryAllowed(UploadTimer.this.context) || !CommonUtil.isNetworkAvailable(UploadTimer.this.context)) {
                                                break;
                                            }

                                            ++UploadTimer.this.retryCount;
                                        } while (true);
                                    }
                                } catch (Throwable t) {
                                    CommonUtil.logException("Timer", "", t);
                                } finally {
                                    // Cleared even when sending throws, so the no-network
                                    // allowance is used only once.
                                    UploadTimer.this.retryPending = false;
                                }

                                // Returning here still runs the outer finally, which releases the
                                // lock.
                                return;
                            } catch (Throwable t) {
                                CommonUtil.logException("Timer", "", t);
                            }
                        } finally {
                            if (lock != null) {
                                try {
                                    lock.unlock();
                                    lock.close();
                                } catch (Exception e) {
                                }
                            }

                        }
                    } else {
                        UploadTimer.this.stop();
                    }

                }
            });
        } else {
            CommonUtil.logDebug("Timer", "now is uploading data");
        }

    }

    /**
     * times becomes initialDelay unless the SDK config is enabled, in which case 1 is used.
     */
    public final synchronized void start(long times) {
        CommonUtil.logDebug("Timer", "start \u5b9a\u65f6\u5668 times: " + String.valueOf(times));
        if (this.stopped) {
            this.stopped = false;
            this.uploadCount = 0L;
            this.initialDelay = SdkConfig.isEnabled() ? 1L : times;
            // The executor is created only when it is missing or shut down, and WatcherManager
            // wraps it before use.
            if (this.timerExecutor == null || this.timerExecutor.isShutdown()) {
                WatcherManager.getInstance(this.context);
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                this.timerExecutor = WatcherManager.wrapScheduledExecutor(executor);
            }

            // The interval is the upload limit for level L5, treated as seconds by
            // scheduleUpload().
            this.scheduleUpload(CommonUtil.getUploadLimit(this.context, QHStatAgent.DataUploadLevel.L5));
        }
    }

    /**
     * Returns the in-memory tick unless the SDK config is enabled. Otherwise, when the next run
     * would start within threshold, it reloads the tick from the file that upload() writes, so a
     * tick recorded elsewhere or before a restart is honoured. With lastTickTime 0 the computed
     * delay is 0, so the file is always read; an empty or unreadable file keeps the current value.
     */
    public final long getLastTickTime(long interval) {
        if (!SdkConfig.isEnabled()) {
            return this.lastTickTime;
        } else {
            long elapsedMillis = Math.abs(System.currentTimeMillis() - this.lastTickTime);
            long span = elapsedMillis / 1000L;
            long firstDelay = interval > span ? interval - span : 0L;
            // reload the persisted tick time when the next run is close enough to matter
            if (firstDelay <= this.threshold) {
                try {
                    String tick = FileUtil.readString(GlobalConfig.getLockFilePath(this.context, "tick"));
                    CommonUtil.logDebug("Timer", "get lastTickTime:" + String.valueOf(tick));
                    if (!TextUtils.isEmpty(tick)) {
                        this.lastTickTime = Long.parseLong(tick);
                    }
                } catch (Exception e) {
                    CommonUtil.logException("Timer", "", e);
                }
            }

            return this.lastTickTime;
        }
    }

    /**
     * Periodic body scheduled by scheduleUpload(); it holds its owner timer explicitly.
     */
    public final class UploadTask implements Runnable {
        public final UploadTimer timer;

        public UploadTask(UploadTimer timer) {
            this.timer = timer;
        }

        @Override
        public final void run() {
            UploadTimer owner = this.timer;

            try {
                long interval = CommonUtil.getUploadLimit(owner.context, QHStatAgent.DataUploadLevel.L5);
                CommonUtil.logDebug("Timer", "\u5f53\u524d\u7f51\u7edc\u4e0a\u62a5\u95f4\u9694\u4e3a:" + owner.reportInterval + "" + interval);
                // A changed interval cancels and replaces the schedule this task belongs to, while
                // the current run still goes on to upload(). Any failure while rescheduling is
                // logged and does not prevent the upload.
                if (interval != owner.reportInterval) {
                    owner.scheduleUpload(interval);
                }
            } catch (Exception e) {
                CommonUtil.logException("Timer", "", e);
            }

            CommonUtil.logDebug("Timer", "");
            owner.upload();
        }
    }
}
