package com.qihoo.antispam.holmes.core;

import com.qihoo.antispam.device.Logger;

/** Upload outcome bookkeeping: failures in a row, and the pending config versions once sent. */
public class SdkUtil {
    public static int failures;
    public static int lastErrorCode;

    public static void onUploadFailed(int code) {
        // Counts up until clearFailures; lastErrorCode keeps only the latest code.
        failures++;
        lastErrorCode = code;
        Logger.warn(null, "upload failed: %d (%d in a row)", code, failures);
    }

    public static void clearFailures() {
        failures = 0;
    }

    public static void onUploadSucceeded() {
        // A successful upload drops every pending config version.
        ConfigStore.clear();
    }
}
