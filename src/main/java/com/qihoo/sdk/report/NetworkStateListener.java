/*
 * Tries to upload cached report data whenever NetworkMonitor reports that the network came up or
 * that the screen turned on. Both callbacks lead to reportIfReady. It does nothing in manual or
 * safe mode, or when no start has been recorded today. Otherwise it refreshes the session and
 * picks one of two paths. If nothing was sent today, it forces an immediate upload, but only after
 * an earlier upload failed. If today's send already happened, it waits one second and uploads only
 * when the offline cache is not empty.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.common.SessionIdProvider;

/**
 * 检测到网络状态变化的监听器，尝试上报缓存数据
 */
public final class NetworkStateListener implements NetworkMonitor.NetworkListener {

    /**
     * Set once by the constructor; QHStatAgent.startListener passes the context it receives when
     * it registers this listener.
     */
    public final Context context;

    public NetworkStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onNetworkConnected(boolean isConnected, int networkClass) {
        CommonUtil.logDebug("QHStatAgent", "onConnectivityChanged:networkIsAvailable=" + isConnected + ",networkClass=" + networkClass);
        if (isConnected) {
            reportIfReady();
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onNetworkTypeChanged(boolean isScreenOn, int keyguard) {
        CommonUtil.logDebug("QHStatAgent", "onScreenOn:networkIsAvailable=" + isScreenOn + ",networkClass=" + keyguard);
        if (isScreenOn) {
            reportIfReady();
        }
    }

    public final void reportIfReady() {
        if (QHConfig.isManualMode(context)) {
            return;
        }

        if (QHConfig.isSafeModel(context)) {
            return;
        }

        // The StartDate flag is written by QHStatAgent.reportStartInfo when a new session begins,
        // so no upload is tried until a session has started today.
        if (!DailyFlagStore.isMarkedToday(context, DailyFlagStore.DailyFlagKey.StartDate.name())) {
            //今天尚未记录启动，跳过
            return;
        }

        // 更新会话
        SessionIdProvider.updateSession(context, QHStatAgent.getSessionStartMillis());

        // Not sent today: the immediate-report flag is set before triggerUpload and cleared after,
        // so a second caller that checks it while an upload is running returns instead of starting
        // another.
        if (!DailyFlagStore.isMarkedToday(context, DailyFlagStore.DailyFlagKey.LastSendDate.name())) {
            // 今天未发送
            if (QHStatAgent.isUploadFailed()) {
                CommonUtil.logDebug("QHStatAgent", "立即上报");
                if (QHStatAgent.isImmediateReport()) {
                    return;
                }
                QHStatAgent.setImmediateReport(true);
                CommonUtil.triggerUpload(context, true);
                QHStatAgent.setImmediateReport(false);
            }
        } else {
            //当天已发送
            try {
                //延时1秒
                Thread.sleep(1000);
                // After the one-second delay an empty cache means nothing to send; any Throwable
                // here, including an interrupted sleep, is swallowed.
                boolean noData = OfflineCache.isEmpty(context);
                if (noData) {
                    return;
                }
                CommonUtil.logDebug("QHStatAgent", "has data, starting...");

                CommonUtil.triggerUpload(context, false);

            } catch (Throwable ignore) {

            }

        }
    }
}
