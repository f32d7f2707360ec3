package com.qihoo360.accounts.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption of a field sent to the account server, with the server's public key. */
public class RSAUtil {

    /** text encrypted (PKCS#1) with the Base64 X.509 public key, as Base64; "" when it fails. */
    public static String encryptByPublic(String text, String publicKey) {
        // The key must be Base64 X.509. With PKCS#1 padding the text can be at most the key size
        // in bytes minus 11, e.g. 117 bytes for a 1024-bit key; longer text gives "".
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, android.util.Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
