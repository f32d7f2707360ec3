/*
 * Provides static logging that sends each message to logcat, to an appended text file, or to both,
 * and turns an Intent into readable text. Every level method (d, e, i, v, w) first calls
 * writeToFile, which tags the message with the caller, thread and time. Before init or initFileLog
 * has run, writeToFile only caches the message. Once logging is initialized and file logging is
 * on, writeToFile writes both the file and logcat itself; otherwise the level method writes to
 * logcat only when DEBUG is set. DEBUG, LOGABLE, LOGABLE_INIT and LogPath are shared static state,
 * so level calls made before init never reach the file.
 */
package com.qihoo.pushsdk.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.qihoo.qdas.QDasManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 日志打印帮助类
 * 
 */
public class LogUtils {
	/**
	 * Line layout for the file: timestamp, tag in brackets, message, newline. %S upper-cases the
	 * time string, which holds only digits and separators, but a null time from getSystemTime
	 * prints as NULL.
	 */
	private static final String FORMAT_STR = "%S[%s] %s\n";
	public static final String TAG = LogUtils.class.getSimpleName();
	/**
	 * Default target, resolved at class load from the app files directory. initFileLog replaces it
	 * with a per-package file, and every write reads this field at the moment it is called.
	 */
	public static File LogPath = new File(getLogPath() + "/push_log.txt");// 日志存储路径
	/**
	 * File logging switch, set only by setFileLog. While it is off, initialized level calls fall
	 * back to the DEBUG-gated logcat path.
	 */
	private static boolean LOGABLE = false;
	/**
	 * Logcat switch, read from shared preferences at class load. init overwrites it with the app's
	 * debuggable flag, and setLogcatLog can overwrite it again.
	 */
	private static boolean DEBUG = SharePreferenceUtils.getInstance(AppContext.getContext()).getShareKeyDebugLog();
	/**
	 * Becomes true only after init or initFileLog succeeds; until then writeToFile caches messages
	 * instead of writing them.
	 */
	private static boolean LOGABLE_INIT = false;

	/**
	 * Result handed from writeToFile to a level method. hasLogout true means the file and logcat
	 * were already written and logResult holds Log.v's return; msg is the caller-tagged text, or
	 * null when nothing was built.
	 */
	public static class LogData {
		public boolean hasLogout;
		public String msg;
		public int logResult;

		private LogData() {
		}
	}

	// 初始化之前的日志缓存：消息 -> tag
	private static ConcurrentHashMap<String, String> logCache = new ConcurrentHashMap<String, String>();

	/**
	 * Prefixes msg with the thread id, the calling Class.method and the current epoch millis,
	 * giving text shaped like "[12] Foo.bar(<millis>): hi".
	 */
	private static String buildMessage(String msg) {
		StackTraceElement[] sts = new Throwable().fillInStackTrace()
				.getStackTrace();
		String function = "<unknown>";
		// The first two frames are skipped outright, and later LogUtils frames are skipped too, so
		// the first frame from another class names the caller. If no such frame exists the name
		// stays <unknown>.
		for (int i = 2; i < sts.length; i++) {
			if (sts[i].getClassName().equals(LogUtils.class.getName()))
				continue;
			String className = sts[i].getClassName();
			className = className.substring(className.lastIndexOf('.') + 1);
			// Strips the package and then the outer class, so com.x.Outer$Inner becomes Inner and
			// an anonymous Outer$1 becomes just 1.
			className = className.substring(className.lastIndexOf('$') + 1);
			function = className + "." + sts[i].getMethodName();
			break;
		}
		return String.format(Locale.ENGLISH, "[%d] %s(%s): %s", Thread
				.currentThread().getId(), function, System.currentTimeMillis(),
				msg);
	}

