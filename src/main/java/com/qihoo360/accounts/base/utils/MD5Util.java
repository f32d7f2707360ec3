/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits; null input or
 * any failure gives "".
 */
package com.qihoo360.accounts.base.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class MD5Util {

    public static String getMD5code(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes in 00-ff, so -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
