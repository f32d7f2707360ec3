/*
 * Decodes standard Base64 text with '=' padding into bytes. decodeInto walks the string in
 * four-character groups, skips whitespace and control characters between groups, and writes up to
 * three bytes per group to the stream; decode gathers them into an array.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

    public static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                .toCharArray();

    public static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            // Padding adds no bits; decodeInto stops at the padded position, so these zeros are
            // never written as extra bytes.
            return 0;
        } else {
            throw new RuntimeException("unexpected code: " + c);
        }
    }

    public static void decodeInto(String s, OutputStream out)
            throws IOException {
        int length = s.length();
        int index = 0;
        while (true) {
            // skip whitespace and control characters between groups
            while (true) {
                // Every character at or below space (code 32) is skipped, but only between groups,
                // never inside one.
                if ((index >= length) || (s.charAt(index) > ' ')) {
                    break;
                }
                index += 1;
            }

            if (index == length) {
                return;
            }

            int first = decodeChar(s.charAt(index));
            // Each group needs four characters; a truncated tail throws
            // StringIndexOutOfBoundsException.
            int second = decodeChar(s.charAt(index + 1));
            int third = decodeChar(s.charAt(index + 2));
            int fourth = decodeChar(s.charAt(index + 3));
            // Packs four 6-bit values into 24 bits: "TWFu" gives 19, 22, 5, 46, so c = 5071214 =
            // 0x4D616E, written as bytes 77, 97, 110.
            int c = (first << 18) + (second << 12) + (third << 6) + (fourth);
            out.write((c >> 16) & 0xff);
            // '=' third means the group held one byte, '=' fourth means two; decoding ends there,
            // ignoring any later text.
            if (s.charAt(index + 2) == '=') {
                return;
            }
            out.write((c >> 8) & 0xff);
            if (s.charAt(index + 3) == '=') {
                return;
            }
            out.write(c & 0xff);

            index = index + 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        } catch (IOException ex) {
            // ByteArrayOutputStream does not throw on write, so this turns the checked exception
            // into an unchecked one.
            throw new RuntimeException();
        }

        byte result[] = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }

}
