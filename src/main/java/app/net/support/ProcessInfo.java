/*
 * Reads the stored session id and session record, and checks on resume whether the previous
 * session has lapsed. sessionLock serializes the reads in getSessionId and getSession.
 * checkLastPauseSession runs on the EventReporter executor and first makes sure reporting and
 * networking are initialized. If the last recorded pause is older than the continue-session
 * interval, it terminates the stored session at the resume time and reports it when item 12 is
 * enabled. It then clears the stored pause time and session record.
 */
package app.net.support;

import android.content.Context;
import android.text.TextUtils;

import app.net.BackgroundTask;
import adv.service.EventReporter;
import sdk.report.network.ReportNetwork;
import app.report2.ReportManager;
import com.qihoo.mysdk.report.QHStatAgent;

import java.util.concurrent.Semaphore;

public final class ProcessInfo {
    /**
     * One permit, so only one thread at a time is inside the read sections below.
     */
    public static Semaphore sessionLock = new Semaphore(1);

    public static String getSessionId(Context context) {

        try {
            sessionLock.acquire();

            String session = QhSpUtil.getString(context, "QH_SDK_sessionID", "session_id");

            // A missing id comes back as an empty string.
            if (session == null) {
                return "";
            }

            return session;

        } catch (Throwable ex) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(ex), "dcsdk");
            }
            CommonUtil.logException("Session", "", ex);

        } finally {
            // Releases only when no permit is free, so the count never rises above one.
            if (sessionLock.availablePermits() == 0) {
                sessionLock.release();
            }
        }
        return "";
    }

    public static SessionInfo getSession(Context context) {
        try {
            sessionLock.acquire();
            String sessionId = QhSpUtil.getString(context, "QH_SDK_sessionID", "session_json");

            if (sessionId == null) {
                return null;
            }
            return new SessionInfo(context, sessionId);

        } catch (Throwable ex) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(ex), "dcsdk");
            }
            CommonUtil.logException("Session", "", ex);

        } finally {
            if (sessionLock.availablePermits() == 0) {
                sessionLock.release();
            }
        }
        return null;
    }

    public static void checkLastPauseSession(final Context context, final long resumeTime) {
        CommonUtil.logD("Session", "checkLastOnPauseSession: resumeTime: " + resumeTime);
        BackgroundTask r = new BackgroundTask(true) {
            @Override
            public final void runTask() throws Throwable {
                try {
                    if (!ReportManager.isReady()) {
                        ReportManager.init(context);
                    }

                    if (!ReportNetwork.hasNetworks()) {
                        ReportNetwork.initNetworks(context);
                    }

                    long lastOnPauseTime = QhSpUtil.getLong(context, "QH_SDK_sessionID", "session_last_onpause_time");
                    CommonUtil.logD("CommonUtil", "lastOnPauseTime的值：---> " + lastOnPauseTime);
                    // Zero or less means no pause is pending, either never recorded or reset by an
                    // earlier termination below.
                    if (lastOnPauseTime <= 0) {
                        return;
                    }

                    long continueTime = GlobalConfig.getContinueSessionMillis(context);
                    // Example: with an interval of 30000 ms and a pause at 100000, a current time
                    // of 140000 gives a gap of 40000, so the session ends. A current time of
                    // 120000 gives a gap of 20000 and keeps it alive.
                    if (System.currentTimeMillis() - lastOnPauseTime > continueTime) {
                        //超出会话间隔需要终止一个会话

                        SessionInfo session = ProcessInfo.getSession(context);
                        if (session == null || TextUtils.isEmpty(session.session)) {
                            return;
                        }

                        // 终止一个会话的时间应该设置成OnResume发生的时间,而不是当前的时间
                        session.terminate(context, resumeTime);
                        // Resetting to 0 sends later checks to the early return, so the same
                        // session is not terminated twice.
                        QhSpUtil.putValue(context, "QH_SDK_sessionID", "session_last_onpause_time", 0L);

                        if (GlobalConfig.getLimitItems(context).isEnabled(12)) {
                            String sessionStr = session.toJson(false).toString();
                            CommonUtil.logD("Session", sessionStr);

                            ReportManager.reportTerminate(context, session.toJson(false));

                            if (CommonUtil.hasNetwork(context)) {

                                // startReport runs in both branches; only its flag reflects
                                // whether a network is available.
                                CommonUtil.startReport(context, true);
                            } else {
                                CommonUtil.startReport(context, false);
                                CommonUtil.logD("Session", session.toString());
                            }
                        }

                        QhSpUtil.putValue(context, "QH_SDK_sessionID", "session_json", null);
                    }
                } catch (Throwable th) {
                    CommonUtil.logE("Session", "checkLastOnPauseSession");

                }

            }
        };
        // The check runs off the calling thread, on the executor EventReporter returns for this
        // context.
        EventReporter.getExecutor(context).execute(r);
    }
}
