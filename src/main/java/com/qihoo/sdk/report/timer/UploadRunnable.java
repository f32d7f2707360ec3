package com.qihoo.sdk.report.timer;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.CommonUtil;

/**
 * Runs on each scheduled tick: it re-reads the L5 upload interval, reschedules the owning
 * UploadTimer when that interval differs, then triggers an upload.
 */
public final class UploadRunnable implements Runnable {
    public final UploadTimer owner;

    public UploadRunnable(UploadTimer owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UploadTimer timer = this.owner;

        //判断当前的间隔时间是否要更改
        try {
            long limit = CommonUtil.getUploadInterval(timer.appContext, QHStatAgent.DataUploadLevel.L5);
            CommonUtil.logDebug("Timer", "当前网络上报间隔为:" + timer.interval + ",应为:" + limit);
            // Rescheduling cancels without interrupting, so this tick still calls upload(), which
            // recreates its executor if a zero limit shut it down.
            if (limit != timer.interval) {
                timer.setUploadInterval(limit);
            }
        } catch (Exception e) {
            CommonUtil.logError("Timer", "", e);
        }
        //触发上报事件
        CommonUtil.logDebug("Timer", "tick 触发上报");
        timer.upload();
    }
}
