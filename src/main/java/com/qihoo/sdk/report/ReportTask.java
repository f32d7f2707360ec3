package com.qihoo.sdk.report;

import android.text.TextUtils;

import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.GlobalConfig;

/**
 * A unit of SDK work run on its executors. With waitForAppKey set, it first waits up to five
 * seconds for the app key to be known; any Throwable from the work is logged, never thrown.
 */
public abstract class ReportTask implements Runnable {
    public final boolean waitForAppKey;

    public ReportTask(boolean waitForAppKey) {
        this.waitForAppKey = waitForAppKey;
    }

    @Override
    public void run() {
        try {
            // Polls every 500 ms for at most about five seconds; after that runTask still runs,
            // even without a key.
            if (waitForAppKey) {
                long waitStart = System.currentTimeMillis();
                while (TextUtils.isEmpty(CommonUtil.getAppKey(GlobalConfig.getAppContext()))
                        && System.currentTimeMillis() - waitStart < 5000) {
                    Thread.sleep(500);
                }
            }
            runTask();
        } catch (Throwable th) {
            CommonUtil.logError("ReportTask", "", th);
        }
    }

    public abstract void runTask() throws Throwable;
}
