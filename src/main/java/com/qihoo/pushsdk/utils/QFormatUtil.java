/*
 * Each method shifts the value right by multiples of eight and keeps the low byte of each shift,
 * giving 2, 4 or 8 bytes.
 */
package com.qihoo.pushsdk.utils;

/**
 * Big-endian byte forms of the frame's numbers, as PushMessageParser reads them back.
 */
public class QFormatUtil {

    public static byte[] short2Stream(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] short2Stream(int value) {
        // Only the low 16 bits are kept: 0x12345 becomes 0x2345, written as 0x23, 0x45.
        return short2Stream((short) value);
    }

    public static byte[] int2Stream(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] long2Stream(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (56 - 8 * i));
        }
        return bytes;
    }
}
