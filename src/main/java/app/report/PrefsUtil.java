/*
 * Static helpers over SharedPrefsImpl stores, each opened under the given config name with the app
 * key from CommonUtil.getOrInitAppKey appended, so each app key has separate data. Reads return
 * null or 0 and writes return false when anything throws; putValue and putValues end in commitMap,
 * which maps values to typed editor calls and commits them together.
 */
package app.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public final class PrefsUtil {
    
    /**
     * Returns null when the key is absent and also when the stored value is not a String, because
     * the cast in SharedPrefsImpl.getString then throws and lands in the catch.
     */
    public static String getString(Context context, String config, String key) {
        try {
            SharedPreferences preferences = SharedPrefsImpl.open(context,
                    config + ""
                            + CommonUtil.getOrInitAppKey(context));
            return preferences.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }
    
    public static boolean clearPrefs(Context context, String config) {
        try {
            SharedPreferences preferences = SharedPrefsImpl.open(context,
                    config + ""
                            + CommonUtil.getOrInitAppKey(context));
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            return editor.commit();
        } catch (Throwable th) {
            CommonUtil.logException("QHSPUtil", "clear", th);
            return false;
        }
    }
    
    public static boolean putValue(Context context, String config, String key, Object value) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(key, value);
        return putValues(context, config, hashMap);
    }
    
    public static boolean putValues(Context context, String config, HashMap<String, Object> values) {
        try {
            return commitMap(context, config + ""
                    + CommonUtil.getOrInitAppKey(context),
                    values);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Unlike the other helpers, the name is used exactly as given with no app key appended and
     * exceptions are not caught; putValues supplies both the suffixed name and the catch.
     */
    public static boolean commitMap(Context context, String config, Map<String, Object> paramMap) {
        SharedPreferences preferences = SharedPrefsImpl.open(context, config);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                // A null value is stored as a null string, which the editor treats as removing the
                // key, so putValue(context, "cfg", "k", null) deletes k.
                editor.putString(key, null);
            } else {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else {
                    // Any other type is kept as its text, e.g. a Double 2.5 is stored as the
                    // string "2.5" and must be read back with getString.
                    editor.putString(key, String.valueOf(value));
                }
            }
        }
        return editor.commit();
    }
    
    public static long getLong(Context context, String config, String key) {
        try {
            SharedPreferences preferences = SharedPrefsImpl.open(context,
                    config + ""
                            + CommonUtil.getOrInitAppKey(context));
            return preferences.getLong(key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }
}
