package com.qihoo.sdk.report.advert;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.advert.monitor.AdvertContextHolder;
import com.qihoo.sdk.report.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Plain form of the SDK's ad-activation monitor (an ad service, not rebuilt): it is off unless
 * QHConfig enables it, holds its monitors, and logs the events it is told of.
 */
public final class AdvMonitorManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AdvMonitorManager instance = new AdvMonitorManager();
    public final String tag = "AdvMonitorManager";
    public final List<Object> monitors = new ArrayList<>();
    public Context context;
    public AdvertContextHolder contextHolder;
    private ExecutorService executor;

    public static AdvMonitorManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls share one lazily made executor.
     */
    public synchronized ExecutorService getExecutor(Context context) {
        if (executor == null) {
            executor = CommonUtil.newSingleThreadExecutor();
        }
        return executor;
    }

    public void reportEvent(Context context, String eventName, Map labels) {
        // Logs only once a context is set and QHConfig allows ad activation; otherwise the event
        // is dropped.
        if (this.context != null && QHConfig.isAdverActiveEnable()) {
            CommonUtil.logDebug(tag, "event " + eventName + " " + labels);
        }
    }

    public void notifyServiceStarted() {
        CommonUtil.logDebug(tag, "upload service started");
    }
}
