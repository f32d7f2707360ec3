package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's logcat logger. Logging is enabled when the app is debuggable (set by init); the log
 * calls themselves always write, so callers check isEnabled() where they want to skip work.
 */
public class Logger {

    private static final String TAG = "Logger";
    private static boolean enabled;

    /**
     * Stays false until init runs. It follows the debuggable flag of the app's own application
     * info.
     */
    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * isDebug, isDebugEnabled and isLoggable return this same flag.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isLoggable() {
        return enabled;
    }

    /**
     * Logs under the tag "Logger". The tag forms use the caller's tag.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** An error message goes out at error level, any other at debug level. */
    public static void log(boolean error, String msg) {
        if (error) {
            Log.e(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Logs the message with the stack of the calling thread. */
    public static void trace(String msg) {
        // The Throwable is never thrown. It only carries the current stack into the log.
        Log.d(TAG, msg, new Throwable(msg));
    }

    /** Logs a failed assertion with its stack; it does not throw. */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            // Only logs. Execution continues after a failed assertion.
            Log.e(TAG, "assertion failed", new Throwable());
        }
    }

    /**
     * A null bundle gives "null" and an empty one "Bundle{}". Each entry is followed by ", ", so
     * {a=1} prints as "Bundle{a=1, }". Reading the values with get unparcels the bundle.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(", ");
        }
        return sb.append('}').toString();
    }

    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // Adds the extras to Intent's own text. An intent without extras shows "extras=null".
        return intent + " extras=" + bundleToString(intent.getExtras());
    }
}
