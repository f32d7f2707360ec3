/*
 * Turns text into its MD5 digest as fixed-width hex, so the 16 digest bytes always give 32
 * characters.
 */
package com.qihoo.pushsdk.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02x keep two digits per byte: 0x0a gives "0a", and -1 (0xff) gives
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
