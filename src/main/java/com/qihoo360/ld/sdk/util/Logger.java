package com.qihoo360.ld.sdk.util;

import android.util.Log;

/**
 * The device-id SDK's log, off until LDConfig turns it on.
 */
public final class Logger {
    public static boolean enabled = false;
    private static final String TAG = "LDSdk";

    /**
     * Messages are dropped, not kept, while enabled is false; turning it on later shows nothing
     * logged before.
     */
    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w(TAG, message);
        }
    }
}
