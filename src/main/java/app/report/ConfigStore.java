package app.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store: values kept in one preference file, or in a file of its own for a
 * namespace. Flags set by putFlag mark data that came in while an upload ran, so the upload
 * loop goes round again.
 */
public final class ConfigStore {
	public static final String NAME = "QH_SDK_ConfigStore";

	public static SharedPreferences prefs(String namespace, Context context) {
		// A null namespace selects the shared NAME file.
		return context.getSharedPreferences(namespace == null ? NAME : namespace, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value when it has the default's type, else the default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Context context, String key, T defValue) {
		try {
			Object value = prefs(null, context).getAll().get(key);
			// Numbers are widened for a Long default, since an Integer would fail the class check
			// below. For example, 5 stored as an int comes back as 5L.
			if (value instanceof Number && defValue instanceof Long) {
				return (T) Long.valueOf(((Number) value).longValue());
			}
			// With a null default, any stored type is returned, and the unchecked cast can fail at
			// the caller instead.
			if (value != null && (defValue == null || defValue.getClass().isInstance(value))) {
				return (T) value;
			}
		} catch (Throwable e) {
			// Read errors are logged, and the default is returned.
			CommonUtil.logException("ConfigStore", "get", e);
		}
		return defValue;
	}

	public static void put(Context context, String key, Object value) {
		putNamespaced(null, context, key, value, true);
	}

	public static boolean getBoolean(Context context, String key, Boolean defValue) {
		return get(context, key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context, key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context, key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		put(context, key, value);
	}

	public static void putLong(Context context, String key, long value) {
		put(context, key, value);
	}

	public static String getNamespaced(String namespace, Context context, String key, String defValue, boolean useDefault) {
		String value = prefs(namespace, context).getString(key, null);
		return value == null && useDefault ? defValue : value;
	}

	/**
	 * Without force a value already stored is kept.
	 */
	public static void putNamespaced(String namespace, Context context, String key, Object value, boolean force) {
		SharedPreferences prefs = prefs(namespace, context);
		// Without force, an existing key is left alone whatever type its value has.
		if (!force && prefs.contains(key)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null) {
			// A null value deletes the key rather than storing null.
			editor.remove(key);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Every other type, Integer and Double included, is stored as its toString text.
			editor.putString(key, value.toString());
		}
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	public static void remove(Context context, String key) {
		prefs(null, context).edit().remove(key).commit();
	}

	public static void putFlag(Context context, String flag) {
		// Stored as a boolean under "flag_" plus the name. isRetryAllowed reads only flag_type3
		// and flag_L9.
		put(context, "flag_" + flag, Boolean.TRUE);
	}

	/**
	 * Whether a flag was set since the last call; it clears them.
	 */
	public static boolean isRetryAllowed(Context context) {
		// True if either flag is set. Both are removed whatever the result.
		boolean set = getBoolean(context, "flag_type3", false) || getBoolean(context, "flag_L9", false);
		remove(context, "flag_type3");
		remove(context, "flag_L9");
		return set;
	}

	public static void load(Context context) {
		GlobalConfig.init(context);
	}

	/**
	 * Re-reads the file so values written by another process are seen.
	 */
	public static void refresh(Context context) {
		// MODE_MULTI_PROCESS makes the system reload the file if it changed on disk. The returned
		// object is not needed.
		context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
	}
}
