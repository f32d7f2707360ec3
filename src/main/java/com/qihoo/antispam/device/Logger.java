/*
 * Level-filtered wrappers over android.util.Log, all under the fixed tag "holmes". info, warn,
 * error and debug map to levels 2, 3, 4 and 1 and pass through log, which drops any call whose
 * level is below the shared logLevel and formats the message with String.format. debugLong
 * bypasses log and prints in 3 KB pieces, and it does so only while logLevel is exactly 1.
 */
package com.qihoo.antispam.device;

import android.util.Log;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;

public class Logger {

    /**
     * The minimum level that log prints. It is volatile so that a change made on one thread is
     * seen by logging calls on others, and the default of 1 lets every level through.
     */
    public static volatile int logLevel = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static void log(int level, Throwable t, String message, Object... args) {
        if (PatchProxy.proxy(new Object[]{new Integer(level), t, message, args}, null, changeQuickRedirect, true, 353, new Class[]{Integer.TYPE, Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, with logLevel 3, debug (1) and info (2) are dropped while warn and error
        // print.
        if (level < logLevel) {
            return;
        }
        // A null message prints as an empty line and its args are ignored. A non-null message is
        // treated as a format string, so any literal % in it must be escaped.
        if (message == null) message = "";
        else message = String.format(message, args);
        final String TAG = "holmes";
        switch (level) {
            case 1:
                if (t == null) {
                    Log.d(TAG, message);
                } else {
                    Log.d(TAG, message, t);
                }
                break;

            case 2:
                if (t == null) {
                    Log.i(TAG, message);
                } else {
                    Log.i(TAG, message, t);
                }
                break;
            case 3:
                if (t == null) {
                    Log.w(TAG, message);
                } else {
                    Log.w(TAG, message, t);
                }
                break;
            case 4:
                if (t == null) {
                    Log.e(TAG, message);
                } else {
                    Log.e(TAG, message, t);
                }
                break;
            // Levels outside 1 to 4 print nothing.
            default:
                break;
        }
    }

    public static void info(Throwable t, String message, Object... args) {
        if (PatchProxy.proxy(new Object[]{t, message, args}, null, changeQuickRedirect, true, 355, new Class[]{Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        log(2, t, message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        if (PatchProxy.proxy(new Object[]{t, message, args}, null, changeQuickRedirect, true, 356, new Class[]{Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        log(3, t, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        if (PatchProxy.proxy(new Object[]{t, message, args}, null, changeQuickRedirect, true, 357, new Class[]{Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        log(4, t, message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        if (PatchProxy.proxy(new Object[]{t, message, args}, null, changeQuickRedirect, true, 354, new Class[]{Throwable.class, String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        log(1, t, message, args);
    }

    /** Logs a long message in chunks, since logcat truncates long lines. */
    public static void debugLong(Throwable th, String inMsg) {
        if (PatchProxy.proxy(new Object[]{th, inMsg}, null, changeQuickRedirect, true, 358, new Class[]{Throwable.class, String.class}, Void.TYPE).isSupported || inMsg == null || inMsg.length() == 0) {
            return;
        }
        // Only a logLevel of exactly 1 prints. Any other value silences this method, even when log
        // would still print at that level.
        if (1 != logLevel) {
            return;
        }

        // For example, a 7000-character message prints as 3072 characters, then 3072 more, then
        // the final 856.
        final int LEN = 3 * 1024;
        if (inMsg.length() <= LEN) {
            // Each chunk goes out at error priority.
            Log.e("holmes", inMsg);
        } else {
            while (inMsg.length() > LEN) {
                String curStr = inMsg.substring(0, LEN);
                inMsg = inMsg.substring(LEN);
                Log.e("holmes", curStr);
            }
            Log.e("holmes", inMsg);
        }
    }
}
