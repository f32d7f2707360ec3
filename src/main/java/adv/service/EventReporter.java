/*
 * Records one custom event: it checks the event permission and sampling plan, marks whether the
 * call came from a Service, builds the event JSON and flushes it to ReportManager, starting an
 * immediate report for level L9 or in debug mode with a network. Errors inside the checks and
 * reporting are logged and, when the feedback flag allows, reported as an error, without reaching
 * the caller. getExecutor lazily builds a shared single-thread executor wrapped by WatcherManager.
 */
package adv.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.mysdk.report.AbTestTag;
import com.qihoo.mysdk.report.QHStatAgent;

import app.net.ReportConfig;
import app.net.support.CommonUtil;
import app.net.support.EventTracker;
import app.net.support.GlobalConfig;
import app.net.support.Header;
import app.net.support.JsonBuilder;
import app.report2.ReportManager;
import app.watcher2.WatcherManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
    public static volatile ExecutorService executor;

    /**
     * Double-checked locking on the volatile field: the lock is taken only while the executor is
     * still null, and the second check keeps two threads from each building one.
     */
    public static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            synchronized (EventReporter.class) {
                if (executor == null) {
                    WatcherManager.getInstance(context);
                    executor = WatcherManager.wrapExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }
        return executor;
    }

    public static ThreadLocal<Bundle> bundleHolder = new ThreadLocal<Bundle>();

    public static void reportEvent(Context context,
                                   final String eventId,
                                   final String label,
                                   final Map<String, Object> props,
                                   final int ttRealUserId,
                                   final QHStatAgent.DataUploadLevel level,
                                   final QHStatAgent.SamplingPlan samplingPlan,
                                   final String value,
                                   final AbTestTag custom1) {
        // level must be non-null, since its name is read before the try block.
        CommonUtil.logD("Event", "onEvent:" + eventId + ",DataUploadLevel:" + level.name());
        QHStatAgent.init(context);
        Context resolvedContext = GlobalConfig.resolveContext(context);
        StackTraceElement[] trace;
        //是否在Activity中执行
        boolean isActivity = context instanceof Activity;
        //是否在Service中执行
        boolean isService = !isActivity && context instanceof Service;
        //获取当前的堆栈，以备是否为间接调用
        trace = (isActivity || isService) ? null : Thread.currentThread().getStackTrace();
        // Taken before the checks, so the event carries the time of the call rather than the time
        // it was built.
        final long curTime = System.currentTimeMillis();
        try {

            // Permission 16 gates custom events only; ids starting with $ pass even when it is
            // denied.
            if (!GlobalConfig.getLimitItems(resolvedContext).isAllowed(16)
                    && !eventId.startsWith("$")) {
                CommonUtil.logW("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                return;
            }

            // Reporting continues only when isSamplingUnset returns true for this plan's name;
            // otherwise the event is dropped with a warning.
            boolean isSample = GlobalConfig.isSamplingUnset(resolvedContext, samplingPlan.name());
            if (!isSample) {
                CommonUtil.logW("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心", null);
                return;
            }

            CommonUtil.logD("Event", "SamplingPlan:" + samplingPlan.name() + ",shouldReport:" + isSample);

            // A Service context decides this directly; otherwise CommonUtil.isCalledFromService
            // inspects the captured trace for a QHStatAgent.onEvent call, receiving null for an
            // Activity.
            boolean fromService = isService || CommonUtil.isCalledFromService(trace, QHStatAgent.class.getName(), "onEvent");
            // The flag is set on the header before the event is built and flushed below.
            Header.setSeFlag(resolvedContext, fromService);

            String event = JsonBuilder.buildEvent(resolvedContext, eventId, label, props, ttRealUserId, value, custom1, curTime);
            // Every event that gets here is flushed with true; the branch below only decides
            // whether a report also starts now.
            ReportManager.reportEventFlush(resolvedContext, event, true, level);
            // Example: level L9 starts a report every time; any other level starts one only in
            // debug mode with a network available.
            if (level == QHStatAgent.DataUploadLevel.L9
                    || (ReportConfig.isDebugMode(resolvedContext) && CommonUtil.hasNetwork(resolvedContext))) {
                EventTracker.setLevelMark(resolvedContext, "L9");
                CommonUtil.startReport(resolvedContext, true);
            }

        } catch (Throwable throwable) {
            // Errors raised while reporting the error are swallowed, so nothing thrown inside the
            // try block escapes reportEvent.
            try {
                // The error is sent on only when flag 2 is set in the feedback value; it is logged
                // either way.
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportError(resolvedContext, CommonUtil.getErrorInfo(throwable), "dcsdk");
                }
                CommonUtil.logException("Event", "", throwable);
            } catch (Throwable e2) {
            }
        }
    }
}