	/**
	 * Returns the byte count reported by logcat, or 0 when nothing was logged. Any exception is
	 * swallowed here without printing a trace, unlike the other level methods.
	 */
	public static int d(String tag, String msg) {
		try {
			LogData logData = writeToFile(tag, msg, Log.DEBUG, null);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			// Reached when writeToFile did not log. Before initialization logMsg holds the cached,
			// already-tagged text; after initialization with file logging off it is null and the
			// text is built here.
			if (DEBUG)
				return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Same flow as d(tag, msg), except that tr is passed to both the file trace and logcat, and
	 * exceptions are printed.
	 */
	public static int d(String tag, String msg, Throwable tr) {
		try {
			LogData logData = writeToFile(tag, msg, Log.DEBUG, tr);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Error-level counterpart of d. Log.e is used only on the fallback path, because the file path
	 * always logs through Log.v.
	 */
	public static int e(String tag, String msg) {
		try {
			LogData logData = writeToFile(tag, msg, Log.ERROR, null);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		try {
			LogData logData = writeToFile(tag, msg, Log.ERROR, tr);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns "<filesDir>/push_log/", or just "/push_log/" when AppContext has no Context yet.
	 * This value shapes LogPath at class load.
	 */
	public static String getLogPath() {
		Context context = AppContext.getContext();
		return (context == null ? "" : context.getFilesDir().getPath()) + "/push_log/";
	}

	private static String getSystemTime() {
		String dateStr = null;
		try {
			// A new formatter is built on each call, so writer threads never share a
			// SimpleDateFormat, which is not thread-safe. The method returns null if formatting
			// fails.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
			dateStr = simpleDateFormat.format(new Date(System
					.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	public static int i(String tag, String msg) {
		try {
			LogData logData = writeToFile(tag, msg, Log.INFO, null);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		try {
			LogData logData = writeToFile(tag, msg, Log.INFO, tr);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Marks logging initialized, takes DEBUG from the app's debuggable flag, and deletes the
	 * current LogPath file once it exceeds 100 MB (104,857,600 bytes). A NameNotFoundException is
	 * reported and leaves LOGABLE_INIT false; other exceptions propagate to the caller.
	 */
	public static void init(Context context) {
		try {
			ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			DEBUG = (0 != (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			// 日志文件大于100M 就删除
			if (FileUtils.getFileLen(LogPath.getAbsolutePath()) > 100 * 1024 * 1024)
				FileUtils.deleteFile(LogPath.getAbsolutePath());
			LOGABLE_INIT = true;
		} catch (PackageManager.NameNotFoundException e) {
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * Points LogPath at <filesDir>/push_log/push_log_<package>.txt, deletes that file once it
	 * passes 10 MB (10,485,760 bytes), and marks logging initialized. Any exception is logged and
	 * reported and leaves LOGABLE_INIT unchanged, though LogPath may already point at the new
	 * file.
	 */
	public static void initFileLog(Context context) {
		try {
			LogPath = new File(context.getFilesDir() + "/push_log/", "push_log_"
					+ context.getPackageName() + ".txt");// 日志存储路径
			// 日志文件大于10M 就删除
			if (FileUtils.getFileLen(LogPath.getAbsolutePath()) > 10 * 1024 * 1024)
				FileUtils.deleteFile(LogPath.getAbsolutePath());
			LOGABLE_INIT = true;
		} catch (Exception e) {
			Log.i(TAG, "initFileLog: " + e.toString());
			e.printStackTrace();
			QDasManager.onError(context, e, "error_qihoo");
		}
	}

	/**
	 * Builds a one-line description in the style of Intent.toString that lists only the fields
	 * that are set, and returns null for a null intent. Each present field except categories ends
	 * with a comma.
	 */
	public static String intentToString(Intent intent) {
		if (intent != null) {
			StringBuilder sb = new StringBuilder();

			sb.append( "Intent { " );
			String action = intent.getAction();
			if( null != action ) {
				sb.append("act = ");
				sb.append(action);
				sb.append(",");
			}
			Set<String> cas = intent.getCategories();
			if( null != cas ) {
				sb.append(" cat = [" );
				boolean first = true;
				Iterator<String> ca = cas.iterator();
				while (ca.hasNext()) {
					if (!first) {
						sb.append(", ");
					}
					first = false;
					sb.append(ca.next());
				}
				sb.append("]");
			}

			Uri data = intent.getData();
			if( null != data ) {
				sb.append(" dat = ");
				sb.append(data);
				sb.append(",");
			}
			String type = intent.getType();
			if(  null != type ) {
				sb.append(" typ = ");
				sb.append(type);
				sb.append(",");
			}

			// Flags print in hex, so 268435456 becomes flg = 0x10000000.
			int flags = intent.getFlags();
			if(  0 != flags) {
				sb.append(" flg = 0x");
				sb.append(Integer.toHexString(flags));
				sb.append(",");
			}


			String pkg = intent.getPackage();
			if( null != pkg ) {
				sb.append(" pkg = ");
				sb.append(pkg);
				sb.append(",");
			}

			ComponentName cmp = intent.getComponent();
			if( null != cmp ) {
				sb.append(" cmp = ");
				sb.append(cmp.flattenToShortString());
				sb.append(",");
			}

			Rect sourceBounds = intent.getSourceBounds();
			if( null != sourceBounds ) {
				sb.append(" bnds = ");
				sb.append(sourceBounds.toShortString());
				sb.append(",");
			}
			Bundle extras = intent.getExtras();
			if( null != extras) {
				int index = 0;
				sb.append(" extras = [");
				try {
					Iterator<String> keys = extras.keySet().iterator();
					while(keys.hasNext()) {
						String key = keys.next();
						sb.append(key);
						sb.append(" = ");
						Object object = extras.get(key);
						// Only one level of nested Bundle is expanded; deeper bundles and other
						// values print through their own toString.
						if(null != object && object instanceof Bundle) {
							sb.append(" [extras2 = [");
							Bundle bundle = (Bundle) object;
							Iterator<String> keys2 = bundle.keySet().iterator();
							int size = 0;
							while(keys2.hasNext()) {
								String key2 = keys2.next();
								Object object2 = bundle.get(key2);
								sb.append(key2);
								sb.append(" = ");
								// Byte arrays are decoded with the platform default charset, so
								// payloads print as text rather than as an array reference.
								if(object2 instanceof byte[]) {
									object2 = new String((byte[]) object2);
								}
								sb.append(object2);
								++ size;
								// Puts a comma between entries but not after the last. With 3
								// keys, size goes 1, 2, 3, and only 1 and 2 satisfy size <= 2.
								if(size <= bundle.size() - 1) {
									sb.append(", ");
								}
							}
							sb.append("] ]");
						} else {
							if( object instanceof byte[]) {
								object = new String((byte[]) object);
							}

							sb.append(object);
						}
						++index;
						if(index <= extras.size() - 1) {
							sb.append(", ");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Appended even when reading the extras failed partway, so the brackets stay
				// balanced.
				sb.append("]");
			}

			sb.append( " }" );
			return sb.toString();
		}

		return null;
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * Controls whether initialized level calls also append to the file, starting with the next
	 * call.
	 */
	public static void setFileLog(boolean debug) {
		Log.i("LogUtil", "setFileLog:" + debug);
		LOGABLE = debug;
	}

	public static void setFileLogPath(String filePath) {
	}

	/**
	 * Overrides DEBUG, including the value init derived from the debuggable flag when this is
	 * called after init.
	 */
	public static void setLogcatLog(boolean debug) {
		Log.i("LogUtil", "setLogcatLog:" + debug);
		DEBUG = debug;
	}

	public static int v(String tag, String msg) {
		try {
			LogData logData = writeToFile(tag, msg, Log.VERBOSE, null);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		try {
			LogData logData = writeToFile(tag, msg, Log.VERBOSE, tr);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int w(String tag, String msg) {
		try {
			LogData logData = writeToFile(tag, msg, Log.WARN, null);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static int w(String tag, String msg, Throwable tr) {
		try {
			LogData logData = writeToFile(tag, msg, Log.WARN, tr);
			if (logData.hasLogout)
				return logData.logResult;
			String logMsg = logData.msg;
			if (DEBUG)
				return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 将日志写入文件
	 * 
	 * @param tag
	 * @param msg
	 */
	public static synchronized void writeFile(final String tag, final String msg) {
		// Writes to LogPath as it stands at call time, holding the same class lock as the other
		// writeFile overloads.
		writeFile(LogPath, tag, msg, null);
	}

	private static synchronized void writeFile(final String tag, final String msg, final Throwable tr) {
		writeFile(LogPath, tag, msg, tr);
	}

	/**
	 * 将日志写入文件
	 *
	 * @param tag
	 * @param msg
	 */
	public static synchronized void writeFile(final File file, final String tag, final String msg, final Throwable tr) {
		// Off the main thread, including on threads without a Looper, the write runs inline while
		// the class lock is held, so writes from those threads are serialized.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			writeFileSync(file, tag, msg, tr);
			return;
		}

		// On the main thread the disk work moves to an AsyncTask so the UI thread does no I/O.
		// That write runs without the class lock, and because file is captured, a later change to
		// LogPath does not redirect it.
		new AsyncTask<String, Integer, String>() {

			@Override
			public String doInBackground(String... params) {
				writeFileSync(file, tag, msg, tr);
				return null;
			}
		}.execute("");
	}

	/**
	 * Appends one formatted entry, plus tr's stack trace when given, after creating the parent
	 * directories and the file. Every failure is printed and swallowed, and the stream is closed
	 * in finally.
	 */
	private static void writeFileSync(final File file, final String tag, final
			String msg, Throwable tr) {
		PrintStream printStream = null;
		try {
			File dirName = file.getParentFile();
			FileUtils.makeMoreDir(dirName.getPath());
			if (!file.exists()) {
				file.createNewFile();
			}
			// The true argument opens the file in append mode, so earlier entries are kept.
			printStream = new PrintStream(new FileOutputStream(file, true));
			printStream.printf(FORMAT_STR, getSystemTime(), tag, msg);
			if (null != tr) {
                tr.printStackTrace(printStream);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != printStream) {
				printStream.close();
			}
		}
	}

	/**
	 * Chooses the route for a message. Before initialization it tags msg and caches it in logCache
	 * keyed by message, so an identical message replaces the earlier tag. With file logging off it
	 * returns an empty LogData. Otherwise it writes the file and logs to logcat at VERBOSE,
	 * whatever the caller's level.
	 */
	private static LogData writeToFile(String tag, String msg, int level, Throwable tr) {
		LogData logData = new LogData();
		if (!LOGABLE_INIT) {
			msg = buildMessage(msg);
			logData.msg = msg;
			logCache.put(msg, tag);
			return logData;
		}
		if (!LOGABLE)
			return logData;
		msg = buildMessage(msg);
		if (null != tr) {
			writeFile(tag, msg, tr);
			logData.logResult = Log.v(tag, "" + msg, tr);
		} else {
			writeFile(tag, msg);
			logData.logResult = Log.v(tag, "" + msg);

		}
		// Tells the level method to return logResult directly, so it does not log to logcat a
		// second time.
		logData.hasLogout = true;
		logData.msg = msg;
		return logData;
	}
}
