package com.qihoo.sdk.report.executor;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.thread.ThreadPoolHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's work queue: one thread runs its tasks in the order they came, and the event posting
 * that runs on it.
 */
public final class ExecutorHolder {
    /**
     * Settings read for one event in a single provider call (CommonUtil.loadEventSpValues).
     */
    public static final ThreadLocal<Bundle> localBundle = new ThreadLocal<>();
    /**
     * Volatile so the double-checked creation below publishes a fully built executor.
     */
    private static volatile ExecutorService executor;

    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    // The helper is made ready before the executor is wrapped.
                    ThreadPoolHelper.init(context);
                    // One thread keeps the tasks in the order they were submitted.
                    executor = ThreadPoolHelper.wrap(CommonUtil.newSingleThreadExecutor());
                }
            }
        }
        return executor;
    }

    /**
     * Records an event when custom events are switched on (control bit 16) and the event is in
     * the sample; it is stored and sent with the next upload.
     */
    public static void postEvent(Context context, String eventId, String label, Map labels, int acc,
                                 QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan, String testCase,
                                 AbTestTag tag) {
        try {
            if (!QHStatAgent.isInitialized()) {
                QHStatAgent.init(context);
            }
            // Fills localBundle for the checks below. The finally clears it so the next task on
            // this thread does not see it.
            CommonUtil.loadEventSpValues(context, eventId);
            if (!GlobalConfig.getLimitFlag(context).isEnabled(16)
                    || (plan != QHStatAgent.SamplingPlan.NONE && !GlobalConfig.isSamplingHit(context, eventId))) {
                CommonUtil.logWarn("ExecutorHolder", "event not recorded: " + eventId, null);
                return;
            }
            JSONObject event = EventBuilder.buildEvent(context, eventId, label, labels, acc, testCase, tag, System.currentTimeMillis());
            CommonUtil.logDebug("ExecutorHolder", event.toString());
            OfflineCache.saveEvent(context, event, false, level);
            OfflineCache.checkUpload(context);
        } catch (Throwable th) {
            CommonUtil.logError("ExecutorHolder", "postEvent", th);
        } finally {
            // Cleared on every path, including early return and failure.
            localBundle.remove();
        }
    }
}
