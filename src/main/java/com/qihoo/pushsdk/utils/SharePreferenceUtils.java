/*
 * Stores the push SDK's settings, device identifiers and timestamps in the ProviderPrefs key-value
 * store through one shared instance. Callers get that instance from getInstance, which builds it
 * and runs ProviderPrefs.init with the application context. Each public getter or setter reads or
 * writes one fixed key through one of four private overload pairs (String, long, boolean and int),
 * and these forward to ProviderPrefs's static methods. Each getter passes ProviderPrefs its own
 * default value.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;

import com.qihoo.qdas.QDasManager;

import push.storage.ProviderPrefs;

public class SharePreferenceUtils {
    /**
     * Shared instance; getInstance replaces it whenever ProviderPrefs.context is null, so
     * initialization is attempted again.
     */
    private static SharePreferenceUtils instance;
    /**
     * These string values are the keys the data is saved under, so renaming one leaves anything
     * stored under the old key unreachable through this class.
     */
    private static final String SHARED_PRE_KEY_APP_ID = "share_pre_key_appid";
    private static final String SHARED_PRE_KEY_APP_KEY = "share_pre_key_appkey";
    private static final String SHARED_PRE_KEY_DISPATCHER_URL = "share_pre_key_dispatcher";
    private static final String SHARED_PRE_KEY_OA_ID = "share_pre_key_oa_id";
    private static final String SHARED_PRE_KEY_QDAS_URL_S = "share_pre_key_qdas_s";
    private static final String SHARED_PRE_KEY_QDAS_URL_S1 = "share_pre_key_qdas_s1";
    private static final String SHARED_PRE_KEY_QDAS_URL_S2 = "share_pre_key_qdas_s2";
    private static final String SHARE_PRE_KEY_SUPPORT_CLOSE_SDK_PARSE = "share_pre_key_support_close_sdk_parse";
    private static final String SHARE_PRE_KEY_ALIVE_LAST_TIME = "share_pre_key_alive_last_time";
    private static final String SHARE_PRE_KEY_ENABLE_NETWORK = "share_pre_key_enable_network";
    /**
     * Backs getCloseThird and setCloseThird, even though the key text says "enable_third"; its
     * default is false.
     */
    private static final String SHARE_PRE_KEY_ENABLE_THIRD = "share_pre_key_enable_third";
    private static final String SHARE_PRE_KEY_GETUI_ALIVE_LAST_TIME = "share_pre_key_getui_alive_last_time";
    private static final String SHARE_PRE_KEY_JIGUANG_ALIVE_LAST_TIME = "share_pre_key_jiguang_alive_last_time";
    private static final String SHARE_PRE_KEY_PUSH_INTENT_SERVICE_CLASS_NAME = "share_pre_key_push_intent_service_class_name";
    private static final String SHARE_PRE_KEY_OPPO_PUSH_VERSION_CODE = "share_pre_key_oppo_push_version_code";
    private static final String SHARED_PRE_MESSAGE_IDS = "share_pre_key_message_id";

    private static final String MANUFACTURER_DEVICE_TOKEN = "manufacturer_device_token";

    private static final String MANUFACTURER_DEVICE_TOKEN_SEND_TIME = "manufacturer_device_token_send_time";
    private static final String SHARE_KEY_DEBUG_LOG = "share_pre_key_debug_log";
    private static final String SHARE_KEY_COLLECT_IMEI = "share_pre_key_collect_imei";
    private static final String SHARE_KEY_USE_FCM = "share_pre_key_use_fcm";
    private static final String SHARE_PRE_KEY_SUPPORT_MULTIPLEX = "share_pre_key_support_multiplex";
    private static final String SHARE_PRE_KEY_SUPPORT_OPEN_API = "share_pre_key_support_open_api";
    private static final String SHARE_PRE_KEY_UMENG_ALIVE_LAST_TIME = "share_pre_key_umeng_alive_last_time";
    private static final String SHARE_PRE_KEY_QUERY_UMENG_STATUS = "share_pre_key_query_umeng_status";
    private static final String SHARE_PRE_KEY_QUERY_GT_LAST_TIME = "share_pre_key_query_gt_last_time";
    private static final String SHARE_NOTIFY_SOUND = "share_pre_key_notify_sound";
    /**
     * Backs setNoCheckConect and getNoCheckConect; its default is true.
     */
    private static final String SHARE_KEY_CHECK_CONECT = "share_pre_key_check_conect";


    private static final String SHARE_KEY_ANDROID_ID = "share_pre_key_qpush_android_id";
    private static final String SHARE_KEY_OAID = "share_pre_key_qpush_oaid";
    private static final String SHARE_KEY_DEVICE_M2 = "share_pre_key_qpush_devicem2";
    private static final String SHARE_KEY_LAST_START = "share_pre_key_push_last_start";

    private static final String UNIQUE_DEVICE_ID = "unique_device_id";

    /**
     * Passes the application context rather than the given one, so an Activity context is not kept
     * alive. Any Throwable from init is reported to QDasManager.onError with the tag "error_qihoo"
     * and then swallowed, so construction does not throw.
     */
    private SharePreferenceUtils(Context context) {
        try {
            ProviderPrefs.init(context.getApplicationContext());
        } catch (Throwable e) {
            QDasManager.onError(context, e, "error_qihoo");
        }
    }

    /**
     * Uses a double-checked lock, and the null test on ProviderPrefs.context is repeated inside
     * the lock. If init did not leave a context, each later call builds a new instance and retries
     * init.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        if (instance == null || ProviderPrefs.context == null) {
            synchronized (SharePreferenceUtils.class) {
                if (instance == null || ProviderPrefs.context == null) {
                    instance = new SharePreferenceUtils(context);
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        return get(SHARED_PRE_KEY_APP_ID, "");
    }

    public void setAppId(String token) {
        set(SHARED_PRE_KEY_APP_ID, token);
    }

    public String getAppKey() {
        return get(SHARED_PRE_KEY_APP_KEY, "");
    }

    public void setAppKey(String key) {
        set(SHARED_PRE_KEY_APP_KEY, key);
    }

    public String getDispatcherUrl() {
        return get(SHARED_PRE_KEY_DISPATCHER_URL, "");
    }

    public void setDispatcherUrl(String url) {
        set(SHARED_PRE_KEY_DISPATCHER_URL, url);
    }

    /**
     * Maps the type to a key: 1 reads the "s" URL, 2 reads "s1", and any other value, such as 0 or
     * 3, reads "s2".
     */
    public String getQDasUrl(int type) {
        if (type == 1) {
            return get(SHARED_PRE_KEY_QDAS_URL_S, "");
        } else if (type == 2) {
            return get(SHARED_PRE_KEY_QDAS_URL_S1, "");
        } else {
            return get(SHARED_PRE_KEY_QDAS_URL_S2, "");
        }
    }

    /**
     * Writes all three URLs in argument order: s is read back by getQDasUrl(1), s1 by
     * getQDasUrl(2), and s2 by any other type.
     */
    public void setQDasUrl(String s, String s1, String s2) {
        set(SHARED_PRE_KEY_QDAS_URL_S, s);
        set(SHARED_PRE_KEY_QDAS_URL_S1, s1);
        set(SHARED_PRE_KEY_QDAS_URL_S2, s2);
    }

    public String getPushIntentServiceClassName() {
        return get(SHARE_PRE_KEY_PUSH_INTENT_SERVICE_CLASS_NAME, "");
    }

    public void setPushIntentServiceClassName(String serviceClassName) {
        set(SHARE_PRE_KEY_PUSH_INTENT_SERVICE_CLASS_NAME, serviceClassName);
    }

    /**
     * The 0L default selects the long overload and comes back when nothing has been stored.
     */
    public long getStartAliveEventTime() {
        return get(SHARE_PRE_KEY_ALIVE_LAST_TIME, 0L);

    }

    public void setStartAliveEventTime(long time) {
        set(SHARE_PRE_KEY_ALIVE_LAST_TIME, time);
    }

    /**
     * Defaults to true, so the network counts as enabled until a false is stored.
     */
    public boolean getEnableNetwork() {
        return get(SHARE_PRE_KEY_ENABLE_NETWORK, true);
    }

    public void setEnableNetwork(boolean enableNetwork) {
        set(SHARE_PRE_KEY_ENABLE_NETWORK, enableNetwork);
    }

    public boolean getCloseThird() {
        return get(SHARE_PRE_KEY_ENABLE_THIRD, false);
    }

    public void setCloseThird(boolean enableNetwork) {
        set(SHARE_PRE_KEY_ENABLE_THIRD, enableNetwork);
    }

    public long getGetuiAliveEventTime() {
        return get(SHARE_PRE_KEY_GETUI_ALIVE_LAST_TIME, 0L);
    }

    public long getJiguangAliveEventTime() {
        return get(SHARE_PRE_KEY_JIGUANG_ALIVE_LAST_TIME, 0L);
    }

    public void setGetuiAliveEventTime(long time) {
        set(SHARE_PRE_KEY_GETUI_ALIVE_LAST_TIME, time);
    }

    public void setJiguangAliveEventTime(long time) {
        set(SHARE_PRE_KEY_JIGUANG_ALIVE_LAST_TIME, time);
    }

    public void setOppoPushVersionCode(int code) {
        set(SHARE_PRE_KEY_OPPO_PUSH_VERSION_CODE, code);
    }

    public int getOppoPushVersionCode() {
        return get(SHARE_PRE_KEY_OPPO_PUSH_VERSION_CODE, 0);
    }

    public void setCloseSdkParseMessage(boolean closeSdkParseMessage) {
        set(SHARE_PRE_KEY_SUPPORT_CLOSE_SDK_PARSE, closeSdkParseMessage);
    }

    public boolean getCloseSdkParseMessage() {
        return get(SHARE_PRE_KEY_SUPPORT_CLOSE_SDK_PARSE, false);
    }


    /**
     * Stores one string under one key, so each call replaces the previous value instead of adding
     * to it.
     */
    public void setMessagesId(String msg_id) {
        set(SHARED_PRE_MESSAGE_IDS, msg_id);
    }

    public String getMessagesId() {
        return get(SHARED_PRE_MESSAGE_IDS, "");
    }

    public void setManufacturerDeviceToken(String deviceToken) {
        set(MANUFACTURER_DEVICE_TOKEN, deviceToken);
    }

    public String getManufacturerDeviceToken() {
        return get(MANUFACTURER_DEVICE_TOKEN, "");
    }

    /**
     * This time is kept as a String, unlike the other timestamps, so it uses the String overload
     * and defaults to "".
     */
    public void setSendTokenLastTime(String time) {
        set(MANUFACTURER_DEVICE_TOKEN_SEND_TIME, time);
    }

    public String getSendTokenLastTime() {
        return get(MANUFACTURER_DEVICE_TOKEN_SEND_TIME, "");
    }

    /**
     * 获取本地push开关值
     */
    public boolean getPushSwitchValue() {
        // The key is written here as a literal with a default of true; setPushSwitchValue must use
        // the same literal to reach the same entry.
        return get("share_pre_key_turn_off", true);
    }

    /**
     * 设置本地push开关值
     */
    public void setPushSwitchValue(boolean value) {
        set("share_pre_key_turn_off", value);
    }

    /**
     * 设置debug开关值
     */
    public void setShareKeyDebugLog(Boolean value) {
        set(SHARE_KEY_DEBUG_LOG, value);
    }

    /**
     * 获取debug开关
     */
    public Boolean getShareKeyDebugLog() {
        // The primitive result is boxed to Boolean. The setter's Boolean argument is unboxed on
        // its way to set(String, boolean), so passing null there throws NullPointerException.
        return get(SHARE_KEY_DEBUG_LOG, false);
    }

    /**
     * 设置采集IMEI开关
     */
    public void setShareKeyCollectImei(Boolean value) {
        set(SHARE_KEY_COLLECT_IMEI, value);
    }

    /**
     * 获取采集IMEI开关
     */
    public Boolean getShareKeyCollectImei() {
        // Follows the same boxing rule as the debug flag: defaults to false, and a null passed to
        // the setter throws on unboxing.
        return get(SHARE_KEY_COLLECT_IMEI, false);
    }

    public Boolean getSupportFCMPush() {
        return get(SHARE_KEY_USE_FCM, false);
    }

    public void setSupportFCMPush(boolean supportFCM) {
        set(SHARE_KEY_USE_FCM, supportFCM);
    }

    public long getUmengAliveEventTime() {
        return get(SHARE_PRE_KEY_UMENG_ALIVE_LAST_TIME, 0L);
    }

    public void setUmengAliveEventTime(long lastTime) {
        set(SHARE_PRE_KEY_UMENG_ALIVE_LAST_TIME, lastTime);
    }

    public boolean getUmengOpenStatus() {
        return get(SHARE_PRE_KEY_QUERY_UMENG_STATUS, true);
    }

    public void setUmengOpenStatus(boolean status) {
        set(SHARE_PRE_KEY_QUERY_UMENG_STATUS, status);
    }

    public long getQueryGTStatusTime() {
        return get(SHARE_PRE_KEY_QUERY_GT_LAST_TIME, 0L);
    }

    public void setQueryGTStatusTime(long lastTime) {
        set(SHARE_PRE_KEY_QUERY_GT_LAST_TIME, lastTime);
    }

    public void setNotifySound(String sound) {
        set(SHARE_NOTIFY_SOUND, sound);
    }

    public String getNotifySound() {
        return get(SHARE_NOTIFY_SOUND, "");
    }

    public boolean getSupportMultiplex() {
        return get(SHARE_PRE_KEY_SUPPORT_MULTIPLEX, false);
    }

    public void setSupportMultiplex(boolean supportMultiplex) {
        set(SHARE_PRE_KEY_SUPPORT_MULTIPLEX, supportMultiplex);
    }

    public boolean getSupportOpenApi() {
        return get(SHARE_PRE_KEY_SUPPORT_OPEN_API, false);
    }

    public void setSupportOpenApi(boolean supportOpenApi) {
        set(SHARE_PRE_KEY_SUPPORT_OPEN_API, supportOpenApi);
    }

    public void setNoCheckConect(boolean noCheckConect) {
        set(SHARE_KEY_CHECK_CONECT, noCheckConect);
    }


    public boolean getNoCheckConect() {
        // Defaults to true when nothing has been stored.
        return get(SHARE_KEY_CHECK_CONECT, true);
    }


    /**
     * 设置 AndroidId
     */
    public void setSharedPreKeyAndroidId(String androidId) {
        set(SHARE_KEY_ANDROID_ID, androidId);
    }

    public String getSharedPreKeyAndroidId() {
        return get(SHARE_KEY_ANDROID_ID, "");
    }

    /**
     * 获取 oaid
     */
    public String getSharedPreKeyOaid() {
        return get(SHARE_KEY_OAID, "");
    }

    public void setSharedPreKeyOaid(String oaid) {
        set(SHARE_KEY_OAID, oaid);
    }

    /**
     * 获取 m2
     */
    public String getSharedPreKeyDeviceM2() {
        return get(SHARE_KEY_DEVICE_M2, "");
    }

    public void setSharedPreKeyDeviceM2(String m2) {
        set(SHARE_KEY_DEVICE_M2, m2);
    }

    /**
     * Any Exception from the store is printed and 0 is returned, so callers always get a number.
     */
    public long getPushLastStartTime() {
        try {
            return get(SHARE_KEY_LAST_START, 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Records the current wall-clock time in milliseconds; the long from System.currentTimeMillis
     * picks putLong, and any Exception is printed and swallowed.
     */
    public void setPushLastStartTime() {
        try {
            set(SHARE_KEY_LAST_START, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        set(UNIQUE_DEVICE_ID, uniqueDeviceId);
    }

    public String getUniqueDeviceId() {
        return get(UNIQUE_DEVICE_ID, "");
    }


    //--------------------------------存取方法分界线--------------------------------------------------

    private String get(String share_key, String default_value) {
        // The static type of the default picks the overload. For example, getOppoPushVersionCode
        // passes 0 and reaches getInt, while getStartAliveEventTime passes 0L and reaches getLong.
        // Writing 0 where 0L was meant would read a different value type.
        return ProviderPrefs.getString(share_key, default_value);
    }

    private void set(String key, String value) {
        // Setters also resolve by the value's static type, so a key must be written and read with
        // the same type.
        ProviderPrefs.putString(key, value);
    }

    private long get(String share_key, long default_value) {
        return ProviderPrefs.getLong(share_key, default_value);
    }

    private void set(String key, long value) {
        ProviderPrefs.putLong(key, value);
    }

    private boolean get(String share_key, boolean default_value) {
        return ProviderPrefs.getBoolean(share_key, default_value);
    }

    private void set(String key, boolean value) {
        ProviderPrefs.putBoolean(key, value);
    }

    private int get(String share_key, int default_value) {
        // The int pair is used only by the Oppo push version code accessors.
        return ProviderPrefs.getInt(share_key, default_value);
    }

    private void set(String key, int value) {
        ProviderPrefs.putInt(key, value);
    }
}
