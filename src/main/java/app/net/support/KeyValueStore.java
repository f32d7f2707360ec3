/*
 * Reads and writes go through EventTracker, which keeps the values, with in-memory maps in front
 * of it. A map key is the prefix joined to the key, or the key alone when the prefix is null.
 * ReportConfig.setAppkey calls clearCache, so later reads go to EventTracker again.
 */
package app.net.support;

import android.content.Context;

import java.util.HashMap;

/**
 * 在内存中记录读写过的键值，读取时优先使用这份记录，找不到时才访问底层存储。
 */
public final class KeyValueStore {

    public static HashMap<String, String> stringCache = new HashMap<String, String>();
    public static HashMap<String, Long> longCache = new HashMap<String, Long>();

    /**
     * Index 0 maps to header_ext_tag1, so indices 0 to 9 give tags 1 to 10.
     */
    public static String headerExtTagKey(int index) {
        return "header_ext_tag" + (index + 1);
    }

    public static String prefixKey(String prefix, String key) {
        return prefix == null ? key : prefix + key;
    }

    public static void clearCache() {
        longCache.clear();
        stringCache.clear();
    }

    public static void removeKey(Context context, String key) {
        String prxKey = prefixKey(null, key);
        // Removed from both maps, since the key may be cached as either type.
        longCache.remove(prxKey);
        stringCache.remove(prxKey);

        EventTracker.remove(GlobalConfig.resolveContext(context), key);
    }

    public static void setExtTag(Context context, String tag, int index) {
        setString(context, headerExtTagKey(index), tag);
    }

    public static void setLong(Context context, String key, long value) {
        String prxKey = prefixKey(null, key);
        longCache.put(prxKey, value);

        EventTracker.set(null, GlobalConfig.resolveContext(context), key, value, true);
    }

    public static void setString(Context context, String key, String value) {
        setStringWithPrefix(null, context, key, value, true);
    }

    public static void setStringWithPrefix(String prefix, Context context, String key, String value, boolean persisted) {
        String prxKey = prefixKey(prefix, key);
        stringCache.put(prxKey, value);

        EventTracker.set(prefix, GlobalConfig.resolveContext(context), key, value, persisted);
    }

    public static String[] getAllExtTags(Context context) {
        // Reads EventTracker directly with the given context, bypassing the maps. Slots with no
        // stored tag stay null.
        String[] tags = new String[10];
        for (int i = 0; i < 10; i++) {
            String tag = EventTracker.getString(context, headerExtTagKey(i), null);
            if (tag != null) {
                tags[i] = tag;
            }
        }
        return tags;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        String prxKey = prefixKey(null, key);
        if (longCache.containsKey(prxKey)) {
            return longCache.get(prxKey);
        }
        long result = EventTracker.getLong(GlobalConfig.resolveContext(context), key, defaultValue);
        // Only values other than the default are cached. With a default of -1 and nothing stored,
        // each call reads storage again.
        if (result != defaultValue) {
            longCache.put(prxKey, result);
        }
        return result;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getStringWithPrefix(null, context, key, defaultValue, true);
    }

    public static String getStringWithPrefix(String prefix, Context context, String key, String defaultValue, boolean persisted) {
        String prxKey = prefixKey(prefix, key);
        if (stringCache.containsKey(prxKey)) {
            return stringCache.get(prxKey);
        }
        String result = EventTracker.getStringWithPrefix(prefix, GlobalConfig.resolveContext(context), key, defaultValue,persisted);
        // A reference comparison: any result other than the defaultValue object itself is cached,
        // including null when the default is not null.
        if (result != defaultValue) {
            stringCache.put(prxKey, result);
        }
        return result;
    }

}
