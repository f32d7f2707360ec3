/*
 * Static entry point for recording reports: each method lazily initializes the shared channel from
 * ReportStorage, fills in the app key where needed, and forwards the call. Exceptions, and events
 * when asked, then run applyReportPolicy, which starts reporting at once only when the local
 * policy mode is 1.
 */
package app.report.storage;

import android.content.Context;

import com.qh360.fdc.report.QHStatAgent;

import d.m.a.a.control.ControlFlags;

import app.report.CommonUtil;

import org.json.JSONObject;

public final class ReportFacade {
    /**
     * Null until the first call of any method here that runs init; isInitialized only tests this
     * field.
     */
    public static ReportChannel channel;

    /**
     * Migration runs before the channel is assigned, so it has finished before any call is
     * forwarded.
     */
    public static void init(Context context) {
        ReportStorage.migrateLegacyLogs(context);
        channel = ReportStorage.getInstance();
    }

    public static void setPolicy(Context context, String appKey, ControlFlags flags) {
        if (channel == null) {
            init(context);
        }
        channel.setPolicy(context, appKey, flags);
    }

    public static void recordLabel(Context context, String appKey, String label) {
        if (channel == null) {
            init(context);
        }
        channel.recordLabel(context, appKey, label);
    }

    /**
     * Always stored as type "exception" with level L5, then the report policy is applied so a mode
     * 1 policy uploads at once.
     */
    public static void recordException(Context ctx, String errMsg, JSONObject otherProperties) {
        if (channel == null) {
            init(ctx);
        }
        String appKey = CommonUtil.getOrInitAppKey(ctx);
        channel.recordException(ctx, appKey, "exception", errMsg, otherProperties, QHStatAgent.DataUploadLevel.L5);
        applyReportPolicy(ctx);
    }

    /**
     * Unlike recordException, a terminate record does not apply the report policy.
     */
    public static void recordTerminate(Context context, JSONObject otherProperties) {
        if (channel == null) {
            init(context);
        }
        String appKey = CommonUtil.getOrInitAppKey(context);
        channel.recordEvent(context, appKey, "terminate", otherProperties, QHStatAgent.DataUploadLevel.L5);
    }

    public static void recordTimed(Context ctx, JSONObject otherProperties, long timeInterval, QHStatAgent.DataUploadLevel level) {
        if (channel == null) {
            init(ctx);
        }
        String appKey = CommonUtil.getOrInitAppKey(ctx);
        channel.recordTimed(ctx, appKey, otherProperties, timeInterval, level);
    }

    /**
     * applyNow decides whether the policy is checked after storing; with false only the store is
     * written.
     */
    public static void recordEvent(Context ctx, JSONObject otherProperties, boolean applyNow, QHStatAgent.DataUploadLevel level) {
        if (channel == null) {
            init(ctx);
        }
        String appKey = CommonUtil.getOrInitAppKey(ctx);
        channel.recordEvent(ctx, appKey, "event", otherProperties, level);
        if (applyNow) {
            applyReportPolicy(ctx);
        }
    }

    public static boolean isInitialized() {
        return channel != null;
    }

    public static boolean isStoreEmpty(Context context) {
        if (channel == null) {
            init(context);
        }
        return channel.isStoreEmpty(context);
    }

    public static boolean deleteFirstPackage(Context context) {
        if (channel == null) {
            init(context);
        }
        return channel.deleteFirstPackage();
    }

    /**
     * Reads the local policy mode; mode 1 starts reporting with false as argument, any other value
     * does nothing, and any thrown error is logged rather than propagated.
     */
    public static void applyReportPolicy(Context context) {
        try {
            int mode = CommonUtil.getLocalReportPolicy(context);
            CommonUtil.logDebug("QHStore", "getReportPolicyMode=" + mode);
            if (mode == 1) {
                CommonUtil.startReporting(context, false);
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHStore", "", e);
        }
    }
}
