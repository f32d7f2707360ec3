package app.util2;

import java.security.MessageDigest;

/**
 * Short digests used as keys: the first 8 hex digits of the text's MD5 (a DES key's length).
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters. The
            // first 8 characters are the first four bytes.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 8);
        } catch (Exception e) {
            // MD5 and UTF-8 are always available, so only a null text ends up here.
            throw new IllegalStateException(e);
        }
    }
}
