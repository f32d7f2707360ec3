/*
 * Keeps the current session in shared preferences as a JSON string, together with its id, the last
 * save time and session counters. refreshSession compares the time since the last save with the
 * continue-session window. Past the window, it ends and records the old session, stores a new one
 * whose id is an MD5 of the app key, device key and time, and raises the total and today counters.
 * Between 10 s and the window, it only re-reads the traffic baseline. recordOnPause loads, updates
 * and re-saves the session. checkLastOnPauseSession runs on an executor and ends a session whose
 * last pause is older than the window. A single-permit semaphore guards the reads and the creation
 * of a new session; each release is guarded by availablePermits()==0, so the count never goes
 * above one.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.qh360.fdc.report.QHStatAgent;
import com.qh360.fdc.report.record.TimeRecorder;

import app.active.EventReporter;
import app.report.send.DataReporter;
import app.report.storage.ReportFacade;
import sdk.report.core.AppkeyAwaitTask;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * 会话管理
 */
public final class SessionManager {

    /**
     * 并发控制锁
     */
    public static Semaphore sessionLock = new Semaphore(1);

    /**
     * 获取会话ID
     * 
     * @return 会话ID，不存在或出错时为空字符串
     */
    public static String getSessionId(Context context) {
        try {
            // The read is taken under the lock, so it does not overlap refreshSession while that
            // method writes a new session_id.
            sessionLock.acquire();
            String sessionId = PrefsUtil.getString(context, "QH_SDK_sessionID", "session_id");
            if(sessionLock.availablePermits()==0) sessionLock.release();
            // A missing id and an error both give the empty string.
            if (null == sessionId) {
                return "";
            }
            return sessionId;
        } catch (Throwable e) {
            try {
                // The error is reported only when the feedback flag 2 is set; it is logged in
                // every case.
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                }
                CommonUtil.logException("Session", "", e);
            } finally {
                // The lock is released only if it is still held, since the exception may have come
                // after the release above.
                if(sessionLock.availablePermits()==0) sessionLock.release();
            }
            return "";
        }
    }

    /**
     * 记录页面暂停时信息：累加页面访问次数、更新流量并保存会话
     * 
     * @param activityName 页面
     * @param activityCount 当前页面访问数
     * @param pauseTime 当前暂停时间
     */
    public static void recordOnPause(Context context, String activityName, long activityCount,
            long pauseTime) {
        // loadSessionInfo takes and releases the lock itself, so the rest of this method runs
        // without it.
        SessionInfo sessionInfo = loadSessionInfo(context);
        if (sessionInfo == null) {
            return;
        }
        sessionInfo.pauseTime = pauseTime;
        // Counts add up across pauses; for example, a stored 3 plus an activityCount of 2 gives 5.
        if (sessionInfo.activityCounts.containsKey(activityName)) {
            sessionInfo.activityCounts.put(activityName,
                    sessionInfo.activityCounts.get(activityName) + activityCount);
        } else {
            sessionInfo.activityCounts.put(activityName, activityCount);
        }
        // Traffic since the last baseline is added before saving, and the baseline moves to now.
        sessionInfo.updateTraffic(context);
        // Saved through toString, which is the resume JSON, so the baseline and pause time survive
        // the reload.
        PrefsUtil.putValue(context, "QH_SDK_sessionID", "session_json",
                sessionInfo.toString());

        CommonUtil.logDebug("Session", "onPause" + sessionInfo.toString());
    }

    /**
     * 条件判断是否需要生成新会话
     * 
     * @param currentTime 当前时间
     * @return true新会话 false 继续会话
     */
    public static boolean refreshSession(Context context, long currentTime) {
        long sessionSaveTime = PrefsUtil.getLong(context, "QH_SDK_sessionID",
                "session_save_time");
        // Example: saved at 1000 and current 61000 gives 60000; with a window of 30000 this starts
        // a new session.
        long sessiongTime = currentTime - sessionSaveTime;
        long sessionTime = GlobalConfig.getContinueSessionMillis(context);
        CommonUtil.logDebug("Session", "上次会话时间为" + sessionSaveTime + ",已经过" + sessiongTime
                + "-" + sessionTime);
        if (sessiongTime > sessionTime) {
            try {
                // The session is loaded before acquiring the lock, because loadSessionInfo takes
                // the same single permit and would block if it were already held.
                SessionInfo sessionInfo = loadSessionInfo(context);
                sessionLock.acquire();
                CommonUtil.logDebug("Session", "Session已超时" + sessiongTime
                        + "毫秒，生成新Session，SessionContinueMillis=" + sessionTime);
                // Only a cached session that has an id is ended and recorded.
                if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.sessionId)) {
                    // 上一条会话结束
                    sessionInfo.updateTerminateTime(context, currentTime);
                    // The end record is written only when limit item flag 12 is set; here
                    // reporting starts only when the network is available, and otherwise the
                    // session is just logged.
                    if (GlobalConfig.getLimitItems(context).hasFlag(12)) {
                        CommonUtil.logDebug("Session", sessionInfo.toJson(false).toString());
                        ReportFacade.recordTerminate(context, sessionInfo.toJson(false));
                        if (CommonUtil.isNetworkAvailable(context)) {
                            CommonUtil.startReporting(context, true);
                        } else {
                            CommonUtil.logDebug("Session", sessionInfo.toString());
                        }
                    }
                }

                CommonUtil.logDebug("Session", "generateSeesion: currentTime: " + currentTime);
                String appKey = CommonUtil.getOrInitAppKey(context);
                String deviceKey = CommonUtil.getDeviceKey(context);
                // The new session zeroes its counters and reads the current traffic as its
                // baseline.
                SessionInfo session = new SessionInfo(context, currentTime);
                session.sessionId = Md5Util.md5(appKey + deviceKey + currentTime);
                HashMap<String, Object> vals = new HashMap<String, Object>();
                vals.put("session_json", session.toString());
                vals.put("session_id", session.sessionId);
                // The JSON and the id are written in one putValues call.
                PrefsUtil.putValues(context, "QH_SDK_sessionID", vals);
                // The save time moves to now, so the next refreshSession measures from this
                // moment.
                saveSessionTime(context,currentTime);

            } catch (Throwable e) {
                try {
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                    }
                    CommonUtil.logException("Session", "", e);
                }finally{
                    if(sessionLock.availablePermits()==0) sessionLock.release();
                }
                // On failure, false is returned and the counters below are not touched.
                return false;
            }
            try{
                DataReporter.newSessionStarted = true;
                long originTotal = PrefsUtil.getLong(context,
                        "QH_SDK_sessionID", "TotalSession");
                long originToday = PrefsUtil.getLong(context,
                        "QH_SDK_sessionID", "TodaySession");
                originTotal += 1;
                // The today counter restarts at 1 when TimeRecorder finds the TodayNumber mark is
                // not from today, and the mark is then set again. Example: total 7 and today 2 on
                // the same day become 8 and 3.
                if (TimeRecorder.isToday(context,
                        TimeRecorder.Key.TodayNumber.name())) {
                    originToday += 1;
                } else {
                    originToday = 1;
                    TimeRecorder.markTime(context,
                            TimeRecorder.Key.TodayNumber.name());
                }
                HashMap<String, Object> update_litte = new HashMap<String, Object>();
                update_litte.put("TotalSession", originTotal);
                update_litte.put("TodaySession", originToday);
                PrefsUtil.putValues(context, "QH_SDK_sessionID", update_litte);
                // The new counts are also stored as the "ls" and "ts" header values for the app
                // key.
                StatHeader.putHeaderValue(context, CommonUtil.getOrInitAppKey(context), "ls",originTotal);
                StatHeader.putHeaderValue(context, CommonUtil.getOrInitAppKey(context), "ts",originToday);
            }catch (Throwable e){

            }finally{
                // Errors in the counter update are swallowed; the lock is still released and true
                // is returned.
                if(sessionLock.availablePermits()==0) sessionLock.release();
            }
            return true;
        }else if(sessiongTime>10*1000){
            CommonUtil.logDebug("Session", "Session已重新记录当前流量，time=" + sessiongTime);
            SessionInfo sessionInfo = loadSessionInfo(context);
            if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.sessionId)) {
                sessionInfo.readTrafficBaseline(context);
            }
        }
        // A gap within the window, or of 10 s or less, keeps the current session.
        return false;
    }

    /**
     * 加载缓存
     * 
     * @return 缓存的会话，不存在或出错时为null
     */
    public static SessionInfo loadSessionInfo(Context context) {
        try {
            sessionLock.acquire();
            String json = PrefsUtil.getString(context, "QH_SDK_sessionID", "session_json");
            // With no cached JSON, the method releases the lock and returns null.
            if (json == null) {
                if(sessionLock.availablePermits()==0) sessionLock.release();
                return null;
            } else {
                // The SessionInfo constructor logs parse errors itself, so a malformed string
                // still returns an object, possibly with no sessionId; callers check sessionId.
                SessionInfo sessionInfo = new SessionInfo(context, json);
                if(sessionLock.availablePermits()==0) sessionLock.release();
                return sessionInfo;
            }
        } catch (Throwable e) {
            try{
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
                }
                CommonUtil.logException("Session", "", e);
            } finally {
                if(sessionLock.availablePermits()==0) sessionLock.release();
            }
            return null;
        }

    }

    /**
     * 保存新的会话时间
     * 
     * @param currentTime 保存的时间
     */
    public static void saveSessionTime(Context context, long currentTime) {
        // Errors writing the time are logged and not thrown.
        CommonUtil.logDebug("Session", "saveSessionTime: currentTime: " + currentTime);
        try {
            PrefsUtil
                    .putValue(context, "QH_SDK_sessionID", "session_save_time", currentTime);
            CommonUtil.logDebug("Session", "更新会话时间为" + currentTime);
        } catch (Throwable e) {
            CommonUtil.logException("Session", "", e);
        }
    }

    /**
     * <p>
     * 该方法的作用： 检查上次Onpause的时候有没有超时
     * </p>
     * <p>
     * 如果超时了结束上一次会话并清除缓存的会话
     * </p>
     * 
     * @param currentTime 当前时间
     */
    public static void checkLastOnPauseSession(final Context context, final long currentTime) {
        CommonUtil.logDebug("Session", "checkLastOnPauseSession: resumeTime: " + currentTime);
        AppkeyAwaitTask onResumeTask = new AppkeyAwaitTask(true) {
            
            @Override
            public void doWork() throws Throwable {
                try {
                    // Storage and protocols are initialised before any end record is written or
                    // reporting is started below.
                    if (!ReportFacade.isInitialized()) {
                        ReportFacade.init(context);
                    }

                    if (!DataReporter.hasProtocols()) {
                        DataReporter.initProtocols(context);
                    }
                    long lastOnPauseTime = PrefsUtil.getLong(context, "QH_SDK_sessionID",
                            "session_last_onpause_time");
                    CommonUtil.logDebug("CommonUtil", "lastOnPauseTime的值：---> " + lastOnPauseTime);
                    // A value of zero or less means there is no pending pause, for example after
                    // it is reset to 0 below.
                    if (lastOnPauseTime <= 0) {
                        return;
                    }
                    // 若上一次onPause时间到目前的时间间隔超过SessionContinueMillis,则认为上一次
                    // session已经终止。
                    if (System.currentTimeMillis() - lastOnPauseTime > GlobalConfig
                            .getContinueSessionMillis(context)) {
                        
                        // The elapsed time is measured with the wall clock; currentTime is only
                        // the fallback end time when the session has no pauseTime.
                        SessionInfo sessionInfo = SessionManager.loadSessionInfo(context);
                        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.sessionId)) {
                            // 上一条会话结束
                            sessionInfo.updateTerminateTime(context, currentTime);
                            // The pause time is cleared, so a later resume does not end this
                            // session again.
                            PrefsUtil.putValue(context, "QH_SDK_sessionID",
                                    "session_last_onpause_time", 0L);
                            
                            if (GlobalConfig.getLimitItems(context).hasFlag(12)) {
                                CommonUtil.logDebug("Session", sessionInfo.toJson(false).toString());
                                ReportFacade.recordTerminate(context, sessionInfo.toJson(false));
                                // Reporting starts in both branches here: with true when the
                                // network is available and with false otherwise.
                                if (CommonUtil.isNetworkAvailable(context)) {
                                    CommonUtil.startReporting(context, true);
                                } else {
                                    CommonUtil.startReporting(context, false);
                                    CommonUtil.logDebug("Session", sessionInfo.toString());
                                }
                            }
                            // The cached JSON is overwritten with null after the ended session has
                            // been recorded.
                            PrefsUtil.putValue(context, "QH_SDK_sessionID", "session_json", null);
                        }
                    }
                } catch (Throwable e) {
                    // Errors are logged with a fixed message only; the exception is not passed on.
                    CommonUtil.logError("Session", "checkLastOnPauseSession");
                }
            }
            
        };
        
        // The work runs on the reporter's executor, so this method returns before the check is
        // done.
        EventReporter.getExecutor(context).execute(onResumeTask);

    }
}
