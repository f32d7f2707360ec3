/*
 * Keeps the SDK's switches in static fields that last only for the process, except the safe mode,
 * which is stored through DefaultPrefs, and the app key, which is handed to CommonUtil. The
 * getters read the fields directly, so callers see the values at the time of each call.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.NetworkProvider;

/**
 * The SDK's switches, set by the host app before init. The safe mode is kept in the settings
 * store, so it survives restarts until the user's consent turns it off.
 */
public final class QHConfig {
    /**
     * Process-lifetime defaults: auto-init of A/B tests, OAID from LD and the LD id in place of M2
     * start on, the rest off.
     */
    private static boolean autoCollectNativeCrash = false;
    private static boolean manualMode = false;
    private static boolean debugMode = false;
    private static boolean recorderMode = false;
    private static boolean multiProcessMode = false;
    private static boolean autoInitABTest = true;
    private static boolean adverActiveEnable = false;
    private static boolean enabledBackgroundUpload = false;
    private static boolean enableGetOAIDFromLD = true;
    private static boolean useLDIdReplaceM2 = true;
    private static boolean betaVersion = false;
    /**
     * Bit flags tested by isPerformanceLevel; 0 means no level is set.
     */
    private static int performanceLevel = 0;
    private static int imeiTimeout = 0;
    private static String latitude;
    private static String longitude;
    private static Bundle abTestExtraConfig;
    private static NetWorkServiceCallBack netWorkServiceCallBack;
    /**
     * A NetworkProvider exists from class load, so getNetworkProvider has a provider before any
     * configuration.
     */
    private static HttpBufferedProvider networkProvider = new NetworkProvider();

    public static void setAppkey(Context context, String appKey) {
        // The context is not used; the key is stored through CommonUtil alone.
        CommonUtil.setAppKey(appKey);
    }

    /**
     * Sets the safe mode only when none is stored yet.
     */
    public static void setDefaultSafeModel(Context context, boolean safeModel) {
        // The (Boolean) null default makes the lookup return null only when no value was ever
        // stored, so a stored false is not overwritten.
        if (DefaultPrefs.getValue(null, context, "SafeModel", (Boolean) null) == null) {
            setSafeModel(context, safeModel);
        }
    }

    public static void setSafeModel(Context context, boolean safeModel) {
        // The value is kept under "SafeModel" in the settings store, so it outlives the process.
        DefaultPrefs.setValue(null, context, "SafeModel", safeModel);
    }

    public static boolean isSafeModel(Context context) {
        // An unset value reads as false.
        return DefaultPrefs.getValue(null, context, "SafeModel", Boolean.FALSE);
    }

    public static void openAutoCollectNativeCrash() {
        // Only turns collection on; nothing here turns it back off.
        autoCollectNativeCrash = true;
    }

    public static boolean isAutoCollectNativeCrash() {
        return autoCollectNativeCrash;
    }

    public static boolean isManualMode(Context context) {
        return manualMode;
    }

    public static boolean isDebugMode(Context context) {
        return debugMode;
    }

    public static boolean isRecorderMode() {
        return recorderMode;
    }

    public static boolean isMultiProcessMode() {
        return multiProcessMode;
    }

    public static boolean isAutoInitABTest() {
        return autoInitABTest;
    }

    public static boolean isAdverActiveEnable() {
        return adverActiveEnable;
    }

    public static boolean isEnabledBackgroundUpload() {
        return enabledBackgroundUpload;
    }

    public static boolean isEnableGetOAIDFromLD() {
        return enableGetOAIDFromLD;
    }

    public static boolean isUseLDIdReplaceM2() {
        return useLDIdReplaceM2;
    }

    public static boolean isBetaVersion(Context context) {
        return betaVersion;
    }

    /**
     * Level 2 drops data that failed to send; level 4 turns the file locks off.
     */
    public static boolean isPerformanceLevel(int level) {
        // Bitwise test: with performanceLevel 6 (2|4), level 4 gives 6&4=4, true, and level 1
        // gives 0, false; at the default 0 every level is false.
        return (performanceLevel & level) != 0;
    }

    /**
     * Seconds to wait for the device id off the main thread.
     */
    public static int getImeiTimeout() {
        return imeiTimeout;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static Bundle getABTestExtraConfig() {
        return abTestExtraConfig;
    }

    public static NetWorkServiceCallBack getNetWorkServiceCallBack() {
        return netWorkServiceCallBack;
    }

    public static HttpBufferedProvider getNetworkProvider() {
        return networkProvider;
    }
}
