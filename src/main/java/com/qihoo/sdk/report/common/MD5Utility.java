/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes, or an empty string if hashing
 * fails.
 */
package com.qihoo.sdk.report.common;

import java.security.MessageDigest;

public final class MD5Utility {

    public static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(CommonUtil.toUtf8Bytes(value));
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer(64); // 实际长度是32
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives an unsigned value 0 to 255, and padding keeps two digits per byte:
                // 0x0a becomes "0a", so the result is 32 characters.
                int temp = 255 & bytes[i];
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (Throwable e) {
            CommonUtil.logError("MD5Utility", "getMD5 error", e);
        }
        return "";
    }
}
