/*
 * Plain holder of public, mutable settings, with no defaults beyond Java's: false for each flag
 * and null for each string until the app sets them.
 */
package com.qihoo.antispam.holmes.config;

/** Settings the app hands to HolmesSdk.init. */
public class HolmesConfig {
    public boolean mDebugMode;
    public boolean mEnableLog;
    public String mAppkey;
    public String mChannel;
    public String mAppVersionCode;
    public String mProductId;
    public String mGorganization;
    public boolean mWaitCloudConfig;
    public boolean mOfflineMode;
    public boolean mLocalConfig;
    public boolean NoTrackingActivity;
    public boolean is_open_imei;
    public boolean mTestServerMode;
    /**
     * Plain strings with no checks here; nothing in this class links them to mTestServerMode.
     */
    public String mTestServerUrl;
    public String mTestServerUrl_elog;
    public String mcloudserverUrl;
    public String mlogserverUrl;
    public String melog_Server_url;
}
