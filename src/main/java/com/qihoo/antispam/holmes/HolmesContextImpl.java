/*
 * Implements the SDK context, whose init wires the components together. It builds the shared
 * HolmesState, configures the product, sets up activity tracking, and creates the ConfigHolder and
 * LogUploader. Unless throttled, it then enables and registers the periodic tasks and schedules
 * them on the shared executor. init is synchronized and guarded by isInited, which is set only
 * after a full, unthrottled run. updateConfig copies only the offline flag into the state, and the
 * ListenerHub callback onEvent does nothing.
 */
package com.qihoo.antispam.holmes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.qihoo.antispam.device.Logger;
import com.qihoo.antispam.device.SdkFileStore;
import com.qihoo.antispam.holmes.tracking.EventSender;
import com.qihoo.antispam.holmes.tracking.EventTracker;
import com.qihoo.antispam.holmes.config.AppIdentity;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.sysinfo.SystemInfo;
import com.qihoo.antispam.holmes.task.ActiveStarter;
import com.qihoo.antispam.holmes.task.ConfigHolder;
import com.qihoo.antispam.holmes.task.DeviceConfigLoader;
import com.qihoo.antispam.holmes.task.DeviceStatsCollector;
import com.qihoo.antispam.holmes.task.TaskExecutor;
import com.qihoo.antispam.holmes.task.TaskRegistry;
import com.qihoo.antispam.holmes.loader.ProductConfigurator;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;
import com.qihoo.antispam.holmes.upload.BinDirectory;
import com.qihoo.antispam.holmes.upload.ListenerHub;
import com.qihoo.antispam.holmes.upload.LogUploader;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class HolmesContextImpl implements ListenerHub.Listener, HolmesContext {
    private static long lastInitTime;
    private Context appContext;
    private HolmesState envConfig;
    private boolean isInited;
    private LogUploader holmesCore;
    private final Timer timer = new Timer();
    private ConfigHolder collector;
    private final ListenerHub listenerHub = new ListenerHub();

    public HolmesContextImpl() {
        // Registers this instance with its own hub so that hub events are delivered to onEvent.
        listenerHub.addListener(this);
    }

    @Override
    public synchronized void init(final Context ctx, final HolmesConfig config, final AppIdentity identity) throws IOException {
        if (isInited) {
            Logger.warn(new Throwable(), "already inited.");
            return;
        }
        // Only the application context is kept, so an Activity passed in is not retained.
        appContext = ctx.getApplicationContext();
        envConfig = HolmesState.getInstance(appContext, config, identity);
        final ExecutorService executor = TaskExecutor.getExecutor();
        ProductConfigurator.configure(appContext, config.mProductId, envConfig);
        EventTracker.setConfig(envConfig);
        // Automatic activity tracking runs unless the state's noTrackingActivity flag is set; the
        // cast expects the application context to be an Application.
        if (!envConfig.noTrackingActivity) {
            Application app = (Application) appContext.getApplicationContext();
            Logger.info(null, "call_trackingActivity:" + app.getPackageName());
            EventTracker.trackActivities(app, 0);
        }
        collector = new ConfigHolder(envConfig, executor);
        // With an upload count of exactly 1, the holder's data source is replaced by a
        // BinDirectory that shares the same executor.
        if (1 == ServerConfig.uploadCount) {
            collector.dataSource = new BinDirectory(envConfig, executor);
        }
        // The throttle result is stored in the state before the uploader is built. If throttled,
        // init returns just below with isInited still false, so a later call runs every step
        // again.
        envConfig.throttled = collector.isThrottled();
        holmesCore = new LogUploader(collector, envConfig, new NativeModuleImpl(envConfig));
        if (envConfig.throttled) {
            Logger.debug(null, "%s", "mIscollection = true");
            return;
        }
        listenerHub.attach(appContext);
        Log.e("holmes", "active start");
        ActiveStarter.start(appContext);
        SdkFileStore.initPaths(appContext);
        SystemInfo.collectVendorKeywords(appContext);

        DeviceConfigLoader.load(appContext);
        DeviceStatsCollector statsCollector = DeviceStatsCollector.getInstance();
        statsCollector.start(600000, appContext);
        // Each task is enabled and then registered, and all registration happens before the
        // schedule call at the end.
        collector.reporter.setEnabled(true);
        TaskRegistry.register(collector.reporter);
        holmesCore.callback.setEnabled(true);
        TaskRegistry.register(holmesCore.callback);
        TaskRegistry.register(statsCollector);
        EventSender.getInstance().setConfig(this.envConfig);
        EventSender.getInstance().worker.setEnabled(true);
        TaskRegistry.register(EventSender.getInstance().worker);
        // Values of 1000 or less, including 0 and negatives, are raised to 5000 before scheduling.
        // For example, 800 becomes 5000, while 1200 stays.
        if (this.envConfig.lastUploadTime <= 1000) {
            this.envConfig.lastUploadTime = 5000;
        }
        TaskRegistry.schedule(this.envConfig.lastUploadTime, executor);
        // Set last, so an exception from any step above leaves the instance uninitialised.
        isInited = true;
    }

    @Override
    public void updateConfig(final RuntimeConfig config) {
        // A null mOfflineMode means no change; no other field of the runtime config is applied.
        if (config.mOfflineMode != null) {
            envConfig.offlineMode = config.mOfflineMode;
        }
    }

    @Override
    public void onEvent(final int eventId) {
    }
}
