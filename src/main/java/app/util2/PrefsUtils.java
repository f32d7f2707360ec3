/*
 * Wraps SharedPreferences with reads and writes chosen by the runtime type of the value or
 * default, on files picked by name. An empty name or "share_data" becomes a per-process file.
 * putPrefValue and getPrefValue carry the logic; the other helpers supply a file name or take the
 * Context from ContextHolder. hasKey and the two multi-process string helpers skip
 * resolvePrefName.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.storage.SharedPrefsProvider;

import java.util.Set;

public class PrefsUtils {

    private static final String PREF_FILE_NAME = "share_data";

    /**
     * Appends the current process name so each process gets its own file, e.g. process "app:push"
     * uses "share_data_app:push". An empty name or the literal "null" falls back to plain
     * "share_data".
     */
    public static String getPrefName() {
        String processName = ProcessUtils.getCurrentProcessName();
        Logger.assertTrue(!TextUtils.isEmpty(processName));
        if (!TextUtils.isEmpty(processName) && !"null".equals(processName)) {
            return PREF_FILE_NAME + "_" + processName;
        }
        return PREF_FILE_NAME;
    }

    /**
     * Any other non-empty name, such as "huabao_channel", passes through unchanged and names the
     * same file in every process.
     */
    public static String resolvePrefName(String name) {
        if (TextUtils.isEmpty(name) || PREF_FILE_NAME.equals(name)) {
            return getPrefName();
        }
        return name;
    }

    /**
     * Passing "share_data" lets resolvePrefName swap in the per-process file.
     */
    public static void putPref(Context context, String name, Object value) {
        putPrefValue(PREF_FILE_NAME, context, name, value);
    }

    public static Object getPref(Context context, String name, Object defaultValue) {
        return getPrefValue(PREF_FILE_NAME, context, name, defaultValue);
    }

    /**
     * Takes ContextHolder.getContext(), so setContexts must have run first.
     */
    public static void putPref(String name, Object value) {
        putPref(ContextHolder.getContext(), name, value);
    }

    public static Object getPref(String name, Object defaultValue) {
        return getPref(ContextHolder.getContext(), name, defaultValue);
    }

    public static void put(String name, Object value) {
        putPref(name, value);
    }

    public static Object get(String name, Object defaultValue) {
        return getPref(name, defaultValue);
    }

    public static boolean getBoolean(String path, Context context, String name, boolean defaultValue) {
        return (Boolean) getPrefValue(path, context, name, defaultValue);
    }

    /**
     * A null value removes the key. A value of an unlisted type, such as Double, matches no
     * branch, so apply() commits an empty edit and the file is unchanged.
     */
    public static void putPrefValue(String path, Context context, String name, Object value) {
        SharedPreferences.Editor edit = SharedPrefsProvider.getSharedPreferences(context, resolvePrefName(path), Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(name, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(name, (int) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(name, (boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(name, (float) value);
        } else if (value instanceof Long) {
            edit.putLong(name, (long) value);
        } else if (value instanceof Set) {
            edit.putStringSet(name, (Set<String>) value);
        } else if (value == null) {
            edit.remove(name);
        }
        edit.apply();
    }

    /**
     * The default's type picks the getter, so reading a key stored as another type throws
     * ClassCastException, e.g. an Integer default against a stored String. A null default reads as
     * a String. An unlisted default type returns null without reading.
     */
    public static Object getPrefValue(String path, Context context, String name, Object defaultValue) {
        SharedPreferences sharedPreferences = SharedPrefsProvider.getSharedPreferences(context, resolvePrefName(path), Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(name, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(name, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(name, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(name, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(name, (Long) defaultValue);
        } else if (defaultValue instanceof Set) {
            return sharedPreferences.getStringSet(name, (Set<String>) defaultValue);
        } else if (defaultValue == null) {
            return sharedPreferences.getString(name, null);
        }
        return null;
    }

    public static boolean hasKey(String key) {
        return hasKey(ContextHolder.getContext(), key);
    }

    public static boolean hasKey(Context context, String key) {
        // Uses getPrefName directly, so it sees keys written through put or putPref but not those
        // under custom names such as the channel preferences.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    public static String getStringFromPrefs(String fileName, String key, String defaultValue) {
        // The raw file name and mode go to SharedPrefsProvider as given, so these two helpers
        // address one file from every process.
        SharedPreferences sharedPreferences = SharedPrefsProvider.getSharedPreferences(ContextHolder.getContext(), fileName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putStringToPrefs(String fileName, String key, String value) {
        SharedPreferences sharedPreferences = SharedPrefsProvider.getSharedPreferences(ContextHolder.getContext(), fileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getString(String path, Context context, String name, String defaultValue) {
        return (String) getPrefValue(path, context, name, defaultValue);
    }

    public static String getString7(String path, Context context, String name, String defaultValue) {
        return getString(path, context, name, defaultValue);
    }

    public static void putString(String path, Context context, String name, String value) {
        putPrefValue(path, context, name, value);
    }

}
