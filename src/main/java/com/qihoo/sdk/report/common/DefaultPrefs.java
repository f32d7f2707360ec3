package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.sdk.report.cache.OfflineCache;

import java.util.Map;

/**
 * The SDK's settings store: values kept in the app's preference files, one file per name, the
 * default file when the name is null.
 */
public final class DefaultPrefs {
    private static final String DEFAULT_NAME = "QH_SDK_DefaultPrefs";

    /**
     * MODE_PRIVATE: only this app can read the file.
     */
    private static SharedPreferences prefs(String spName, Context context) {
        return context.getSharedPreferences(spName == null ? DEFAULT_NAME : spName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value when it has the default's type, else the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String spName, Context context, String key, T defValue) {
        try {
            Object value = prefs(spName, context).getAll().get(key);
            // Numbers widen to Long for a Long default, so a value stored as an int reads back
            // through getLong.
            if (value instanceof Number && defValue instanceof Long) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            // A null default accepts any stored type. Otherwise a type mismatch falls back to the
            // default instead of throwing ClassCastException.
            if (value != null && (defValue == null || defValue.getClass().isInstance(value))) {
                return (T) value;
            }
        } catch (Throwable th) {
            CommonUtil.logError("DefaultPrefs", "getValue", th);
        }
        return defValue;
    }

    public static void setValue(String spName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(spName, context).edit();
        // A null value removes the key, so later reads give the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its toString text.
            editor.putString(key, value.toString());
        }
        // commit blocks until the file is written, so the value survives a crash right after.
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getValue(null, context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getValue(null, context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        setValue(null, context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        setValue(null, context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        setValue(null, context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(null, context).edit().remove(key).commit();
    }

    /**
     * The ten extra tags: tag i is the name stored with index i by setExtraTag.
     */
    public static String[] getTags(Context context) {
        // Ten slots, indexed 0 to 9, and unset slots stay null. Any Integer setting in the default
        // file with a value in that range lands here too. With two keys on one index, the one met
        // later in map order wins.
        String[] tags = new String[10];
        for (Map.Entry<String, ?> entry : prefs(null, context).getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                int index = (Integer) entry.getValue();
                if (index >= 0 && index < 10) {
                    tags[index] = entry.getKey();
                }
            }
        }
        return tags;
    }

    public static void init(Context context) {
        GlobalConfig.init(context);
    }

    /**
     * Stores the control defaults the first time, so later reads of the persisted values agree
     * with the in-memory ones.
     */
    public static void initDefaults(Context context) {
        // -1 stands for never written, since getValue returns the default when the key is absent.
        if (getValue(null, context, "LimitItems", -1L) == -1L) {
            setValue(null, context, "LimitItems", GlobalConfig.limitItems);
        }
    }

    /**
     * Re-reads the preference file so values written by another process are seen.
     */
    public static void sync(Context context) {
        // Opening with MODE_MULTI_PROCESS makes Android reload the file if another process changed
        // it; the returned object is not needed.
        context.getSharedPreferences(DEFAULT_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Whether records are still waiting in the offline cache.
     */
    public static boolean hasPending(Context context) {
        return !OfflineCache.isEmpty(context);
    }
}
