package com.qihoo.sdk.report.advert;

import com.qihoo.sdk.report.common.CommonUtil;

/**
 * Plain form of the manual ad activation: logs that activation was asked for.
 */
public final class AdvertActiveTask implements Runnable {
    private final AdvMonitorManager manager;

    public AdvertActiveTask(AdvMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Uses the manager's tag so these lines group with its other log output.
        CommonUtil.logDebug(manager.tag, "advert active");
    }
}
