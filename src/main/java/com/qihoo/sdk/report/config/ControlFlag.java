package com.qihoo.sdk.report.config;

/**
 * The control bit mask: bit i switches collected item i on (page paths are 11, custom events 16).
 */
public final class ControlFlag {
    private final long bits;

    public ControlFlag(long bits) {
        this.bits = bits;
    }

    public boolean isEnabled(int index) {
        // Java shifts use only the low 6 bits, so 1L << 64 equals 1L. The range check stops index
        // 64 from reading bit 0.
        return index >= 0 && index < 64 && (bits & (1L << index)) != 0;
    }
}
