/*
 * Process-wide static settings: SDK version strings, server addresses, intervals and counters.
 * Each address is built once, when the class loads, by at(), so a system property set after
 * loading has no effect. HolmesState may then overwrite the cloud, log and error-log addresses.
 */
package com.qihoo.antispam.holmes.config;

public class ServerConfig {

    public static String sdkVersion = "1.4.4.0";
    public static String sdkVersionCode = "1440";

    public static String buildTag = "88575aab_1440";

    public static int uploadCount = 0;
    /**
     * Empty until HolmesState applies a cloud override.
     */
    public static String cloudServerUrl = "";
    public static String deviceConfUrl = at("http://api.example/su/deviceconf");
    /**
     * 3600000 ms is one hour.
     */
    public static int configIntervalMs = 3600000;

    public static String logUrl = at("https://stats.example/pstat/plog.php");
    public static String errorLogUrl = at("https://stats.example/pstat/elog.php");
    public static String statLogUrl = at("https://stats.example/pstat/plog.php");
    public static String logServerUrl = at("http://stats.example/pstat/plog.php");
    public static String deviceInfoUrl = at("https://api.example/su/deviceinfo");
    public static String exceptionUrl = at("https://api.example/pstat/exception");

    /**
     * Also one hour in milliseconds.
     */
    public static int reportIntervalMs = 3600000;
    public static int sessionCount = 0;
    public static boolean configLoaded = false;
    public static boolean reportEnabled = false;

    /**
     * The "holmes.server" system property (scheme, host and port), else the stats collector's
     * "qdas.server", replaces the host of each address; without either the built-in addresses stay.
     */
    private static String at(String url) {
        String server = System.getProperty("holmes.server", System.getProperty("qdas.server"));
        return server == null ? url : server + url.substring(url.indexOf('/', 8));
    }
}
