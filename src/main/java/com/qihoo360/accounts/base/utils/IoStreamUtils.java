/*
 * Closes a stream quietly, skipping null and ignoring any exception from close, which suits
 * finally blocks.
 */
package com.qihoo360.accounts.base.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoStreamUtils {

    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
