/*
 * Decrypts RSA data with an X.509-encoded public key under PKCS#1 padding and decodes the
 * plaintext with the default charset.
 */
package app.util2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static String decryptWithPublicKey(byte[] data, byte[] publicKeyBytes) throws Exception {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // doFinal takes a single block, so input longer than the key's modulus throws.
        return new String(cipher.doFinal(data));
    }

}
