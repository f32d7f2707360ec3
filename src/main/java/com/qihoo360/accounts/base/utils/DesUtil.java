/*
 * Encrypts and decrypts strings with DES in ECB mode. The key string is hashed by MD5Util, and
 * DESKeySpec takes the first eight bytes of that hex text. Results travel as Base64 with flag 2
 * (no line wrap). Any failure, including null input, returns null.
 */
package com.qihoo360.accounts.base.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5 with the key's first eight bytes, Base64 text outside; the RPC parameters and
 * replies are sealed with it.
 */
public class DesUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(MD5Util.getMD5code(key).getBytes("UTF-8"))));
        return cipher;
    }

    public static String qucDesEncryptStr(String text, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), 2);
        } catch (Exception e) {
            return null;
        }
    }

    public static String qucDesDecryptStr(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, 2)), "UTF-8");
        } catch (Exception e) {
            // A wrong key or bad Base64 gives null rather than an exception, so callers must check
            // the result.
            return null;
        }
    }
}
