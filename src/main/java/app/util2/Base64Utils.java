/*
 * Delegates Base64 decoding of a string unchanged to Base64Codec.decode.
 */
package app.util2;

public class Base64Utils {

    public static byte[] decodeBase64(String input) {
        return Base64Codec.decode(input);
    }

}
