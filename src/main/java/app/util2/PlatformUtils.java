package app.util2;

import d.n.t.RomUtils;

public final class PlatformUtils {

    public static String getPlatformName() {
        // Reports "harmony" when RomUtils detects that system and "android" otherwise.
        return RomUtils.isHarmonyOs() ? "harmony" : "android";
    }
}
