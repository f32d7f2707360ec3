package com.qihoo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.util2.AppConfig;
import app.util2.ChannelUtils;
import app.util2.ContextHolder;

/**
 * Device and app identifiers. The device ids come from the device-id SDK through the caller that
 * the stats code hands in (setDataCaller); the app's version from the package manager.
 */
public class DeviceUtils {

    /** Supplies the device ids; each getter answers an empty string when it can't. */
    public interface LDSdkDataCaller extends Parcelable {
        String getIMEI();

        String getAndroidId();

        String getSerialNum();
    }

    /**
     * Once set, getImei and getAndroidId ask it on each call rather than reading the cached
     * fields.
     */
    public static LDSdkDataCaller dataCaller;
    public static String imei = "";
    public static String imsi = "";
    public static String androidId = "";
    public static String serialNo = "";
    public static String macAddress = "";
    /**
     * Read once, when the class loads.
     */
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    public static String manufacturer = Build.MANUFACTURER;

    /** Sets the source of the device ids and reads them from it. */
    public static void setDataCaller(LDSdkDataCaller caller) {
        dataCaller = caller;
        // A null caller throws here; the three ids are cached as they are at this moment.
        imei = caller.getIMEI();
        androidId = caller.getAndroidId();
        serialNo = caller.getSerialNum();
    }

    /** Stores the OAID the device-id SDK fetched. */
    public static void setOaid(String oaid) {
        AppConfig.oaid = oaid;
    }

    /** The channel; the flag is unused. */
    public static String getChannel(Context context, boolean unused) {
        return ChannelUtils.getChannel(context);
    }

    /** The app's version name. */
    public static String g() {
        return getVersionName();
    }

    public static String getImei(Context context) {
        // Without a caller this is the cached imei, which stays empty until setDataCaller runs.
        return dataCaller != null ? dataCaller.getIMEI() : imei;
    }

    public static String getAndroidId(Context context) {
        if (dataCaller != null) {
            return dataCaller.getAndroidId();
        }
        // Without a caller, falls back to the system's Android id, which may be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI where the device gives one, else the Android id. */
    public static String getDeviceId() {
        String id = getImei(ContextHolder.getContext());
        // A null or empty IMEI falls back to the Android id, so the result can still be empty or
        // null.
        return id == null || id.isEmpty() ? getAndroidId(ContextHolder.getContext()) : id;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getMaker() {
        return Build.MANUFACTURER;
    }

    private static PackageInfo packageInfo() {
        Context context = ContextHolder.getContext();
        // Any failure to read this package's info gives null, which the getters below turn into 0
        // or an empty string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersion() {
        return getVersionCode();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getClientVersion() {
        // The version code as text, e.g. 125 gives "125", and "0" when the package info can't be
        // read.
        return String.valueOf(getVersionCode());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The resource id is 0 when the system has no such dimension; the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
