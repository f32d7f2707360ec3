/*
 * Flushes stored report data when a connectivity change or screen-on notice says the network is
 * available. Both callbacks lead to sendPendingData. It stops in manual or safe mode, or if no
 * start date has been recorded. Otherwise it checks the last paused session, then either starts
 * reporting if the store has data or retries an upload that failed earlier.
 */
package com.qh360.fdc.report;

import android.content.Context;

import com.qh360.fdc.report.record.TimeRecorder;

import sdk.report.core.SdkConfig;
import app.report.CommonUtil;
import app.report.ReportBroadcasts;
import app.report.SessionManager;
import app.report.storage.ReportFacade;

public final class NetworkStateListener implements ReportBroadcasts.ConnectionListener {
  public final Context context;

  public NetworkStateListener(Context context) {
    this.context = context;
  }

  @Override
  public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
    CommonUtil.logDebug("QHStatAgent", "onConnectivityChanged:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
    if(networkIsAvailable) {
      sendPendingData();
    }
  }

  @Override
  public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
    CommonUtil.logDebug("QHStatAgent", "onScreenOn:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
    if(networkIsAvailable) {
      sendPendingData();
    }
  }

  @Override
  public final void onScreenOff() {

  }

  // 发送滞留的数据
  public final void sendPendingData() {

    // Manual mode, safe mode, or no StartDate record each end the call without sending;
    // QHStatAgent.uploadSessionData marks StartDate when a session is refreshed.
    if(SdkConfig.isManualMode(context)) {
      return;
    }
    if(SdkConfig.isSafeMode(context)) {
      return;
    }
    if(!TimeRecorder.hasTime(context, TimeRecorder.Key.StartDate.name())) {
      return;
    }

    SessionManager.checkLastOnPauseSession(context, QHStatAgent.getSessionStartTime());

    // If a send is on record, wait one second and start a non-immediate report only when the store
    // is not empty; any failure, including an interrupted sleep, is swallowed.
    if(TimeRecorder.hasTime(context, TimeRecorder.Key.LastSendDate.name())) {
      try {
        Thread.sleep(1000L);
        if(!ReportFacade.isStoreEmpty(context)) {
          CommonUtil.logDebug("QHStatAgent", "has data, starting...");
          CommonUtil.startReporting(context, false);
        }
      } catch (Throwable e) {
      }
    } else if(QHStatAgent.isUploadFailed()) {
      CommonUtil.logDebug("QHStatAgent", "立即上报");
      // The sending flag is raised around the immediate report, so a call that finds it set skips
      // reporting.
      if(!QHStatAgent.isSending()) {
        QHStatAgent.setSending(true);
        CommonUtil.startReporting(context, true);
        QHStatAgent.setSending(false);
      }
    }
  }
}
