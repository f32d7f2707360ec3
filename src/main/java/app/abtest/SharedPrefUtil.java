/*
 * Per-app-key SharedPreferences storage: getPrefs picks the private file, putValue writes one
 * value by its runtime type, and the getters read with a default.
 */
package app.abtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.net.support.GlobalConfig;

public final class SharedPrefUtil {
    /**
     * Integers are stored as longs, so counters reset with 0 can still be read by getLong. A null
     * value removes the key. Types without a branch, such as Double, are stored as their toString
     * text. Errors are logged and never thrown.
     */
    public static synchronized void putValue(Context context, String appKey,String key, Object value) {
        ABTestLogger.logDebug("ABTestSPUtil.put appkey: " + appKey + " key: " + key + " value: " + value);
        try {
            @SuppressLint("InlinedApi") SharedPreferences.Editor editor= SharedPrefUtil.getPrefs(context,appKey).edit();
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putLong(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }else {
                editor.putString(key, value.toString());
            }
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        } catch (Throwable th) {
            ABTestLogger.logException("put", th);
        }
    }

    /**
     * A key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String appKey, String key, boolean defaultValue) {
        return SharedPrefUtil.getPrefs(context,appKey).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String appKey, String key, String defaultValue) {
        return SharedPrefUtil.getPrefs(context,appKey).getString(key, defaultValue);
    }

    public static long getLong(Context context, String appKey, String key, long defaultValue) {
        return SharedPrefUtil.getPrefs(context,appKey).getLong(key, defaultValue);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs(Context context, String appkey) {
        // An empty or null appkey uses the bare name; appkey k1 gives abtest_base_sp_filenamek1.
        String filename = "abtest_base_sp_filename";

        if(!TextUtils.isEmpty(appkey))
            filename = filename + appkey;
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences =  GlobalConfig.resolveContext(context).getSharedPreferences(filename, 0);

        return sharedPreferences;
    }

}
