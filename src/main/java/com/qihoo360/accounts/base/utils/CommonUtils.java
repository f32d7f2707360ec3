package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Holds the device key that stored accounts are encrypted with.
 */
public class CommonUtils {

    /**
     * Null until buildKey runs. After that it is kept for the life of the process, so a later
     * change of ANDROID_ID is not picked up.
     */
    public static String sKey;

    /**
     * The key is bound to this app on this device: its package name and the device's ANDROID_ID.
     */
    public static void buildKey(Context context) {
        if (sKey == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID becomes the text "null" in the digest input. The result is always
            // 32 hex digits.
            sKey = MD5Util.getMD5code(context.getPackageName() + "#" + androidId);
        }
    }

    /**
     * Hands on an encoded constant as it is: the SDK's hidden strings are not decoded here.
     */
    public static String decodeKey(String key) {
        return key;
    }
}
