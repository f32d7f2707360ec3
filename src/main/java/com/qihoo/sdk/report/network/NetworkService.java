/*
 * An Android Service that keeps the shared UploadTimer running while the service is alive and
 * stops itself when the timer stops. onCreate registers a network listener and queues setup on a
 * static single-thread executor. That setup initializes config, cache and reporter, hooks the
 * timer's stop callback to stopSelf and starts the timer. onStartCommand queues a second task on
 * the same executor, so it runs after setup; it applies intent extras and resets the timer's
 * counters. onDestroy unregisters the listener and stops the timer on a separate thread.
 */
package com.qihoo.sdk.report.network;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.sdk.report.NetWorkServiceCallBack;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.thread.ThreadPoolHelper;
import com.qihoo.sdk.report.timer.UploadTimer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkService extends Service {

    /**
     * Static, so every instance shares one executor; onCreate replaces it each time, and
     * onStartCommand creates one only when none exists.
     */
    private static ExecutorService executor;
    /**
     * Keeps this instance from registering its listener twice.
     */
    private boolean listenerRegistered = false;
    private boolean destroyed = false;
    private boolean firstStart = true;

    private NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onBackground() {

        }

        @Override
        public void onNetworkConnected(boolean available, int networkSubtype) {
            CommonUtil.logDebug("NetworkService", "当前网络名称：" + networkSubtype);
            // On connect the timer is started with the configured sleep time; start does nothing
            // while the timer is already running.
            long timeSpace = GlobalConfig.getReportToSleepTimes(NetworkService.this);
            UploadTimer.getInstance(NetworkService.this).start(timeSpace);
        }

        @Override
        public void onNetworkTypeChanged(boolean available, int networkSubtype) {

        }
    };

    private IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder declares no members, so binding gives clients no calls into the service.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtil.logDebug("NetworkService", "onCreate");
        try {
            if (!listenerRegistered) {
                NetworkMonitor.register(getApplicationContext(), networkListener);
                listenerRegistered = true;
            }

            ThreadPoolHelper.init(getApplicationContext());
            executor = ThreadPoolHelper.wrap(Executors.newSingleThreadExecutor());

            // Queued rather than run inline; the single-thread executor makes it finish before the
            // task queued by onStartCommand.
            ReportTask reportTask = new ReportTask(false) {
                @Override
                public final void runTask() throws Throwable {
                    try {
                        GlobalConfig.init(NetworkService.this.getApplicationContext());
                        GlobalConfig.loadConfig(NetworkService.this.getApplicationContext());
                        if (!OfflineCache.isInitialized()) {
                            OfflineCache.init(NetworkService.this.getApplicationContext());
                        }
                        if (!NetworkReporter.isInitialized()) {
                            NetworkReporter.init(NetworkService.this.getApplicationContext());
                        }

                        UploadTimer uploadTimer = UploadTimer.getInstance(NetworkService.this.getApplicationContext());//获取timer并进行初始化
                        // When the timer stops, the service stops itself unless onDestroy has
                        // already set destroyed, so stopSelf is not called during teardown.
                        uploadTimer.stopCallback = new UploadTimer.StopCallback() {
                            @Override
                            public void onStop() {
                                if (!NetworkService.this.destroyed) {
                                    NetworkService.this.stopSelf();
                                }
                            }
                        };
                        long timeSpace = GlobalConfig.getReportToSleepTimes(NetworkService.this);
                        uploadTimer.start(timeSpace);
                    } catch (Throwable e) {
                        CommonUtil.logError("NetworkService", "", e);
                    }
                }
            };
            executor.submit(reportTask);
        } catch (Throwable e) {
            CommonUtil.logError("NetworkService", "onCreate", e);
        }
    }

    @Override
    public void onDestroy() {
        CommonUtil.logDebug("NetworkService", "onDestory()");
        // Teardown runs on a new thread, so super.onDestroy returns before the listener is
        // unregistered and the timer stopped; destroyed is set before stop(), so the stop callback
        // skips stopSelf.
        new Thread(new ReportTask(false) {
            @Override
            public final void runTask() throws Throwable {
                try {
                    CommonUtil.logDebug("NetworkService", "onDestroy");
                    NetworkService.this.destroyed = true;
                    NetworkService.this.firstStart = true;
                    NetworkMonitor.unregister(NetworkService.this.networkListener);
                    UploadTimer.getInstance(NetworkService.this.getApplicationContext()).stop();//停止计时器干活
                } catch (Throwable e) {

                }
            }
        }).start();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // On API 26 and above the configured NetWorkServiceCallBack, if one is set, receives
            // the service; a failure there is logged and the rest still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NetWorkServiceCallBack netWorkServiceCallBack = QHConfig.getNetWorkServiceCallBack();
                if (netWorkServiceCallBack != null) {
                    netWorkServiceCallBack.call(this);
                }
            }
        } catch (Throwable e) {
            CommonUtil.logError("NetworkService", "", e);
        }
        CommonUtil.logDebug("NetworkService", "onStartCommand: flags: " + flags + " startId: " + startId);
        // Covers the case where onCreate failed before it created the executor.
        if (executor == null) {
            ThreadPoolHelper.init(getApplicationContext());
            executor = ThreadPoolHelper.wrap(Executors.newSingleThreadExecutor());
        }
        executor.submit(new ReportTask(false) {
            @Override
            public final void runTask() throws Throwable {
                CommonUtil.logDebug("NetworkService", "onStartCommand:isDestroy=" + NetworkService.this.destroyed + ",isFirst=" + NetworkService.this.firstStart);
                // The intent is null when the system restarts this sticky service, so extras are
                // read only when an intent is present.
                if (intent != null) {
                    if (intent.hasExtra("EnableLogging")) {
                        QHStatAgent.setLoggingEnabled(intent.getBooleanExtra("EnableLogging", false));
                    }
                    // The "immediately" extra triggers one upload at once instead of waiting for
                    // the next tick.
                    if (intent.hasExtra("immediately")) {
                        CommonUtil.logDebug("NetworkService", "immediately");
                        UploadTimer.getInstance(NetworkService.this.getApplicationContext()).upload();//触发一次上传
                    }
                }

                NetworkService.this.firstStart = false;
                NetworkService.this.destroyed = false;

                UploadTimer uploadTimer = UploadTimer.getInstance(NetworkService.this.getApplicationContext());
                CommonUtil.logDebug("Timer", "resetCurrentTimes()");
                // Each start command zeroes both counters; UploadTimer.upload never resets
                // retryCount itself, so this re-enables its extra passes.
                uploadTimer.uploadCount = 0L;
                uploadTimer.retryCount = 0;
            }
        });

        // START_STICKY asks the system to recreate the service after its process is killed,
        // delivering a null intent.
        return START_STICKY;
    }

    public final class LocalBinder extends Binder {
    }
}
