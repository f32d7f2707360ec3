package app.util2;

public class ByteUtils {

    /** Reads four bytes as one int, most significant byte first. */
    public static int bytesToInt(byte[] bytes) {
        // Needs at least four bytes. The masks stop sign extension, so 00 00 01 02 gives 258.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

}
