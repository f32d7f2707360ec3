package app.util2;

public final class PlatformUtils {

    public static String getPlatformName() {
        return BuildInfo.isHarmony() ? "harmony" : "android";
    }
}
