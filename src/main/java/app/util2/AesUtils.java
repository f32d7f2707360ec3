package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text: the request body encoding of the backend protocol
 * (RequestEncryptInterceptor) and the video header decryption (VideoDecryptor).
 */
public class AesUtils {
    /** The protocol's request key and IV (16 bytes each). */
    public static final byte[] REQUEST_KEY = "hb-request-key16".getBytes(StandardCharsets.UTF_8);
    public static final byte[] REQUEST_IV = "hb-request-iv-16".getBytes(StandardCharsets.UTF_8);

    /**
     * Encrypts UTF-8 text with the fixed request key and IV. The output is Base64 on one line.
     */
    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(REQUEST_KEY, "AES"), new IvParameterSpec(REQUEST_IV));
        byte[] data = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The key must be 16, 24 or 32 bytes and the IV 16. A wrong key, bad padding or bad Base64
     * throws to the caller.
     */
    public static byte[] decrypt(String base64, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
    }
}
