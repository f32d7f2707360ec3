/*
 * Records custom analytics events. reportEvent checks the custom-event permission flag and the
 * sampling setting, builds the event JSON, and stores it through ReportFacade. It then starts
 * immediate reporting for level L9 events, or in debug mode when the network is available. Any
 * failure is logged and, when feedback bit 2 is set, also reported as an error. getExecutor lazily
 * creates a single wrapped worker thread, while reportEvent itself runs on the caller's thread.
 */
package app.active;

import org.json.JSONObject;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.AbTestTag;
import com.qh360.fdc.report.QHStatAgent;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.GlobalConfig;
import app.report.StatHeader;
import app.report.ConfigStore;
import app.report.ReportJson;
import app.report.storage.ReportFacade;
import app.watcher.WatcherManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
    public static ThreadLocal<Bundle> threadBundle = new ThreadLocal<>();
    public static volatile ExecutorService executor;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * executor, and the second check under the lock stops two threads from both creating one.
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

    /**
     * 自定义事件入库函数
     *
     * @param context             上下文
     * @param eventId             事件名称
     * @param label               事件标签
     * @param map                 用户自定义参数 {@code Map}
     * @param acc                 事件计数
     * @param dataUploadLevel     数据上报等级
     * @param samplingPlan        {@code samplingPlan} {@link QHStatAgent.SamplingPlan}
     * @param reportId            reportId
     * @param abTestTagAccessCopy abTestTagAccessCopy
     */
    public static void reportEvent(Context context,
                                   String eventId,
                                   String label,
                                   Map<String, Object> map,
                                   int acc,
                                   QHStatAgent.DataUploadLevel dataUploadLevel,
                                   QHStatAgent.SamplingPlan samplingPlan,
                                   String reportId,
                                   AbTestTag abTestTagAccessCopy) {

        CommonUtil.logDebug("Event", "onEvent:" + eventId + ",DataUploadLevel:" + dataUploadLevel.name());
        QHStatAgent.initialize(context);
        Context appContext = GlobalConfig.getApplicationContext(context);
        boolean fromActivity = context instanceof Activity;
        boolean fromService = context instanceof Service;
        StackTraceElement[] elets = null;
        //非activity和service，则分析调用栈
        if (!fromActivity && !fromService) {
            elets = Thread.currentThread().getStackTrace();
        }

        long currentTime = System.currentTimeMillis();
        try {

            // Bit 16 in the limit items is the custom-event permission. Event names starting with
            // $, such as the $retain names built by AppActiveManager, bypass this check.
            int allowEvent = 16;
            if (!GlobalConfig.getLimitItems(appContext).hasFlag(allowEvent) && !eventId.startsWith("$")) {
                CommonUtil.logWarn("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                return;
            }
            // A true result lets the event through; false drops it after a warning.
            boolean shouldReport = GlobalConfig.isSamplingDisabled(appContext, samplingPlan.name());
            if (!shouldReport) {
                CommonUtil.logWarn("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心", null);
                return;
            }
            CommonUtil.logDebug("Event", "SamplingPlan:" + samplingPlan.name() + ",shouldReport:" + shouldReport);

            // Service origin comes either from the context type or from the captured stack. The
            // result sets the header switch before the event JSON is built.
            boolean isCalledFromService = fromService || CommonUtil.isCalledFromService(elets, QHStatAgent.class.getName(), "onEvent");
            StatHeader.setSwitch(appContext, isCalledFromService);

            boolean isNeedSampling = true;
            JSONObject jsonString = ReportJson.buildEvent(appContext, eventId, label, map, acc, reportId, abTestTagAccessCopy, currentTime);
            // The event is always stored with sampling set to true and level L5, whatever
            // dataUploadLevel was passed; that parameter only decides the immediate send below.
            ReportFacade.recordEvent(appContext, jsonString, isNeedSampling, QHStatAgent.DataUploadLevel.L5);

            // L9 events, or any event in debug mode with the network available, set the L9 flag
            // and start reporting right away.
            boolean reportL9  = dataUploadLevel == QHStatAgent.DataUploadLevel.L9;
            if (reportL9 || (SdkConfig.isDebugMode(appContext) && CommonUtil.isNetworkAvailable(appContext))) {
                ConfigStore.putFlag(appContext, "L9");
                CommonUtil.startReporting(appContext, true);
            }

        } catch (Throwable error) {
            // Errors never reach the caller. When mask 2 is set in the feedback value, the stack
            // trace is reported as an error tagged dcsdk. Failures inside this handler are
            // swallowed.
            try {

                long switcher = GlobalConfig.getFeedback();
                int mask = 2;
                if (CommonUtil.isFlagSet(switcher, mask)) {
                    /* 上报DCStat */
                    String statErrorInfo = CommonUtil.getStackTrace(error);
                    QHStatAgent.reportErrorWithLevel(appContext, statErrorInfo, "dcsdk");
                }

                CommonUtil.logException("Event", "", error);

            } catch (Throwable ignore) {
                //ignore
            }
        }
    }
}
