package com.qihoo.sdk.report.abtest;

import android.util.Log;

import java.util.Locale;

/**
 * ABTest client log utility.
 */
public final class ABTestLog {
	/**
	 * Off by default; while false every method below returns without logging.
	 */
	public static boolean enabled;

	public static void logError(String logMsg) {
		if (enabled)
			Log.e("ABTest", logMsg);
	}

	public static void logWarn(String logMsg) {
		if (enabled)
			Log.w("ABTest", logMsg);
	}

	/**
	 * Log debug message.
	 * 
	 * @param msg
	 *            Log message.
	 */
	public static void logDebug(String msg) {
		if (enabled)
			Log.d("ABTest", msg);
	}

	public static void logError(String logMsg, Throwable throwable) {
		if (enabled)
			Log.e("ABTest", logMsg, throwable);
	}

	/**
	 * Log debug info with stack trace.
	 * 
	 * @param exception
	 *            The stack trace.
	 * @param logMsg
	 *            Formatted log message.
	 * @param args
	 *            Arguments for formatted log message.
	 */
	public static void logDebugWithTrace(Throwable exception, String logMsg, Object... args) {
		if (!enabled) {
			return;
		}
		// Only formats when arguments are given, so a message containing '%' with no args is
		// logged as is.
		if (args.length > 0) {
			logMsg = String.format(Locale.getDefault(), logMsg, args);
		}
		if (exception == null) {
			Log.d("ABTest", logMsg);
			return;
		}
		// Process and thread ids are logged only when an exception is given.
		Log.d("ABTest", String.format(Locale.getDefault(), "pid:%s,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
		Log.d("ABTest", logMsg, exception);
	}

}
