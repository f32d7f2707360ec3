/*
 * Holds process-wide push SDK settings in static fields behind static getters and setters, while
 * some settings go instead to SharePreferenceUtils, LogUtils, StackConfig or KeepAliveManager.
 * Static values last only for the running process, so user id, product id and app secret must be
 * set before PushClientAgent.start reads them. getDeviceId, getAppKey and getAppSecret each derive
 * an effective value by falling back from one source to another. The QDas report setters check
 * every URL and store none when any check fails.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.stack.config.StackConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import keepalive.KeepAliveManager;

public class PushClientConfig {
    private final static String TAG = PushClientConfig.class.getSimpleName();
    /**
     * Returned by getSDKVersion.
     */
    private final static String version = "2.5.12";
    /**
     * The three report URLs stay null until a setQdasReportServer overload sets them; the
     * two-argument form leaves the encryption URL as it was.
     */
    private static String sQdasReportServerUrl = null;
    private static String sQdasReportEncryptionServerUrl = null;
    private static String sQdasReportConfigServerUrl = null;
    /**
     * Defaults to 0 and only takes values 0 to 2.
     */
    private static int sQdasReportChannel;

    private static boolean isTestServer = false;
    private static boolean useForgroundServiceKeepAlive = false;
    private static boolean useSigStrToKeepAlive = false;
    private static String mProductId;
    private static String MIUI_APP_ID;
    private static String MIUI_APP_KEY;
    private static String MEIZU_APP_ID;
    private static String MEIZU_APP_KEY;

    private static String OPPO_APP_KEY;
    private static String OPPO_APP_SECRET;
    private static String APP_SECRET;
    /**
     * Null until setUserId; callers then fall back to the device-derived id.
     */
    private static String mUserId;
    private static String mUserDefinedLayoutName = "";
    /**
     * Stays 0 until setMaxNotificationNumber.
     */
    private static int mMaxNotificationNumber = 0;

    private static String alphaIconName;
    /**
     * Returned by getApiSecret() until setApiSecret replaces it; kept apart from the API_SECRET
     * manifest value read by getApiSecret(Context).
     */
    private static String API_KEY = "aa123456";

    public static void setSupportMultiplex(Context context, boolean isSupport) {
        SharePreferenceUtils.getInstance(context).setSupportMultiplex(isSupport);
    }

    public static boolean isSupportMultiplex(Context context) {
        return SharePreferenceUtils.getInstance(context).getSupportMultiplex();
    }

    /**
     * String PushSDKVersion
     */

    public static String getSDKVersion() {
        return version;
    }

    /**
     * The way for qdas report included statistics data.
     */

    public static void setQdasReportServer(String value, String value1) {
        // Both URLs must pass NetUtils.validateUrl; if either fails neither is stored and
        // IllegalArgumentException is thrown.
        if (NetUtils.validateUrl(value) && NetUtils.validateUrl(value1)) {
            sQdasReportServerUrl = value;
            sQdasReportConfigServerUrl = value1;
        } else {
            throw new IllegalArgumentException("qdas report address is not valid");
        }
    }

    public static void setQdasReportServer(String value, String value1, String value2) {
        // All three URLs must pass, otherwise the stored URLs stay unchanged and the exception is
        // thrown.
        if (NetUtils.validateUrl(value) && NetUtils.validateUrl(value1) && NetUtils.validateUrl(value2)) {
            sQdasReportServerUrl = value;
            sQdasReportEncryptionServerUrl = value1;
            sQdasReportConfigServerUrl = value2;
        } else {
            throw new IllegalArgumentException("qdas report address is not valid");
        }
    }

    /**
     * The way for qdas report .
     * channel: 0 to 2, other values are ignored.
     */
    public static void setQdasReportServer(int channel) {
        // For example, channel 3 or -1 is ignored silently and the previous channel stays.
        if (channel >= 0 && channel <= 2) {
            sQdasReportChannel = channel;
        }
    }

    public static int getQdasReportChannel() {
        return sQdasReportChannel;
    }

    public static String getQdasReportConfigServerUrl() {
        return sQdasReportConfigServerUrl;
    }

    public static String getQdasReportEncryptionServerUrl() {
        return sQdasReportEncryptionServerUrl;
    }

    public static String getQdasReportServerUrl() {
        return sQdasReportServerUrl;
    }

    public static boolean isNetworkEnable(Context context) {
        return SharePreferenceUtils.getInstance(context).getEnableNetwork();
    }

    public static void setEnableNetwork(Context context, boolean enableNetwork) {
        SharePreferenceUtils.getInstance(context).setEnableNetwork(enableNetwork);
    }

    /**
     * The way for printf file log.
     */

    public static void setFileLog(Context context, boolean fileLog) {
        android.util.Log.d(TAG, "setFileLog:" + fileLog);
        // File logging is set up with the context before the flag is switched, on every call.
        LogUtils.initFileLog(context);
        LogUtils.setFileLog(fileLog);
    }

    /**
     * The way for printf logcat log.
     */

    public static void setLogcatLog(boolean logcatLog) {
        LogUtils.setLogcatLog(logcatLog);
    }

    public static void setFileLogPath(String fileLogPath) {
        LogUtils.setFileLogPath(fileLogPath);
    }

    /**
     * Should be different for only different userId.
     * When not set, the device id from AndroidUtils.getDeviceM2 is used.
     */

    public static void setUserId(String userId) {
        // Read by PushClientAgent.start and replaceAppId; an empty or null value makes them use
        // the getDeviceM2 id instead.
        PushClientConfig.mUserId = userId;
    }

    public static String getUserId() {
        return mUserId;
    }

    /**
     * The way for open api support.
     */

    public static void setSupportOpenApi(Context context, boolean supportOpenApi) {
        SharePreferenceUtils.getInstance(context).setSupportOpenApi(supportOpenApi);
    }

    public static boolean isSupportOpenApi(Context context) {
        return SharePreferenceUtils.getInstance(context).getSupportOpenApi();
    }

    /**
     * The product id, used as app key when none is found in the manifest.
     */

    public static void setProductId(String productId) {
        // Used as the app key only when the stored and manifest keys are both empty.
        PushClientConfig.mProductId = productId;
    }

    public static String getProductId() {
        return mProductId;
    }

    /**
     * The way for open test server.
     */

    public static void setTestServer(boolean isTestServer) {
        PushClientConfig.isTestServer = isTestServer;
    }

    public static boolean isIsTestServer() {
        return isTestServer;
    }

    /**
     * The way for api secret.
     */

    public static String getApiSecret(Context context) {
        // Reads manifest meta-data named API_SECRET, independent of the API_KEY field.
        return AndroidUtils.getMetaData(context, "API_SECRET");
    }

    public void setApiSecret(String apiSecret) {
        API_KEY = apiSecret;
    }

    public static String getApiSecret() {
        return API_KEY;
    }

    /**
     * The amount of the notification.Default zero.
     */

    public static void setMaxNotificationNumber(int maxNumber) {
        PushClientConfig.mMaxNotificationNumber = maxNumber;
    }

    public static int getMaxNotificationNumber() {
        return mMaxNotificationNumber;
    }

    /**
     * The way for MIUI.
     */

    public static String getMiuiAppId() {
        return MIUI_APP_ID;
    }

    public static void setMiuiAppId(String value) {
        MIUI_APP_ID = value;
    }

    public static String getMiuiAppKey() {
        return MIUI_APP_KEY;
    }

    public static void setMiuiAppKey(String value) {
        MIUI_APP_KEY = value;
    }

    /**
     * The way for MEIZU.
     */

    public static String getMeizuAppId() {
        return MEIZU_APP_ID;
    }


    public static void setMeizuAppId(String value) {
        MEIZU_APP_ID = value;
    }

    public static String getMeizuAppKey() {
        return MEIZU_APP_KEY;
    }


    public static void setMeizuAppKey(String value) {
        MEIZU_APP_KEY = value;
    }

    /**
     * The way for OPPO.
     */

    public static void setOppoAppKey(String appKey) {
        OPPO_APP_KEY = appKey;
    }

    public static String getOppoAppKey() {
        return OPPO_APP_KEY;
    }

    public static void setOppoAppSecret(String appSecret) {
        OPPO_APP_SECRET = appSecret;
    }

    public static String getOppoAppSecret() {
        return OPPO_APP_SECRET;
    }

    /**
     * The way for user defined layout name.
     */

    public static void setUserDefinedLayoutName(String name) {
        PushClientConfig.mUserDefinedLayoutName = name;
    }

    public static String getUserDefinedLayoutName() {
        return mUserDefinedLayoutName;
    }

    /**
     * The way for open service when keepalive.
     */

    public static void setUseForgroundServiceKeepAlive(boolean keepAlive) {
        PushClientConfig.useForgroundServiceKeepAlive = keepAlive;
    }

    public static boolean isUseForgroundServiceKeepAlive() {
        return useForgroundServiceKeepAlive;
    }

    /**
     * The way for signal strength keepalive.
     */

    public static void setUseSigStrToKeepAlive(boolean keepAlive) {
        PushClientConfig.useSigStrToKeepAlive = keepAlive;
    }

    public static boolean isUseSigStrToKeepAlive() {
        return useSigStrToKeepAlive;
    }


    /**
     * The way for message icon with transparent layer
     */

    public static void setAlphaIconName(String name) {
        PushClientConfig.alphaIconName = name;
    }

    public static String getAlphaIconName() {
        return alphaIconName;
    }

    /**
     * The way for close auto parse notification message.
     */

    public static void setCloseSdkParseMessage(Context cxt, boolean isCloseSdkParseMessage) throws Exception {
        LogUtils.i(LogUtils.TAG, "CloseSdkParseMessage setCloseSdkParseMessage=" + isCloseSdkParseMessage);
        SharePreferenceUtils.getInstance(cxt).setCloseSdkParseMessage(isCloseSdkParseMessage);
    }

    public static boolean getCloseSdkParseMessage(Context cxt) {
        return SharePreferenceUtils.getInstance(cxt).getCloseSdkParseMessage();
    }

    /**
     * SDK for default userId
     */

    public static String getDeviceId(Context context) {
        // Same fallback PushClientAgent uses: the configured user id, else the getDeviceM2 id.
        String deviceId = getUserId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AndroidUtils.getDeviceM2(context);
        }
        return deviceId;
    }

    /*
     * App Key - 产品标识 (标识应用及其版本的唯一字串符)
     * 从 Manifest 中读取
     */

    public static final String getAppKey(Context context) {
        // Unlike PushClientAgent.start, this ignores the key stored by replaceAppId, so the two
        // can return different keys after a replacement.
        String appKey = AndroidUtils.getMetaData(context.getApplicationContext(), PushClientAgent.APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            appKey = getProductId();
        }
        return appKey;
    }

    /*
     * App Secret
     * 未设置时从 Manifest 中读取
     */

    public static final String getAppSecret(Context context) {
        // A null or empty value from setAppSecret falls back to the APP_SECRET manifest meta-data.
        if (TextUtils.isEmpty(APP_SECRET)) {
            return AndroidUtils.getMetaData(context.getApplicationContext(), PushClientAgent.APP_SECRET);
        } else {
            return APP_SECRET;
        }
    }

    public static void setAppSecret(String value) {
        PushClientConfig.APP_SECRET = value;
    }

    public static boolean isSupportNewQs(){
        return true;
    }

    /**
     * The way for all Heartbeat.
     */

    public static void setHeartBeatTimeOut(long time){
        // The same timeout is applied to the tertiary, secondary and primary heartbeat levels.
        StackConfig.getInstance().setTertiaryHeartbeatTimeout(time);
        StackConfig.getInstance().setSecondaryHeartbeatTimeout(time);
        StackConfig.getInstance().setPrimaryHeartbeatTimeout(time);
    }

    /*
     * The way for job keep alive
     */

    public static void setJobKeepLive(boolean jobKeepLive) {
        // Goes straight into a static KeepAliveManager field; nothing here persists it, so it must
        // be set again in each process.
        KeepAliveManager.keepAliveEnabled = jobKeepLive;
    }

    /*
     * The way for boot keep Live
     */

    public static void setBootKeepLive(boolean bootKeepLive) {
        // Also a static KeepAliveManager field, written without persistence.
        KeepAliveManager.jobServiceEnabled = bootKeepLive;
    }

    /*
     * The way for account Sync keep alive
     */

    public static void setAccountKeepLive(boolean accSyncKeepLive) {
        // Also a static KeepAliveManager field, written without persistence.
        KeepAliveManager.accountSyncEnabled = accSyncKeepLive;
    }
}
