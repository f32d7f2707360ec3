/*
 * Returns the MD5 digest of the string's bytes from CommonUtil.toUtf8Bytes as 32 lowercase hex
 * characters, or an empty string if hashing fails.
 */
package app.report;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String str) {
        String md5Str = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(CommonUtil.toUtf8Bytes(str));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer(64);
            int digestlength = messageDigest.length, current;
            for (int i = 0; i < digestlength; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255. Values below 16 get
                // a leading zero, so 0x0a becomes "0a".
                current = ((int) messageDigest[i]) & 0xff;
                if (current < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(current));
            }
            md5Str = hexString.toString();
        } catch (Throwable e) {
            CommonUtil.logException("MD5Utility", "getMD5 error", e);
        }
        return md5Str;
    }
}
