/*
 * Static settings read by the share code; ShareSdk.init overwrites all four before the APIs are
 * created.
 */
package share;

public class ShareConfig {
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static boolean debugMode = false;
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static boolean logEnabled = true;
}
