package com.qihoo360.ld.sdk;

/**
 * A device id answer that also tells where the OAID came from.
 */
public class DeviceIdInfo3 extends DeviceIdInfo {
    /**
     * LDSdk.getOAID passes 0 here.
     */
    private final int from;

    public DeviceIdInfo3(boolean supported, String oaid, int from) {
        super(supported, oaid);
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
