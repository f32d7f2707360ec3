/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode. The password is hashed with SHA-256 into
 * a 32-byte key, and both directions use the same IV, so decrypt inverts encrypt for the same
 * password. Encoding errors are rethrown as GeneralSecurityException, so callers catch a single
 * type.
 */
package com.qihoo360.accounts.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 with the key's SHA-256 as the cipher key and a zero IV; the format the SDK
 * stores its accounts in.
 */
public class AESCrypt {

    /**
     * Sixteen bytes, the AES block size, and never written. Decrypt must use the same IV as
     * encrypt, so changing it leaves stored data unreadable.
     */
    private static final byte[] IV = new byte[16];

    private static SecretKeySpec keyOf(String password) throws GeneralSecurityException {
        try {
            // The digest is always 32 bytes whatever the password's length, which selects AES-256;
            // a null password throws NullPointerException.
            return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), "AES");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] encrypt(String password, String message) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(password), new IvParameterSpec(IV));
        try {
            return cipher.doFinal(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static String decrypt(String password, byte[] cipherText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(password), new IvParameterSpec(IV));
        try {
            return new String(cipher.doFinal(cipherText), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
