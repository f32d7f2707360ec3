/*
 * Repeating-key XOR decoding of text streams. decryptStream derives key bytes from the given
 * string, first through swapPairsReversed and then through a further XOR with KEY. It XORs every
 * input byte with those key bytes in rotation and returns the result as a String, or null on any
 * failure.
 */
package util.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class XorCipher {

    public static boolean DEBUG = false;
    public static final byte[] KEY = new byte[] { 0x0, 0x0, 0x0, 0x0 };

    /**
     * Works in place: the argument array itself is modified and returned, with byte i combined
     * with KEY[i % KEY.length].
     */
    public static byte[] xor(byte[] content) {
        if (content == null) {
            return null;
        }

        int len = content.length;
        for (int i = 0; i < len; i++) {
            content[i] = (byte) (content[i] ^ KEY[i % KEY.length]);
        }
        return content;
    }

    /**
     * Reverses the string, then swaps each adjacent pair of characters. For example, "abcde"
     * reverses to "edcba" and becomes "debca", with the odd last character staying put.
     */
    public static String swapPairsReversed(String content) {
        StringBuffer buffer = new StringBuffer(content);
        buffer.reverse();
        for (int i = 0, len = buffer.length(); i < len - 1; i = i + 2) {
            char temp = buffer.charAt(i);
            buffer.setCharAt(i, buffer.charAt(i + 1));
            buffer.setCharAt(i + 1, temp);
        }

        return buffer.toString();
    }

    public static String decryptStream(InputStream content, String key) {
        if (content == null) {
            return null;
        }
        String result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] keyBytes = swapPairsReversed(key).getBytes("utf-8");
            keyBytes = xor(keyBytes);
            int bufSize = 1024;
            byte[] buf = new byte[bufSize];
            // Counts bytes across all reads, so the key position carries on over 1024-byte buffer
            // boundaries instead of restarting at each read.
            int totalOrder = 0;
            while (true) {
                int read = content.read(buf);
                if (read < 0) {
                    break;
                }
                for (int i = 0; i < read; i++) {
                    int index = totalOrder % keyBytes.length;
                    buf[i] = (byte) (buf[i] ^ keyBytes[index]);
                    totalOrder++;
                }
                output.write(buf, 0, read);
            }
            // Turns the bytes into text using the platform default charset.
            result = output.toString();
        } catch (Throwable e) {
            // Any error, including a null key, leaves the result null; the stack trace is printed
            // only when DEBUG is set.
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                // The input stream is closed even on failure, so callers must not reuse it
                // afterwards.
                content.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
