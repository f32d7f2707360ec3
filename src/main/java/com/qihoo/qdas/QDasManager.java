package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import java.util.Map;

/**
 * The push SDK's event and error reports. They are written to the log under the "QDas" tag; the
 * alive event is recorded at most once a day.
 */
public class QDasManager {
    private static final String TAG = "QDas";
    /**
     * 86,400,000 milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** The reports go to the log, which needs no set-up. */
    public static void init(Context context) {
    }

    public static void onError(Context context, Throwable e, String type) {
        // type becomes the log message, with the error's stack trace.
        Log.w(TAG, type, e);
    }

    public static void onError(Context context, String message, String type) {
        Log.w(TAG, type + ": " + message);
    }

    public static void onRealtimeEvent(Context context, String eventId, Map<String, Object> params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }

    public static void notificationEnableEvent(Context context, PushMessageModel model) {
        Log.i(TAG, "notification shown " + model.messageId);
    }

    public static void onThirdPartyAliveEvent(Context context, String eventId) {
        Log.i(TAG, "third party alive " + eventId);
    }

    public static void startAliveEvent(Context context) {
        SharePreferenceUtils prefs = SharePreferenceUtils.getInstance(context);
        long now = System.currentTimeMillis();
        // The time is stored before logging, so the alive event is logged at most once in 24 hours
        // of wall clock. A clock set back makes the difference negative, so it waits until a day
        // after the stored time.
        if (now - prefs.getStartAliveEventTime() >= DAY) {
            prefs.setStartAliveEventTime(now);
            Log.i(TAG, "push alive");
        }
    }
}
