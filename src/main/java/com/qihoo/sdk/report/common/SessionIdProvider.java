package com.qihoo.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The current session, kept in the shared "QH_SDK_sessionID" store: a resume that comes later
 * than the continue window after the last pause starts a new session and counts it in the total
 * and today's sessions.
 */
public final class SessionIdProvider {
    private static final String SP_NAME = "QH_SDK_sessionID";

    /**
     * Returns true when a new session was started.
     */
    public static synchronized Boolean startSession(Context context, long startTimestamp) {
        String sessionId = getSessionId(context);
        long lastPause = SPUtil.getSpLong(context, SP_NAME, "session_pause_time");
        // The session goes on when no pause is recorded (0) or the resume falls within the window.
        // With a 30000 ms window and a pause at 100000, a resume at 125000 keeps the session; one
        // at 140000 starts a new one.
        if (!TextUtils.isEmpty(sessionId) && (lastPause <= 0
                || startTimestamp - lastPause <= GlobalConfig.getContinueSessionMillis(context))) {
            return false;
        }
        // Locale.US keeps the day key in ASCII digits whatever the device locale is. The day
        // follows the device time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(startTimestamp));
        // Today's count restarts from 0 when the stored day is another day.
        long todaySessions = today.equals(SPUtil.getSpString(context, SP_NAME, "session_day"))
                ? SPUtil.getSpLong(context, SP_NAME, "TodaySession") : 0L;
        java.util.HashMap<String, Object> values = new java.util.HashMap<>();
        // A random UUID plus the start time, hashed, makes the new id.
        values.put("sessionId", MD5Utility.md5(UUID.randomUUID().toString() + startTimestamp));
        values.put("session_start", startTimestamp);
        values.put("session_day", today);
        values.put("TodaySession", todaySessions + 1);
        values.put("TotalSession", SPUtil.getSpLong(context, SP_NAME, "TotalSession") + 1);
        // Zero pause time and duration mark the new session as running and empty.
        values.put("session_pause_time", 0L);
        values.put("session_duration", 0L);
        // All values go in one map, so one commit writes them together.
        SPUtil.putSpMap(context, SP_NAME, values);
        return true;
    }

    /**
     * Makes sure events recorded before any resume still belong to a session; a session started
     * here gives its start package as one started by a resume does.
     */
    public static void updateSession(Context context, long startTimestamp) {
        // Only when no session exists yet; an existing one is left as it is.
        if (TextUtils.isEmpty(getSessionId(context))) {
            QHStatAgent.reportStartInfo(context, startTimestamp > 0 ? startTimestamp : System.currentTimeMillis());
        }
    }

    public static String getSessionId(Context context) {
        String sessionId = SPUtil.getSpString(context, SP_NAME, "sessionId");
        // Never null: a missing id becomes "".
        return sessionId == null ? "" : sessionId;
    }

    public static void savePauseTime(Context context, long pauseTime) {
        SPUtil.putSpValue(context, SP_NAME, "session_pause_time", pauseTime);
    }

    /**
     * Adds a page's time to the session's total duration.
     */
    public static void recordDuration(Context context, String name, long duration, long end) {
        long total = SPUtil.getSpLong(context, SP_NAME, "session_duration");
        // A negative duration adds nothing.
        SPUtil.putSpValue(context, SP_NAME, "session_duration", total + Math.max(duration, 0L));
    }
}
