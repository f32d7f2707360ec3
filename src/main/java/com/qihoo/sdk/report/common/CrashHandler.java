/*
 * Records an uncaught exception as a fatal error event, then passes the crash on. The singleton's
 * public defaultHandler and context fields can be set by callers before any crash arrives. On a
 * crash it finds a context, checks a per-day crash counter kept in DefaultPrefs against
 * GlobalConfig's limit, builds an error JSON with EventBuilder and stores it through OfflineCache.
 * It then hands the crash to the previous handler, or kills the process if there is none.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.cache.OfflineCache;

import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    /**
     * Set on the first crash and not cleared, so every later call, including one raised while
     * handling, only logs and returns without delegating.
     */
    private static volatile boolean handlingCrash;

    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    private String appInfo;
    private Object crashInfo;
    private long crashTime;

    private CrashHandler() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance != null)
            return instance;
        else
            return instance = new CrashHandler();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (handlingCrash) {
            CommonUtil.logError("MyCrashHandler", "re-catched exception", throwable);
            return;
        }
        handlingCrash = true;
        CommonUtil.logDebug("qh-threadname", thread.getName());
        try {
            if (context == null) {
                context = GlobalConfig.getAppContext();
            }
            if (context != null) {
                String logCat = null;
                // 超过当天异常上限时不再记录
                boolean hasMoreException = false;
                try {
                    DailyFlagStore.DailyFlagKey todayExceptionDate = DailyFlagStore.DailyFlagKey.TodayExceptionDate;
                    long count = 0L;
                    // When today's flag is not yet marked, the counter is reset to 0 and the flag
                    // is marked, so counting restarts each day.
                    if (DailyFlagStore.isMarkedToday(context, todayExceptionDate.name())) {
                        count = DefaultPrefs.getValue(null, context, "TodayException", Long.valueOf(0L));
                    } else {
                        DefaultPrefs.setValue(null, context, "TodayException", Long.valueOf(0L));
                        DailyFlagStore.markToday(context, todayExceptionDate.name());
                    }
                    // With a limit of 3, the first three crashes see counts 0, 1 and 2 and store
                    // 1, 2 and 3; the fourth sees 3 >= 3 and is not recorded.
                    if (count >= GlobalConfig.getMaxExceptionCount(context)) {
                        hasMoreException = true;
                    } else {
                        DefaultPrefs.setValue(null, context, "TodayException", Long.valueOf(count + 1L));
                    }
                } catch (Throwable throwable1) {
                }

                if (!hasMoreException) {
                    try {
                        crashInfo = CommonUtil.getStackTrace(throwable);
                        appInfo = CommonUtil.getTopActivityName(context);
                        crashTime = System.currentTimeMillis();

                        // Without READ_LOGS, logCat stays null and the event is built without log
                        // output.
                        if (CommonUtil.hasRequestedPermission(context, "android.permission.READ_LOGS")) {
                            logCat = CommonUtil.readLogcat();
                        } else {
                            CommonUtil.logWarn("MyCrashHandler", "not has android.permission.READ_LOGS permission", null);
                        }
                        JSONObject crashMetaJSon1 = EventBuilder.buildError(crashInfo.toString(), logCat, "fatal", appInfo, crashTime, GlobalConfig.getVersionName());
                        CommonUtil.logDebug("QHStatAgent", crashMetaJSon1.toString());
                        // crashInfo equals "" only when it is an empty String, so only a non-empty
                        // stack trace is saved.
                        if (!crashInfo.equals("")) {
                            OfflineCache.saveError(context, SessionIdProvider.getSessionId(context), crashMetaJSon1);
                            // After a save, the handler waits one second before it delegates or
                            // kills the process.
                            Thread.sleep(1000L);
                        }
                    } catch (Throwable throwable1) {
                        CommonUtil.logError("Error", "", throwable1);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Runs even when recording failed, so the crash is never swallowed by this handler.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
