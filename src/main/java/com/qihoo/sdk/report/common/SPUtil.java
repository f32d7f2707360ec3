/*
 * Reads, writes and clears key-value data held behind a content provider. Each provider-based
 * method appends CommonUtil.getAppKey to the file name and packs the file name, key, default and
 * value type into a Bundle. It sends that Bundle through ContentResolver.call to the authority
 * from MultiprocessSharedPreferences and reads the answer from K_RETURN_VALUE. Failures of the
 * call, including a null result Bundle, are swallowed and turned into the documented defaults.
 * writeSpMap instead writes straight into this process's SharedPreferencesImpl under the given
 * name, without the app-key suffix.
 */
package com.qihoo.sdk.report.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 帮助类,主要负责 SharedPreferences的缓存存取
 */
@SuppressLint("CommitPrefEdits")
public final class SPUtil {

    /**
     * 写入单个值
     *
     * @param context
     * @param spName  SharedPreferencesImpl名称
     * @param key     key
     * @param value   值
     * @return 是否成功
     */
    public static boolean putSpValue(Context context, String spName, String key, Object value) {
        // Wraps the single pair in a map so the write goes through the same provider call as
        // putSpMap.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return putSpMap(context, spName, map);
    }

    /**
     * 通过多进程 provider 读取 long 值，失败时返回 0
     */
    public static long getSpLong(Context context, String spName, String key) {
        try {
            // Example: spName "cfg" with app key "k1" addresses file "cfgk1"; the put, get and
            // clear methods all apply the same suffix, so they address the same file.
            spName += CommonUtil.getAppKey(context);
            Bundle data = new Bundle();
            data.putString("K_SP_FILE_NAME", spName);
            data.putString("K_SP_KEY", key);
            final long defValue = 0;
            data.putLong("K_DEF_VALUE", defValue);
            // Type code 2 is the one this class sends for long reads; getSpString sends 1.
            data.putInt("K_SP_VALUE_TYPE", 2);
            String auth =
                    MultiprocessSharedPreferences.getSPProviderAUTHORIT(context);
            Bundle result = context.getContentResolver().call(auth,
                    "SP_GET_M", null, data);
            // A null result Bundle throws here and is caught, so any failure reads as 0 and cannot
            // be told apart from a stored 0.
            return result.getLong("K_RETURN_VALUE", defValue);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 通过多进程 provider 写入数据
     *
     * @param context
     * @param spName
     * @param map     map数据
     * @return 是否成功
     */
    public static boolean putSpMap(Context context, String spName, HashMap<String, Object> map) {
        try {
            spName = spName + CommonUtil.getAppKey(context);
            Bundle data = new Bundle();
            data.putString("K_SP_FILE_NAME", spName);
            // The whole map goes in as one Serializable entry, so all pairs are written by a
            // single provider call.
            data.putSerializable("K_SP_VALUE", map);
            String auth =
                    MultiprocessSharedPreferences.getSPProviderAUTHORIT(context);
            Bundle result = context.getContentResolver().call(auth,
                    "SP_PUT_M", null, data);
            return result.getBoolean("K_RETURN_VALUE", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过多进程 provider 读取字符串，失败时返回 null
     */
    public static String getSpString(Context context, String spName, String key) {
        try {
            spName = spName + CommonUtil.getAppKey(context);
            Bundle data = new Bundle();
            data.putString("K_SP_FILE_NAME", spName);
            data.putString("K_SP_KEY", key);
            data.putString("K_DEF_VALUE", null);
            data.putInt("K_SP_VALUE_TYPE", 1);
            String auth =
                    MultiprocessSharedPreferences.getSPProviderAUTHORIT(context);
            Bundle result = context.getContentResolver().call(auth,
                    "SP_GET_M", null, data);
            // A failure also returns null, the same as a missing key.
            return result.getString("K_RETURN_VALUE", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 直接写入本进程的 SharedPreferencesImpl
     */
    public static boolean writeSpMap(Context context, String spName, Map<String, Object> map) {
        boolean result = true;
        // spName is used as given, so this writes a different file than putSpMap does with the
        // same name.
        SharedPreferences.Editor editor =
                SharedPreferencesImpl.getInstance(context, (spName)).edit();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value goes to putString, and SharedPreferencesImpl's editor treats a null as
            // removal of the key.
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof String) {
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
                // Any other type, such as a Double or a Set, is stored as its toString text and
                // reads back as a String.
                editor.putString(key, value.toString());
            }
        }

        // commit writes synchronously; nothing in this method catches exceptions, so they reach
        // the caller.
        if (!editor.commit()) {
            result = false;
        }
        return result;
    }

    /**
     * Description ：清空SharedPreferences<br>
     *
     * @return boolean
     */
    public static boolean clearSp(Context cxt, String spName) {
        boolean isResult = false;
        try {
            spName = spName + CommonUtil.getAppKey(cxt);
            Bundle data = new Bundle();
            data.putString("K_SP_FILE_NAME", spName);
            String auth = MultiprocessSharedPreferences.getSPProviderAUTHORIT(cxt);
            Bundle result = cxt.getContentResolver().call(auth,
                    "SP_CLEAR_M", null, data);
            isResult = result.getBoolean("K_RETURN_VALUE", false);
        } catch (Throwable e) {
            // Unlike the other provider methods, this one logs a failure before returning false.
            CommonUtil.logError("QHSPUtil", "clear", e);
        }
        return isResult;
    }
}
