/*
 * Builds one process-wide snapshot of device identifiers, configuration flags and stored counters
 * for the rest of the SDK to read. The constructor hashes the device, Android and serial ids with
 * MD5 and copies settings from HolmesConfig and AppIdentity. It may also overwrite static
 * addresses in ServerConfig, so any code that reads those addresses before it runs sees the
 * built-in ones. It reads and writes the "holmes" SharedPreferences file to keep an instance id
 * stable across launches. getInstance creates the object lazily and hands the cached copy to every
 * later caller.
 */
package com.qihoo.antispam.holmes.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.antispam.device.AppInfo;
import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.Md5Util;
import com.qihoo360.ld.sdk.LDSdk;

import java.util.UUID;

public class HolmesState {

    /**
     * Set by getInstance; it stays null if the first construction throws, so a later call tries
     * again.
     */
    private static HolmesState instance;
    public final String platform;
    public final String appId;
    public final boolean debugMode;
    public final String channel;
    public final boolean testServerMode;
    public final String testServerUrl;
    public final String testServerElogUrl;
    public final String cloudServerUrlOverride;
    public final String logServerUrlOverride;
    public final String elogServerUrl;
    public final boolean waitCloudConfig;
    public final boolean noTrackingActivity;
    public final boolean imeiEnabled;
    public final String appKey;
    public final String packageChannel;
    public final String instanceId;
    public final Context context;
    /**
     * MD5 of the LDSdk device id alone, after a null or empty id has been turned into "".
     */
    public String hashedDeviceId;
    /**
     * MD5 of device id, Android id and serial joined in that order; each missing part is "" and
     * simply shortens the input.
     */
    public final String fingerprint;
    public String organization = "";
    public String productId = "";
    public String osVersion = "";
    public String romVersion = "";
    public String appVersionCode = "";
    /**
     * Stays null unless the stored "uVer" preference is positive.
     */
    public Integer userVersion;
    public boolean localConfig;
    public int failCount = 0;
    public String lastError = "";
    public int retryCount = 1;
    public long lastUploadTime = 0L;
    /**
     * The AppIdentity channel, followed by "-" and the stored "uIid" when that is non-empty; for
     * example, channel "a" with uIid "7" gives "a-7", and with no uIid it gives "a".
     */
    public final String userKey;
    public boolean throttled;
    /**
     * Volatile so that a change made on one thread is seen by other threads without locking.
     */
    public volatile boolean offlineMode;
    public volatile boolean enabled = true;
    public volatile Integer logLevel = 3;
    public long startTime = 0L;
    public long lastConfigTime = 0L;
    public int sendFailures = 0;
    public long timeoutMs = 5000L;
    public int retryInterval;

    /**
     * Declares NameNotFoundException; getInstance catches it along with any other Exception.
     */
    public HolmesState(Context context, HolmesConfig config, AppIdentity appIdentity) throws PackageManager.NameNotFoundException {
        this.context = context;
        this.hashedDeviceId = "";
        String androidId = DeviceInfo.getAndroidId(context);
        String deviceId = LDSdk.getDeviceId();
        String serialNumber = DeviceInfo.getSerialNumber(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = "";
        }

        this.hashedDeviceId = Md5Util.md5(deviceId);
        this.fingerprint = Md5Util.md5(deviceId + androidId + serialNumber);
        this.packageChannel = AppInfo.getPackageName(context);
        // platform holds the app's version name as AppInfo returns it.
        this.platform = AppInfo.getVersionName(context);
        this.appVersionCode = config.mAppVersionCode;
        AppInfo.setChannel(context, this.appVersionCode);
        this.debugMode = config.mDebugMode;
        this.appKey = config.mAppkey;
        this.channel = config.mChannel;
        this.waitCloudConfig = config.mWaitCloudConfig;
        this.offlineMode = config.mOfflineMode;
        this.appId = appIdentity.appId;
        this.noTrackingActivity = config.NoTrackingActivity;
        this.imeiEnabled = config.is_open_imei;
        // A null or empty organization or product id is rewritten to "" on the caller's config
        // object as well, so later readers of that config see "" rather than null.
        if (TextUtils.isEmpty(config.mGorganization)) {
            config.mGorganization = "";
        }

        if (TextUtils.isEmpty(config.mProductId)) {
            config.mProductId = "";
        }

        this.organization = config.mGorganization;
        this.productId = config.mProductId;
        // osVersion takes the device model and romVersion the OS version, as the DeviceInfo calls
        // return them.
        this.osVersion = DeviceInfo.getModel();
        this.romVersion = DeviceInfo.getOsVersion();
        this.localConfig = config.mLocalConfig;
        // Local config is always forced on, whatever the caller passed
        this.localConfig = true;
        this.testServerMode = config.mTestServerMode;
        this.testServerUrl = config.mTestServerUrl;
        this.testServerElogUrl = config.mTestServerUrl_elog;
        this.cloudServerUrlOverride = config.mcloudserverUrl;
        this.logServerUrlOverride = config.mlogserverUrl;
        this.elogServerUrl = config.melog_Server_url;
        // The overrides apply only as a pair: when both are non-empty, the cloud override replaces
        // cloudServerUrl and the log override replaces both logUrl and logServerUrl; if either is
        // empty, all three keep their current values.
        if (!TextUtils.isEmpty(this.cloudServerUrlOverride) && !TextUtils.isEmpty(this.logServerUrlOverride)) {
            ServerConfig.cloudServerUrl = this.cloudServerUrlOverride;
            ServerConfig.logUrl = this.logServerUrlOverride;
            ServerConfig.logServerUrl = this.logServerUrlOverride;
        }

        // The error-log override is applied on its own, independent of the pair above.
        if (!TextUtils.isEmpty(this.elogServerUrl)) {
            ServerConfig.errorLogUrl = this.elogServerUrl;
        }

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("holmes", 0);
        // -1 is the default for an absent key; zero and negative stored values are ignored as
        // well.
        int uVer = sharedPreferences.getInt("uVer", -1);
        if (uVer > 0) {
            this.userVersion = uVer;
        }

        // A random UUID is created on first run and saved with apply(), which writes
        // asynchronously; later launches reuse the saved id.
        String instanceId = sharedPreferences.getString("instanceId", null);
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("instanceId", instanceId).apply();
        }

        this.instanceId = instanceId;
        String uIid = sharedPreferences.getString("uIid", null);
        StringBuilder builder = new StringBuilder();
        builder.append(appIdentity.channel);
        if (!TextUtils.isEmpty(uIid)) {
            builder.append("-");
            builder.append(uIid);
        }

        this.userKey = builder.toString();
    }

    /**
     * Returns null whenever any argument is null, even if an instance already exists; the
     * arguments of calls after the first successful one are ignored.
     */
    public static HolmesState getInstance(Context context, HolmesConfig config, AppIdentity appIdentity) {
        if (context != null && config != null && appIdentity != null) {
            if (instance == null) {
                try {
                    instance = new HolmesState(context, config, appIdentity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return instance;
        } else {
            return null;
        }
    }
}
