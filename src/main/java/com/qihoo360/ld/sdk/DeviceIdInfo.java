package com.qihoo360.ld.sdk;

/**
 * The advertising id (OAID) of the device, and whether the device offers one.
 */
public class DeviceIdInfo {
    private final boolean supported;
    /**
     * This is null when the OAID is not supported, as LDSdk.getOAID reports it.
     */
    private final String oaid;

    public DeviceIdInfo(boolean supported, String oaid) {
        this.supported = supported;
        this.oaid = oaid;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getOAID() {
        return oaid;
    }
}
