/*
 * Background task run on each activation trigger. Under a named inter-process lock it records the
 * first call time, then makes the first activation upload if canUpload allows. Otherwise it tries
 * a due retention event and then a repeat upload carrying the device ID. If another holder has the
 * lock, the run returns at once; the finally block releases and closes the lock whenever it was
 * obtained.
 */
package app.active;

import sdk.report.core.AppkeyAwaitTask;
import app.report.CommonUtil;
import app.report.GlobalConfig;
import app.report.InterProcessLock;

public final class AppActiveUploadTask extends AppkeyAwaitTask {
    public AppActiveUploadTask() {
        super(false);
    }

    @Override
    public void doWork() throws Throwable {
        InterProcessLock lock = null;
        try {
            lock = InterProcessLock.forName(AppActiveManager.context, "appActive");
            if (!lock.tryLock()) {
                CommonUtil.logDebug("AppActiveManager", "app active is uploading  ");
                return;
            }

            // Recording first makes sure checkRetainDays and atime have a value on the very first
            // run.
            AppActiveManager.recordFirstCallTime();
            if (AppActiveManager.canUpload()) {
                AppActiveManager.activeWithRetry();
            } else {
                // A retention failure is caught here so that the repeat-upload check below still
                // runs.
                try {
                    long diffDay = AppActiveManager.checkRetainDays();
                    CommonUtil.logDebug("AppActiveManager", "checkRetain diffDay is " + diffDay);
                    if (diffDay > 0) {
                        AppActiveManager.uploadRetain(diffDay);
                    }
                } catch (Throwable e) {
                    CommonUtil.logException("AppActiveManager", "uploadReatin", e);
                }

                if (!AppActiveManager.canUploadWithImei()) {
                    return;
                }
                if (AppActiveManager.hasReadPhonePermission()) {
                    AppActiveManager.uploadRepay(GlobalConfig.acptUrl);
                } else {
                    CommonUtil.logDebug("AppActiveManager", "app active is not have ReadPhonePermissions");
                }
            }
        } finally {
            if (lock != null) {
                lock.unlock();
                lock.close();
            }
        }
    }
}
