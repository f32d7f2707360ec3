/*
 * Debug logging under the fixed tag "ABTest", gated by the global debugEnabled switch so that
 * every call does nothing while it is false.
 */
package abtest.client;

import android.util.Log;

import java.util.Locale;

/**
 * 日志打印工具
 */
public final class AbTestLog {

    /**
     * Global on/off switch read by every logging method; while false, even logDebugFormatted
     * returns before any formatting.
     */
    public static boolean debugEnabled = false;

    private final static String TAG = "ABTest";

    public static void logError(String infoString) {
        if (debugEnabled) {
            Log.e(TAG, infoString);
        }
    }

    public static void logErrorWithException(String infoString, Throwable t) {
        if (debugEnabled) {
            Log.e(TAG, infoString, t);
        }
    }

    /**
     * The message is formatted only when arguments are passed, so a message containing a literal
     * '%' with no args is logged as is; with a throwable, a pid/tid line is logged first to tell
     * the processes and threads apart.
     */
    public static void logDebugFormatted(Throwable e, String fmt, Object... args) {
        if (!debugEnabled) {
            return;
        }
        if (args.length > 0) {
            fmt = String.format(Locale.getDefault(), fmt, args);
        }
        if (e == null) {
            Log.d(TAG, fmt);
        } else {
            Log.d(TAG, String.format(Locale.getDefault(), "pid:%s,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
            Log.d(TAG, fmt, e);
        }
    }

    public static void logWarning(String infoString) {
        if (debugEnabled) {
            Log.w(TAG, infoString);
        }
    }

    public static void logDebug(String infoString) {
        if (debugEnabled) {
            Log.d(TAG, infoString);
        }

    }

}
