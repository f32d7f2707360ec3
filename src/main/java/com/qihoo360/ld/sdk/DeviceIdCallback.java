package com.qihoo360.ld.sdk;

/**
 * Receives the device ids once they are known.
 */
public interface DeviceIdCallback {
    /**
     * LDSdk.getOAID calls this on the caller's thread before it returns.
     */
    void onValue(DeviceIdInfo deviceIdInfo);
}
