package app.util;

import android.util.Base64;

/**
 * 使用标准实现
 */
public class Base64Util {


    /**
     * Decodes the specified Base64 string into a String.
     *
     * @param s the Base64 string (not null)
     * @return the decoded string (not null)
     */
    public static String decodeBase64(String s) {
        // Base64.DEFAULT accepts padded input and tolerates line breaks; malformed input throws
        // IllegalArgumentException.
        byte[] buf = Base64.decode(s, Base64.DEFAULT);
        // The bytes are decoded with the platform default charset, not an explicitly named one.
        return new String(buf);
    }

    /** Mapping table from 6-bit nibbles to Base64 characters. */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


}
