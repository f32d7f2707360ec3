/*
 * Static logging helpers that write to android.util.Log under the tag ABTest and stay silent
 * unless debugEnabled is set to true.
 */
package app.abtest;

import android.util.Log;

import java.util.Locale;

public final class ABTestLogger {

    public static boolean debugEnabled = false;

    public static void logDebug(String message) {

        if (debugEnabled)
            Log.d("ABTest", message);
    }

    public static void logError(String message) {
        if (debugEnabled)
            Log.e("ABTest", message);
    }

    public static void logWarning(String message) {
        if (debugEnabled)
            Log.w("ABTest", message);
    }

    public static void logException(String actionName, Throwable e) {
        if (debugEnabled)
            Log.e("ABTest", actionName, e);
    }

    public static void logDebugWithTrace(Throwable ex, String message, Object... args) {

        if (!debugEnabled) return;

        // Formatting happens only when args are given, so a message containing % with no args is
        // logged as is; ("x=%d", 5) logs x=5.
        if (args.length > 0)
            message = String.format(Locale.getDefault(), message, args);

        if (ex == null) {
            Log.d("ABTest", message);
        } else {
            // With an exception, a line with the process and thread ids is logged first.
            Log.d("ABTest", String.format(Locale.getDefault(), "pid:%s,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
            Log.d("ABTest", message, ex);
        }
    }
}
