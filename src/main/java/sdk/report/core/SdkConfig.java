/*
 * Keeps the SDK's settings as public mutable static fields, read through static getters and
 * changed through a few setters or by direct assignment. Manual and safe mode are stored as longs
 * in which only the value 1 means on, and featureFlags is a bit mask tested by hasFlag. setAppKey
 * and setVersionName pass their values on to GlobalConfig and CommonUtil and do not write the
 * appKey or versionName fields here. Only registerReceiver is synchronized; the other accessors
 * use no locking.
 */
package sdk.report.core;

import android.content.Context;

import abtest.client.TestsUpdateListener;
import app.report.CommonUtil;
import app.report.DefaultHttpProvider;
import app.report.GlobalConfig;
import app.report.PrefsCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkConfig {

    public static boolean enabled = true;
    /**
     * Bit mask read by hasFlag; the default 4 has only the bit worth 4 set.
     */
    public static int featureFlags = 4;
    public static boolean reportOnlyWifi;
    public static boolean debugMode;
    public static boolean legacyFlag;
    public static boolean fileNameUseAppkey;
    public static boolean backgroundUploadEnabled;
    public static String appKey;
    public static int reportLevel;
    public static String channel;
    public static String versionName;
    /**
     * isManualMode compares to exactly 1, so 0 or any other value counts as off.
     */
    public static long manualMode;
    public static boolean lowMemoryMode;
    public static boolean nativeEnabled;
    /**
     * Same convention as manualMode: only exactly 1 makes isSafeMode true.
     */
    public static long safeMode;
    /**
     * Plain HashMap written by putAbTestFlag with no locking; it accepts a null key or value.
     */
    public static Map<String, Boolean> abTestFlags = new HashMap<String, Boolean>();
    public static String legacyKey = "";
    public static boolean crashCaptureEnabled;
    /**
     * The reference is final, but getWhitelist returns this same set, so callers can change its
     * contents.
     */
    public static final Set<String> whitelist = new HashSet<String>();
    /**
     * Default transport returned by getHttpClient; assigning the public field replaces it.
     */
    public static HttpClient httpClient = new DefaultHttpProvider();
    public static boolean autoCollectNativeCrash = false;
    public static boolean sessionTracking = false;
    public static TestsUpdateListener abTestRegistry = null;
    public static String abTestPrefix = "com.qh360.fdc.report.abtest.";
    public static boolean cacheEnabled = true;
    public static int uploadStrategy = 1;
    public static int maxCacheSize = 10000;
    public static boolean testMode = false;


    public static boolean isSafeMode(Context ctx) {
        return SdkConfig.safeMode == 1;
    }

    public static boolean isTestMode() {
        return SdkConfig.testMode;
    }


    public static boolean isLowMemoryMode() {
        return SdkConfig.lowMemoryMode;
    }

    /**
     * Initialises GlobalConfig with the given context before handing the key to CommonUtil, then
     * clears PrefsCache; any failure is logged rather than thrown.
     */
    public static void setAppKey(Context context, String appkey) {
        CommonUtil.logDebug("QHConfig", "setAppkey: context: " + context + " appkey: " + appkey);
        try {
            GlobalConfig.init(context);
            CommonUtil.setAppKey(appkey);
            PrefsCache.clearCache();
        } catch (Throwable ex) {
            CommonUtil.logException("QHConfig", "setAppkey", ex);
        }
    }

    /**
     * Stores 1 or 0, then calls registerReceiver, which sets receiverRegistered.
     */
    public static void setManualMode(Context ctx, boolean isManual) {
        SdkConfig.manualMode = isManual ? 1L : 0L;
        SdkConfig.registerReceiver(ctx);
    }

    public static void setSafeMode(Context context, boolean safeMode) {
        // Stores 1 or 0, so isSafeMode turns true only after setSafeMode with true or a direct
        // assignment of 1.
        SdkConfig.safeMode = safeMode ? 1L : 0L;
    }


    public static void setFileNameUseAppkey(boolean fileNameUseAppkey) {
        CommonUtil.logDebug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + fileNameUseAppkey);
        SdkConfig.fileNameUseAppkey = fileNameUseAppkey;
    }




    public static void setVersionName(String versionName) {

        CommonUtil.logDebug("QHConfig", "setVersionName: versionName: " + versionName);
        try {
            // This writes GlobalConfig's version name, not this class's versionName, so
            // getVersionName still returns the old field.
            GlobalConfig.setVersionName(versionName);
        } catch (Throwable ex) {
            CommonUtil.logException("QHConfig", "setVersionName", ex);
        }

    }

    public static TestsUpdateListener getAbTestRegistry() {
        return SdkConfig.abTestRegistry;
    }



    /**
     * Volatile so that other threads see the value set inside the synchronized registerReceiver.
     */
    public volatile static boolean receiverRegistered;
    /**
     * Synchronized on the class; sets receiverRegistered to true and logs, and swallows any
     * Exception.
     */
    public static synchronized void registerReceiver(Context ctx) {
        try {
            Context appCtx = ctx.getApplicationContext();

            receiverRegistered = true;
            CommonUtil.logDebug("QHConfig", "has register broadcastReceiver");
        } catch (Exception causeByJarVersionForOnscreenon) {
        }
    }



    public static void putAbTestFlag(String key, Boolean value) {
        SdkConfig.abTestFlags.put(key, value);
    }

    public static String getAbTestPrefix() {
        return SdkConfig.abTestPrefix;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }




    public static int getUploadStrategy() {
        return uploadStrategy;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannel() {
        return channel;
    }

    @Deprecated
    public static String getLegacyKey() {
        return legacyKey;
    }

    public static int getReportLevel() {
        return reportLevel;
    }

    /**
     * 获得版本名称
     * */
    public static String getVersionName() {
        return versionName;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    ;

    public static Set<String> getWhitelist() {
        return whitelist;
    }

    ;

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static boolean isAutoCollectNativeCrash() {
        return autoCollectNativeCrash;
    }

    public static boolean isCrashCaptureEnabled() {
        return crashCaptureEnabled;
    }


    public static boolean isReportOnlyWifi(Context context) {
        return reportOnlyWifi;
    }

    /**
     * 判断是否开启了调试模式
     */
    public static boolean isDebugMode(Context context) {
        // Logs on every call before returning the field.
        CommonUtil.logDebug("QHConfig", "isDebugMode");
        return debugMode;


    }

    public static boolean isSessionTracking() {
        return SdkConfig.sessionTracking;

    }

    public static boolean isNativeEnabled() {
        return nativeEnabled;
    }

    /**
     * 判断是否 启用后台上报数据功能
     */
    public static boolean isBackgroundUploadEnabled() {
        // Logs on every call, like isDebugMode.
        CommonUtil.logDebug("QHConfig", "isEnabledBackgroundUpload");
        return backgroundUploadEnabled;
    }

    /**
     * 是否按照Appkey来命名统计文件
     */
    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    public static boolean isManualMode(Context cxt) {
        return SdkConfig.manualMode == 1;
    }

    public static boolean isEnabled() {
        return SdkConfig.enabled;
    }



    /**
     * True only when every bit of flag is set: with featureFlags 4, hasFlag(4) is true, hasFlag(6)
     * is false because 6 & 4 is 4, and hasFlag(0) is always true.
     */
    public static boolean hasFlag(int flag) {
        return (featureFlags & flag) == flag;
    }

    @Deprecated
    public static boolean isLegacyFlag() {
        return legacyFlag;
    }

}
