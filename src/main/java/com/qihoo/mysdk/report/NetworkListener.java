/*
 * Decides, on network and screen-on broadcasts, whether to start a report upload. Both callbacks
 * log the event and call maybeReport only when the network is available. maybeReport checks the
 * stored config flags and the dates kept in ReportDates, then starts a report through CommonUtil.
 * The upload time and the in-progress and failure flags are static fields of QHStatAgent, so this
 * listener shares that state with the agent.
 */
package com.qihoo.mysdk.report;

import android.content.Context;

import com.qihoo.mysdk.report.common.ReportDates;

import app.net.ReportConfig;
import app.net.support.BroadcastManager;
import app.net.support.CommonUtil;
import app.net.support.ProcessInfo;

import app.report2.ReportManager;

public final class NetworkListener implements BroadcastManager.ConnectionListener {

    /**
     * Every config, date and report call in maybeReport reads this context.
     */
    public final Context context;

    public NetworkListener(Context context) {
        this.context = context;
    }

    @Override
    public void onNetworkChanged(boolean networkIsAvailable, int networkClass) {
        CommonUtil.logD("QHStatAgent", (new StringBuilder()).append("onConnectivityChanged:networkIsAvailable=").append(networkIsAvailable).append(",networkClass=").append(networkClass).toString());
        if (networkIsAvailable) {
            maybeReport();
        }
    }



    @Override
    public void onScreenOn(boolean networkIsAvailable, int networkClass) {
        CommonUtil.logD("QHStatAgent", (new StringBuilder()).append("onScreenOn:networkIsAvailable=").append(networkIsAvailable).append(",networkClass=").append(networkClass).toString());
        if (networkIsAvailable) {
            maybeReport();
        }
    }

    /**
     * Screen-off never leads to an upload check.
     */
    @Override
    public void onScreenOff() {
    }

    /**
     * Returns early when either the auto-report or the manual-upload flag is set, or when no start
     * date has been stored; only the remaining case reaches an upload path.
     */
    public void maybeReport() {
        boolean isAutoReport = ReportConfig.isAutoReportEnabled(context);
        if (isAutoReport) {
            return;
        }
        boolean isManualUploadEnabled = ReportConfig.isManualUploadEnabled(context);
        if (isManualUploadEnabled) {
            return;
        }

        if (!ReportDates.hasDate(context, ReportDates.DateKey.StartDate.name())) {
            return;
        }

        ProcessInfo.updateTimestamp(context, QHStatAgent.getLastUploadTime());

        // With a stored last-send date, it waits one second and then starts a non-forced report
        // only if ReportManager is not enabled; any Throwable, including an interrupted sleep, is
        // ignored.
        if (ReportDates.hasDate(context, ReportDates.DateKey.LastSendDate.name())) {
            try {
                Thread.sleep(1000L);
                if (!ReportManager.isEnabled(context)) {
                    CommonUtil.logD("QHStatAgent", "has data, starting...");
                    CommonUtil.startReport(context, false);
                }
            } catch (Throwable th) {
            }
        } else if (QHStatAgent.isUploadFailed()) {
            CommonUtil.logD("QHStatAgent", "立即上报");
            if (QHStatAgent.isUploading()) {
                return;
            }
            QHStatAgent.setUploading(true);
            CommonUtil.startReport(context, true);
            QHStatAgent.setUploading(false);
        }
    }
}
