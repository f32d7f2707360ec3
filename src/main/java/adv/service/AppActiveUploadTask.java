/*
 * Runs one upload pass on AppActiveManager's executor: under a file lock named appActive it
 * records the first call time, then sends the first activation if still due and stops there.
 * Otherwise it tries the due retention event, whose errors are logged without ending the pass, and
 * then the IMEI repeat when allowed and an IMEI is readable. Failures from the activation or
 * repeat upload leave runTask as exceptions.
 */
package adv.service;

import app.net.BackgroundTask;
import app.net.support.CommonUtil;
import app.net.support.FileLocker;
import app.net.support.GlobalConfig;

public final class AppActiveUploadTask extends BackgroundTask {
    public AppActiveUploadTask() {
        super(false);
    }

    @Override
    public final void runTask() throws Throwable {
        FileLocker locker = null;
        try {
            locker = FileLocker.forContext(AppActiveManager.appContext, "appActive");
            // When another holder has the lock, this pass is skipped rather than queued again.
            if (locker.tryLock()) {
                AppActiveManager.recordFirstCallTime();
                if (AppActiveManager.canUploadActive()) {
                    // Returning here still runs the finally, so the lock is held through the id
                    // wait and upload and released afterwards.
                    AppActiveManager.uploadWhenIdReady();
                    return;
                }

                try {
                    long diffDay = AppActiveManager.getRetainPeriodDays();
                    CommonUtil.logD("AppActiveManager", "checkRetain diffDay is " + diffDay);
                    if (diffDay > 0) {
                        AppActiveManager.uploadRetain(diffDay);
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("AppActiveManager", "uploadReatin", e);
                }

                if (AppActiveManager.canUploadWithImei()) {
                    if (AppActiveManager.isPhoneStateGranted()) {
                        AppActiveManager.uploadRepay(GlobalConfig.configUrl);
                    } else {
                        CommonUtil.logD("AppActiveManager", "app active is not have ReadPhonePermissions");
                    }
                }
            } else {
                CommonUtil.logD("AppActiveManager", "app active is uploading  ");
            }
        } finally {
            // the lock is released on every path, including when it was not acquired
            if (locker != null) {
                locker.unlock();
                locker.close();
            }
        }
    }
}
