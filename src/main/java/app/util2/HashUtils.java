package app.util2;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class HashUtils {

    /** The CRC-32 of the text as eight hex digits, so it can serve as an eight-byte DES key. */
    public static String hash(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }
}
