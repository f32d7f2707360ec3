/*
 * Holds integer identifiers for XML resources, which code passes to Android's resource lookup
 * instead of naming the files.
 */
package com.qihoo.huabao.creator;

public final class R$xml {
    public static final int standalone_badge = 0x7f160006;
    public static final int standalone_badge_gravity_bottom_end = 0x7f160007;
    public static final int standalone_badge_gravity_bottom_start = 0x7f160008;
    public static final int standalone_badge_gravity_top_start = 0x7f160009;
    public static final int standalone_badge_offset = 0x7f16000a;

    /**
     * Private constructor keeps this constants-only class from being instantiated.
     */
    private R$xml() {
    }
}
