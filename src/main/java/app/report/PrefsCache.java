/*
 * Caches long and string settings in two static maps in front of ConfigStore. Writes update the
 * map and then the store; reads return a cached entry when present and otherwise load from the
 * store, caching the result unless it is the default. Cache keys are the namespace prefix joined
 * to the key, with no prefix for a null namespace, and removeKey or clearCache drop entries.
 */
package app.report;

import android.content.Context;

import java.util.HashMap;

public final class PrefsCache {
	public static HashMap<String, Long> longCache = new HashMap();
	public static HashMap<String, String> stringCache = new HashMap();

	public static String prefixedKey(String prefix, String key) {
		return prefix == null ? key : prefix + key;
	}

	public static void clearCache() {
		longCache.clear();
		stringCache.clear();
	}

	public static void putLong(Context context, String key, long value) {
		String k = prefixedKey(null, key);
		longCache.put(k, value);
		ConfigStore.putNamespaced(null, GlobalConfig.getApplicationContext(context), key, value, true);
	}

	public static String getString(Context context, String key, String defValue) {
		return getStringInNamespace(null, context, key, defValue, true);
	}

	// stored values are cached only when they differ from the default
	public static String getStringInNamespace(String namespace, Context context, String key, String defValue, boolean useDefault) {
		String k = prefixedKey(namespace, key);
		if (stringCache.containsKey(k)) {
			return stringCache.get(k);
		} else {
			String res = ConfigStore.getNamespaced(namespace, GlobalConfig.getApplicationContext(context), key, defValue, useDefault);
			// This compares references: a missing key yields the very defValue object and is not
			// cached, so it is looked up again next time; once an entry is cached it is returned
			// whatever defValue is passed.
			if (res != defValue) {
				stringCache.put(k, res);
			}

			return res;
		}
	}

	public static void putString(Context context, String key, String value) {
		putStringInNamespace(null, context, key, value, true);
	}

	public static void putStringInNamespace(String namespace, Context context, String key, String value, boolean force) {
		String k = prefixedKey(namespace, key);
		stringCache.put(k, value);
		ConfigStore.putNamespaced(namespace, GlobalConfig.getApplicationContext(context), key, value, force);
	}

	public static void putExtTag(Context context, String value, int index) {
		putString(context, extTagKey(index), value);
	}

	public static String[] getExtTags(Context context) {
		// Slot i holds the value for header_ext_tagN with N = i + 1, or null when unset; these
		// reads go straight to ConfigStore, not the cache.
		String[] res = new String[10];

		for (int i = 0; i < 10; ++i) {
			String kv = ConfigStore.getString(context, extTagKey(i), null);
			if (kv != null) {
				res[i] = kv;
			}
		}

		return res;
	}

	public static String extTagKey(int index) {
		// Index 0 maps to "header_ext_tag1"; only indexes 0 to 9 are read back by getExtTags.
		return "header_ext_tag" + (index + 1);
	}

	public static long getLong(Context context, String key, long defValue) {
		String k = prefixedKey(null, key);
		long res;
		if (longCache.containsKey(k)) {
			res = longCache.get(k);
			return res;
		} else {
			res = ConfigStore.getLong(GlobalConfig.getApplicationContext(context), key, defValue);
			// A stored value equal to defValue is not cached, so a stored 0 read with default 0
			// goes to the store every time.
			if (res != defValue) {
				longCache.put(k, res);
			}

			return res;
		}
	}

	public static void removeKey(Context context, String key) {
		String k = prefixedKey(null, key);
		longCache.remove(k);
		stringCache.remove(k);
		ConfigStore.remove(GlobalConfig.getApplicationContext(context), key);
	}
}
