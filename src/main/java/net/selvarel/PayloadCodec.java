/*
 * Returns its input string unchanged; GsonRequestBodyConverter passes @Encrypted request JSON
 * through it.
 */
package net.selvarel;

public class PayloadCodec {
    public static String encode(String originalData) {

        return originalData;
    }
}
