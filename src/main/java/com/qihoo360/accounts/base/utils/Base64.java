package com.qihoo360.accounts.base.utils;

/**
 * Base64 for the accounts SDK; the flags are android.util.Base64's (3 = no padding, no wrap).
 */
public class Base64 {

    /**
     * Malformed input throws IllegalArgumentException; the callers catch it as a plain Exception.
     */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
