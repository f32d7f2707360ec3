/*
 * Static front that forwards report calls to one shared ReportSink. Most methods first create the
 * sink from ReportCache if it is still null, then pass the app key read from the context. The
 * exception and flushing paths then apply the local report policy.
 */
package app.report2;

import android.content.Context;

import com.qihoo.mysdk.report.QHStatAgent;

import app.control.FlagSet;
import app.net.support.CommonUtil;

import org.json.JSONObject;

public final class ReportManager {

    /**
     * Stays null until init runs; isReady is the only method that checks it without initializing
     * it.
     */
    public static ReportSink sink;

    public static void init(Context context) {
        ReportCache.init(context);
        sink = ReportCache.getInstance();
    }

    public static void setLimits(Context context, String qhid, FlagSet config) {
        if (sink == null) {
            init(context);
        }
        sink.setLimits(context, qhid, config);
    }

    public static void reportText(Context context, String qhid, String line) {
        if (sink == null) {
            init(context);
        }
        sink.saveText(context, qhid, line);
    }

    public static void reportException(Context ctx, String tag, JSONObject param) {
        if (sink == null) {
            init(ctx);
        }
        String qhid = CommonUtil.readAppKey(ctx);
        sink.sendException(ctx, qhid, "exception", tag, param, QHStatAgent.DataUploadLevel.L5);
        // Exceptions always apply the report policy, while events do so only when flushImmediately
        // is set.
        applyReportPolicy(ctx);
    }

    public static void reportTerminate(Context ctx, JSONObject params) {
        if (sink == null) {
            init(ctx);
        }
        String qhid = CommonUtil.readAppKey(ctx);
        sink.sendEvent(ctx, qhid, "terminate", params, QHStatAgent.DataUploadLevel.L5);
    }

    public static void reportEvent(Context context, JSONObject events, long maxTime, QHStatAgent.DataUploadLevel dataUploadLevel) {
        if (sink == null) {
            init(context);
        }
        String qhid = CommonUtil.readAppKey(context);
        sink.saveEvent(context, qhid, events, maxTime, dataUploadLevel);
    }

    public static void reportEventFlush(Context ctx, JSONObject params, boolean flushImmediately, QHStatAgent.DataUploadLevel dataUploadLevel) {
        if (sink == null) {
            init(ctx);
        }
        String qhid = CommonUtil.readAppKey(ctx);
        sink.sendEvent(ctx, qhid, "event", params, dataUploadLevel);

        if (flushImmediately) {
            applyReportPolicy(ctx);
        }
    }

    public static boolean isReady() {
        return sink != null;
    }

    public static boolean isEnabled(Context context) {
        if (sink == null) {
            init(context);
        }
        return sink.isEnabled(context);
    }

    public static boolean isActive(Context context) {
        if (sink == null) {
            init(context);
        }
        return sink.isActive();
    }

    /**
     * Only policy mode 1 starts a report, with false as its flag. Other modes do nothing, and
     * errors are logged.
     */
    public static void applyReportPolicy(Context context) {
        try {
            int reportPolicyMode = CommonUtil.getLocalReportPolicy(context);
            CommonUtil.logD("QHStore", "getReportPolicyMode=" + reportPolicyMode);
            if (reportPolicyMode == 1) {
                CommonUtil.startReport(context, false);
            }
        } catch (Throwable e) {
            CommonUtil.logException("QHStore", "", e);
        }
    }
}
