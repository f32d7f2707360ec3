/*
 * Answers device ids through static calls that all read the context and config stored by init, and
 * before init every getter answers an empty string. Safe mode withholds IMEI and serial, and
 * Android ID has its own switches. The LD id is a random id kept in private preferences, and OAID
 * requests are answered as unsupported at once.
 */
package com.qihoo360.ld.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device-id SDK: hands out the device's ids as its config allows (none of the hardware ids in
 * safe mode), and its own LD id, made once and kept.
 */
public final class LDSdk {
    private static Context appContext;
    /**
     * Used until init replaces it, so a disableSafeMode call made before init changes this
     * default, which init then discards.
     */
    private static LDConfig config = new LDConfig();

    public static synchronized void init(Context context, LDConfig ldConfig) {
        appContext = context.getApplicationContext();
        config = ldConfig;
    }

    public static void disableSafeMode() {
        config.disableSafeMode();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        if (appContext == null || config.isEnableSafeMode()) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable th) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Android ID is withheld when it is disabled always, or in safe mode unless the config
        // allows it there.
        if (appContext == null || config.isDisableAndroidIdAlways()
                || (config.isEnableSafeMode() && !config.isEnableAndroidIdInSafeMode())) {
            return "";
        }
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        if (appContext == null || config.isEnableSafeMode()) {
            return "";
        }
        try {
            return Build.getSerial();
        } catch (Throwable th) {
            return "";
        }
    }

    public static synchronized String getLDId() {
        if (appContext == null) {
            return "";
        }
        SharedPreferences prefs = appContext.getSharedPreferences("ld_sdk", Context.MODE_PRIVATE);
        String ldId = prefs.getString("ld_id", null);
        // An empty stored value counts as none, so a new id is made.
        if (TextUtils.isEmpty(ldId)) {
            // A random UUID without its four dashes is 32 hex characters, and commit writes it
            // before returning, so the next call reads the same id.
            ldId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("ld_id", ldId).commit();
        }
        return ldId;
    }

    /**
     * This device has no OAID provider, so the answer says the OAID is not supported.
     */
    public static void getOAID(DeviceIdCallback callback) {
        callback.onValue(new DeviceIdInfo3(false, null, 0));
    }

    public static void getOAIDFromLD(DeviceIdCallback callback) {
        getOAID(callback);
    }
}
