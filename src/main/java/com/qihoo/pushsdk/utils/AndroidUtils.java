/*
 * Static device and environment helpers for the push SDK: identifiers, network type, vendor push
 * detection, manifest lookups, a foreground check and random numbers. The android id and the
 * device id derived from it are cached in SharePreferenceUtils, so later calls reuse the stored
 * values.
 */
package com.qihoo.pushsdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.beltavik.BeltaVikManager;
import com.lanvavan.LanvaVanManager;
import com.qihoo.manufacturer.PushMangerFactory;
import com.taldalor.TaldaLorManager;

import java.util.List;
import java.util.Random;

public class AndroidUtils {
    private static final Random RANDOM = new Random();

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = SharePreferenceUtils.getInstance(context).getSharedPreKeyAndroidId();
        // Cached after the first non-empty read. An empty result is not stored, so the system
        // setting is read again on the next call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                SharePreferenceUtils.getInstance(context).setSharedPreKeyAndroidId(androidId);
            }
        }
        return androidId == null ? "" : androidId;
    }

    /** The device id the push server knows this device by: MD5 of the android id and device, kept once made. */
    public static String getDeviceM2(Context context) {
        if (context == null) {
            return "";
        }
        String m2 = SharePreferenceUtils.getInstance(context).getSharedPreKeyDeviceM2();
        if (TextUtils.isEmpty(m2)) {
            // Made once and stored, so later calls return the stored value even if these inputs
            // change.
            m2 = MD5Util.getMD5code(getAndroidId(context) + Build.SERIAL + Build.BRAND + Build.MODEL);
            SharePreferenceUtils.getInstance(context).setSharedPreKeyDeviceM2(m2);
        }
        return m2;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    }

    /** 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 0 none or unknown. */
    public static int getDetailNetworkTypeCode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Subtypes are TelephonyManager network types: 13 (LTE) gives 4, 20 (NR) gives 5, and the
        // listed 2G types give 2. Any other non-zero subtype, including newer ones, gives 3.
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11:
                return 2;
            case 13:
                return 4;
            case 20:
                return 5;
            case 0:
                return 0;
            default:
                return 3;
        }
    }

    public static int getManufactureSdkVersionCode(Context context) {
        // Runs the same three device checks, in the same order, as PushMangerFactory, but skips
        // its closed-third-party setting. A version can therefore come back while the factory
        // returns null.
        if (BeltaVikManager.checkHWDevice(context)) {
            return BeltaVikManager.getVersionCode(context);
        } else if (TaldaLorManager.checkOPPODevice(context)) {
            return TaldaLorManager.getVersionCode(context);
        } else if (LanvaVanManager.checkVIVODevice(context)) {
            return LanvaVanManager.getVersionCode(context);
        }
        return 0;
    }

    public static boolean isSupportManufacturerPushService(Context context) {
        // Builds a throwaway manager only to test whether one exists. Also false when the context
        // is null or third-party push is turned off.
        return PushMangerFactory.getManufacturerPushManager(context) != null;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns non-string meta-data, such as the integer 5, into "5". A
            // failure or an absent key gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /** The process the app's manifest gives the named service, or "" when the app has no such service. */
    public static String getServiceProcessName(Context context, String serviceName) {
        try {
            // ComponentName(context, serviceName) looks the class up in this app's package. An
            // unknown name throws, which gives "".
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, serviceName), 0);
            return info.processName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, so a service running in a separate
            // process of the app is not taken as foreground.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && TextUtils.equals(process.processName, context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** A random int from min to max, both included. */
    public static int randInt(int min, int max) {
        // randInt(3, 5) calls nextInt(3), which gives 0 to 2, so the result is 3 to 5. max must be
        // at least min, or nextInt throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
