package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the China Telecom one-tap login SDK (not served): its version.
 */
public class ClientUtils {
    public static String getSdkVersion() {
        return "stand-in";
    }
}
