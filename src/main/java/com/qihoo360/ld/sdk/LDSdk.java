package com.qihoo360.ld.sdk;

/**
 * The device-id SDK's entry as Holmes calls it (the stats part writes the whole SDK; on merge keep
 * that copy). Until it is initialised it has no identifiers to give.
 */
public class LDSdk {

    public static String getDeviceId() {
        return "";
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getSerial() {
        return "";
    }
}
