/*
 * Handles an uncaught exception once per process. It caps how many crashes are recorded per day
 * and builds a crash log from the stack trace, the top activity name, the time and, when READ_LOGS
 * is granted, logcat. It stores that log through ReportFacade under the current session, then
 * hands the exception to defaultHandler or kills the process when defaultHandler is null. The
 * static crashing flag keeps a later uncaught exception, raised while the first is still being
 * handled, from being processed again.
 */
package app.report;

import android.content.Context;
import android.os.Process;

import com.qh360.fdc.report.record.TimeRecorder;

import org.json.JSONObject;

import app.report.storage.ReportFacade;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Object stackTrace;
    public String deviceInfo;
    public long crashTime;
    public static volatile boolean crashing;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * handler.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CrashHandler();
        return instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // A repeat exception is only logged and returns without reaching the finally block below;
        // ending the process is left to the first call.
        if (crashing) {
            CommonUtil.logException("MyCrashHandler", "re-catched exception",
                    ex);
            return;
        } else {
            crashing = true;
        }

        CommonUtil.logDebug("qh-threadname", thread.getName());

        try {
            if (context == null) {
                context = GlobalConfig.getAppContext();
            }

            if (context != null) {
                //判断崩溃次数
                boolean overLimit = false;
                // The daily counter resets when the stored date is not today. For example, with a
                // limit of 3, counts 0, 1 and 2 are below the limit, so those crashes are recorded
                // and the count is bumped; the fourth crash that day finds 3 and is skipped.
                try {
                    long currCount = 0;
                    boolean flag = TimeRecorder.isToday(
                            context,
                            TimeRecorder.Key.TodayExceptionDate
                                    .name());

                    if (flag) {
                        currCount = ConfigStore.getLong(context,
                                "TodayException", 0l);
                    } else {
                        ConfigStore.putLong(context,
                                "TodayException", 0l);

                        TimeRecorder.markTime(context,
                                TimeRecorder.Key.TodayExceptionDate
                                        .name());
                    }

                    if (currCount < GlobalConfig.getMaxExceptionCount(context)) {
                        ConfigStore.putLong(context,
                                "TodayException", currCount + 1);
                    } else {
                        overLimit = true;
                    }
                } catch (Throwable e1) {

                }

                // If reading or writing the counter throws, overLimit stays false and the crash is
                // still recorded.
                if (!overLimit) {
                    try {
                        stackTrace = CommonUtil.getStackTrace(ex);
                        deviceInfo = CommonUtil.getTopActivityName(context);
                        crashTime = System.currentTimeMillis();
                        String logs = null;
                        if (CommonUtil.hasRequestedPermission(context, "android.permission.READ_LOGS")) {
                            logs = CommonUtil.readLogcat();
                        } else {
                            CommonUtil.logWarn("MyCrashHandler", "not has android.permission.READ_LOGS permission", null);
                        }

                        JSONObject crashJsonObj = ReportJson.buildCrashLog(
                                stackTrace.toString(), logs, "fatal",
                                deviceInfo, crashTime,
                                GlobalConfig.getVersionName());
                        CommonUtil.logDebug("QHStatAgent", crashJsonObj.toString());
                        // Only a non-empty stack trace is stored; after storing, the thread sleeps
                        // one second before the finally block hands off or ends the process.
                        if (!stackTrace.equals("")) {
                            ReportFacade.recordException(context, SessionManager.getSessionId(context), crashJsonObj);
                            Thread.sleep(1000);
                        }
                    } catch (Throwable e) {
                        CommonUtil.logException("Error", "", e);
                    }
                }
            }
        } catch (Throwable throwable) {
        } finally {
            // 停止应用
            if (null != defaultHandler) {
                // The finally block runs on every path past the crashing check, so the exception
                // is handed on, or the process killed, even when recording throws.
                defaultHandler.uncaughtException(thread, ex);
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }
}
