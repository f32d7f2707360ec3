/*
 * Per-app-key SharedPreferences access: each app key gets its own private preferences file, and a
 * null or empty key falls back to the shared base file. Reads pass the caller's default straight
 * through, while put maps a value to the nearest typed setter and writes asynchronously with
 * apply. Integers are widened to long, so counters written as small literals can later be read
 * with getLong.
 */
package abtest.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.report.GlobalConfig;

/**
 * 配置读取工具类
 */
public final class AbTestPrefs {

    public static long getLong(Context context, String appKey, String key,
                               long value) {
        return getPrefs(context, appKey).getLong(key, value);
    }

    @SuppressLint("InlinedApi")
    public static SharedPreferences getPrefs(Context context, String appKey) {
        String spName = "abtest_base_sp_filename";
        if (!TextUtils.isEmpty(appKey)) {
            spName = spName + appKey;
        }
        return GlobalConfig.getApplicationContext(context).getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String appKey, String key,
                                   String value) {
        return getPrefs(context, appKey).getString(key, value);
    }

    /**
     * Synchronized on the class so concurrent puts do not interleave; any failure is logged and
     * swallowed, so callers never see an exception.
     */
    public static synchronized void put(Context context, String appKey, String key,
                                        Object value) {
        AbTestLog.logDebug("ABTestSPUtil.put appkey: " + appKey + " key: " + key + " value: " + value);
        try {
            SharedPreferences.Editor editor = getPrefs(context, appKey).edit();
            // A null value is written with putString(key, null), which SharedPreferences treats as
            // removing the key, so later reads return the caller's default.
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putLong(key, ((Integer) value).longValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            editor.apply();
        } catch (Throwable t) {
            AbTestLog.logErrorWithException("put", t);
        }
    }

    public static boolean getBoolean(Context applicationContext,
                                     String appKey, String key, boolean value) {

        return getPrefs(applicationContext, appKey).getBoolean(key, value);
    }
}
