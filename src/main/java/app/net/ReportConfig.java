/*
 * Process-wide configuration kept in static fields: setters record switches, the app key and
 * server endpoints, and other code reads them back through the getters. Nothing is persisted here.
 * setAppkey passes the key to CommonUtil and drops KeyValueStore's cache, and setServerAddress
 * rewrites the endpoint URLs held in GlobalConfig. The fields have no locking; only
 * registerReceiver is synchronized, and receiverRegistered is volatile.
 */
package app.net;

import android.content.Context;
import android.net.Uri;

import app.abtest.TestsUpdateListener;
import app.net.support.CommonUtil;
import app.net.support.ConfigStrings;
import app.net.support.GlobalConfig;
import app.net.support.HttpProvider;
import app.net.support.KeyValueStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReportConfig {
    public static boolean debugMode;
    public static boolean backgroundUploadEnabled;
    /**
     * Stored as 0 or 1 rather than as a boolean. isManualUploadEnabled compares it with 1, so the
     * default 0 means off.
     */
    public static long manualUploadEnabled;
    /**
     * Uses the same 0/1 encoding and is read by isAutoReportEnabled. BroadcastManager can also
     * change it through setAutoReport when it receives a broadcast.
     */
    public static long autoReportEnabled;
    public static boolean initialized;
    public static boolean defaultEnabled = true;
    /**
     * Bit mask tested by hasPerformanceLevel. The default 1 << 2 is 4, so only the bit of value 4
     * is set.
     */
    public static int performanceLevel = 1 << 2;
    public static boolean legacyFlag;
    public static String channel;
    public static int channelId;
    public static String legacyDeviceTag = "";
    public static String versionName;
    public static String appkey;
    public static boolean safeModeEnabled;
    public static boolean testMode = false;
    public static String abTestPrefix = "com.qihoo.mysdk.report.abtest.";
    public static int maxEventCount = 10000;
    public static int logLevel = 1;
    public static boolean fileNameUseAppkey;
    /**
     * Set by registerReceiver, and volatile so other threads see the change without taking a lock.
     */
    public volatile static boolean receiverRegistered;

    public static boolean sslEnabled;
    public static boolean cryptoEnabled;

    public static Map<String, Boolean> abTestCache = new HashMap<String, Boolean>();
    /**
     * Final, and getBlockedEvents hands out this same object, so a caller that changes it changes
     * it for all readers.
     */
    public static final Set<String> blockedEvents = new HashSet<String>();
    /**
     * Default HTTP client, returned by getSender. The field is not final, so it can be replaced.
     */
    public static HttpClient sender = new HttpProvider();
    public static boolean localLogging = true;

    public static boolean encryptionEnabled = false;
    public static boolean abTestEnabled = false;
    public static TestsUpdateListener uploadHandler = null;

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isManualMode() {
        return safeModeEnabled;
    }

    /**
     * Failures are logged and not rethrown. Clearing KeyValueStore's cache sends later reads back
     * to storage instead of returning values cached before the key changed.
     */
    public static void setAppkey(Context context, String key) {
        CommonUtil.logD("QHConfig", "setAppkey: context: " + context + " appkey: " + key);
        try {
            GlobalConfig.initAppContext(context);
            CommonUtil.setAppKey(key);
            KeyValueStore.clearCache();
        } catch (Throwable e) {
            CommonUtil.logException("QHConfig", "setAppkey", e);
        }
    }

    /**
     * Stores the switch as 1 or 0, then calls registerReceiver, which sets receiverRegistered.
     */
    public static void setAutoReport(Context context, boolean autoReport) {
        autoReportEnabled = autoReport ? 1 : 0;
        registerReceiver(context);
    }

    /**
     * Only records 1 or 0; unlike setAutoReport, it does not call registerReceiver.
     */
    public static void setManualUpload(Context context, boolean is_manual_upload) {
        manualUploadEnabled = is_manual_upload ? 1 : 0;
    }

    public static void setFileNameUseAppkey(boolean fileNameUseAppkey) {
        CommonUtil.logD("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + fileNameUseAppkey);
        ReportConfig.fileNameUseAppkey = fileNameUseAppkey;
    }

    public static void setPerformanceLevel(int level) {
        CommonUtil.logD("QHConfig", "setPerformanceLevel: " + level);
        performanceLevel = level;
    }

    /**
     * The four URLs are checked and applied in separate blocks, so a bad or null URL is logged and
     * leaves only its own endpoints unchanged. The method returns true whatever happens. A URL is
     * accepted when its scheme starts with a prefix decoded from ConfigStrings.
     */
    public static boolean setServerAddress(ServerAddress serverAddress) {
        CommonUtil.logD("QHConfig", serverAddress != null ? serverAddress.toString() : "address is null ");
        // Logged on every call: a notice that apps targeting SDK 28 or above are blocked from
        // cleartext HTTP by default from Android 9 on.
        CommonUtil.logE("QHConfig","在Android P（即Android 9.0）开始，如果您的应用TargetSDK版本>=28，将默认禁止明文HTTP协议网络传输", null);
        try {
            // A null serverUrl makes Uri.parse throw, and a URL without a scheme makes getScheme
            // return null. Both cases end in the catch below.
            Uri uri = Uri.parse(serverAddress.serverUrl);
            if (uri.getScheme().startsWith(CommonUtil.base64Decode(ConfigStrings.encodedSchemePrefix))) {
                // The report endpoint is serverUrl with /pstat/plog.php appended, and the update
                // endpoint uses /update/update.php. A serverUrl ending in a slash therefore gives
                // a double slash.
                GlobalConfig.reportUrl = String.format("%s/pstat/plog.php", serverAddress.serverUrl);
                GlobalConfig.updateUrl = String.format("%s/update/update.php", serverAddress.serverUrl);
                CommonUtil.logD("QHConfig", "set serverUrl: " + serverAddress.serverUrl);
            }else{
                CommonUtil.logE("QHConfig", "修改Qdas SDK打点地址失败，格式应为：http(s)://xxx.xxx.xx",null);
            }
        } catch (Throwable e) {
            CommonUtil.logE("QHConfig", "serverUrl", e);
        }
        try {
            Uri uri = Uri.parse(serverAddress.configUrl);
            if (uri.getScheme().startsWith(CommonUtil.base64Decode(ConfigStrings.encodedSchemePrefix))) {
                // Unlike the other three, the config URL is stored exactly as given, with no path
                // appended.
                GlobalConfig.sdkHost = serverAddress.configUrl;
                CommonUtil.logD("QHConfig", "set configServerUrl: " + serverAddress.configUrl);
            }else{
                CommonUtil.logE("QHConfig", "修改Qdas SDK云控地址失败，格式应为：http(s)://xxx.xxx.xx",null);
            }
        } catch (Throwable e) {
            CommonUtil.logE("QHConfig", "controlUrl", e);
        }
        try {
            // The two-argument ServerAddress constructor leaves abtestUrl and activeUrl null, so
            // for such an address these two blocks only log an exception.
            Uri uri = Uri.parse(serverAddress.abtestUrl);
            if (uri.getScheme().startsWith(CommonUtil.base64Decode(ConfigStrings.encodedSchemePrefix))) {
                GlobalConfig.abTestUrl = String.format("%s/abtest/cloud.so", serverAddress.abtestUrl);
                CommonUtil.logD("QHConfig", "set abtestServerUrl: " + serverAddress.abtestUrl);
            }else{
                CommonUtil.logE("QHConfig", "修改Qdas SDK ABTest实验更新地址失败，格式应为：http(s)://xxx.xxx.xx",null);
            }
        } catch (Throwable e) {
            CommonUtil.logE("QHConfig", "abtestUrl", e);
        }
        try {
            Uri uri = Uri.parse(serverAddress.activeUrl);
            if (uri.getScheme().startsWith(CommonUtil.base64Decode(ConfigStrings.encodedSchemePrefix))) {
                // activeUrl yields two endpoints: /app/acpt.do for configUrl and /app/sdk.do for
                // sdkUrl.
                GlobalConfig.configUrl = String.format("%s/app/acpt.do", serverAddress.activeUrl);
                GlobalConfig.sdkUrl = String.format("%s/app/sdk.do", serverAddress.activeUrl);
                CommonUtil.logD("QHConfig", "set appActiveUrl: " + serverAddress.activeUrl);
            }else{
                CommonUtil.logE("QHConfig", "修改Qdas SDK appActiveUrl地址失败，格式应为：http(s)://xxx.xxx.xx",null);
            }
        } catch (Throwable e) {
            CommonUtil.logE("QHConfig", "activeUrl", e);
        }
        return true;
    }

    /**
     * Hands the version to GlobalConfig, logging rather than throwing on failure.
     */
    public static void setVersionName(String version) {
        CommonUtil.logD("QHConfig", "setVersionName: versionName: " + version);
        try {
            GlobalConfig.setVersionName(version);
        } catch (Throwable e) {
            CommonUtil.logException("QHConfig", "setVersionName", e);
        }
    }

    /**
     * Returns null until some other code assigns uploadHandler, which starts null.
     */
    public static TestsUpdateListener getUploadHandler() {
        return uploadHandler;
    }

    /**
     * Synchronized, so concurrent callers set the flag one at a time. getApplicationContext is
     * called first, so a null context throws; that exception is swallowed and receiverRegistered
     * keeps its value.
     */
    public static synchronized void registerReceiver(Context context) {
        try {
            context.getApplicationContext();
            receiverRegistered = true;
            CommonUtil.logD("QHConfig", "has register broadcastReceiver");
        } catch (Exception e) {
        }
    }

    public static String getAbTestPrefix() {
        return abTestPrefix;
    }

    public static int getMaxEventCount() {
        return maxEventCount;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getChannel() {
        return channel;
    }

    @Deprecated
    public static String getLegacyDeviceTag() {
        return legacyDeviceTag;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppkey() {
        return appkey;
    }

    public static HttpClient getSender() {
        return sender;
    }

    /**
     * Returns the live set, not a copy.
     */
    public static Set<String> getBlockedEvents() {
        return blockedEvents;
    }

    public static boolean isLocalLogging() {
        return localLogging;
    }

    public static boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public static boolean isSslEnabled() {
        return sslEnabled;
    }

    /**
     * The context argument is not used here, nor in isDebugMode; each returns its static field.
     */
    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean isDebugMode(Context context) {
        CommonUtil.logD("QHConfig", "isDebugMode");
        return debugMode;
    }

    public static boolean isAbTestEnabled() {
        return abTestEnabled;
    }

    public static boolean isCryptoEnabled() {
        return cryptoEnabled;
    }

    public static boolean isBackgroundUploadEnabled() {
        CommonUtil.logD("QHConfig", "isEnabledBackgroundUpload");
        return backgroundUploadEnabled;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    /**
     * True only when autoReportEnabled is exactly 1. Any other stored value counts as off.
     */
    public static boolean isAutoReportEnabled(Context context) {
        return autoReportEnabled == 1;
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * True when every bit of level is also set in performanceLevel. With the default 4: level 4
     * gives 4 & 4 == 4, so true; level 6 gives 4 & 6 == 4, which is not 6, so false; level 0 is
     * always true.
     */
    public static boolean hasPerformanceLevel(int level) {
        return (performanceLevel & level) == level;
    }

    @Deprecated
    public static boolean isLegacyFlag() {
        return legacyFlag;
    }

    /**
     * As with auto report, only the stored value 1 means enabled. The context is not used.
     */
    public static boolean isManualUploadEnabled(Context context) {
        return manualUploadEnabled == 1;
    }
}
