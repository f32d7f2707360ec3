/*
 * Static probes of system state: selected Settings values, whether the GPS provider is enabled,
 * the ringer mode, the set of phone identifiers for the SIM slots, and the sensor list. Like the
 * other helpers, each proxied method first consults PatchProxy with the shared changeQuickRedirect
 * and returns its result when it is marked supported. getSimSerials relies on DeviceInfo for the
 * per-slot and single-phone identifiers and picks its query path by Android SDK level. Errors are
 * caught and turned into fallback values (0, -1, false, null or an empty collection) instead of
 * propagating.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SystemStates {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressLint("NewApi")
    public static int getSettingsInt(final Context ctx, final String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, key}, null, changeQuickRedirect, true, 411, new Class[]{Context.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // var records which settings table holds the key: 0 and 1 are read from Settings.System, 2
        // to 5 from Settings.Secure, and -1 marks an unlisted key.
        int var = -1;
        try {
            // A null key makes the String switch throw, and the catch below turns that into 0.
            switch (key) {
                case Settings.System.SCREEN_OFF_TIMEOUT:
                    var = 0;
                    break;
                case Settings.System.ACCELEROMETER_ROTATION:
                    var = 1;
                    break;
                case "lock_pattern_autolock":
                    var = 2;
                    break;
                case Settings.Secure.ACCESSIBILITY_ENABLED:
                    var = 3;
                    break;
                case Settings.Global.ADB_ENABLED:
                    var = 4;
                    break;
                case Settings.Secure.USB_MASS_STORAGE_ENABLED:
                    var = 5;
                    break;
                default:
                    break;
            }
            // An unlisted key leaves var at -1, skips both reads and returns 0. A listed key with
            // no stored value makes getInt throw, which the catch also turns into 0. Example:
            // "adb_enabled" sets var to 4 and is read through Settings.Secure.
            int settings = 0;
            if (var == 0 || var == 1) {
                settings = Settings.System.getInt(ctx.getContentResolver(), key);
            } else if (var == 2 || var == 3 || var == 4 || var == 5) {
                settings = Settings.Secure.getInt(ctx.getContentResolver(), key);
            }
            return settings;
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static boolean isGpsEnabled(final Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 412, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            // Any exception, for example a missing location service, reports false.
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 当前的RingerMode，失败时返回 -1.
     *
     * @param ctx 上下文
     * @return RingerMode
     */
    public static int getRingerMode(final Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 413, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        try {
            // Returns the AudioManager RINGER_MODE_* value unchanged.
            AudioManager audioM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            return audioM.getRingerMode();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int settingCache;

    public static Set getSimSerials(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 414, new Class[]{Context.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        // A TreeSet keeps the identifiers sorted and drops duplicates, so an equal value from two
        // sources is counted once.
        final Set<String> simSerials = new TreeSet<String>();
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Assertions are off by default on Android, so this line does not stop execution.
        assert (telephony != null);

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // Below Android 8.0 the single phone id is added first; the 5.0 to 7.1 branch below
            // clears it again, so it stays only on versions older than 5.0.
            if (sdkInt < Build.VERSION_CODES.O) {
                String phoneId = DeviceInfo.getPhoneId(context);
                if (!TextUtils.isEmpty(phoneId)) {
                    simSerials.add(phoneId);
                }
            }
            if (sdkInt >= Build.VERSION_CODES.O) { // Android 8.0+
                // A device that reports no phone slots returns the still-empty set at once, which
                // also skips the phone-id fallback at the end.
                if (telephony.getPhoneCount() < 1) {
                    return simSerials;
                }
                if (telephony.getPhoneCount() > 1) { // sim > 1
                    String imei0 = DeviceInfo.getDeviceIdBySlot(context, 0);
                    String imei1 = DeviceInfo.getDeviceIdBySlot(context, 1);
                    // When both slots report the same non-empty id, it is stored once. For
                    // example, "A" and "A" yield {"A"}, "A" and "B" yield {"A", "B"}, and empty
                    // values are left out.
                    if (!TextUtils.isEmpty(imei0) && !TextUtils.isEmpty(imei1) && imei0.equals(imei1)) {
                        // compress imei0/imei1 to imei_
                        if (!TextUtils.isEmpty(imei0)) {
                            simSerials.add(imei0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(imei0)) {
                            simSerials.add(imei0);
                        }
                        if (!TextUtils.isEmpty(imei1)) {
                            simSerials.add(imei1);
                        }
                    }
                } else { // sim == 1
                    // A single-slot device on 8.0+ uses the alternative phone-id call instead of
                    // the per-slot queries.
                    String phoneId = DeviceInfo.getPhoneIdAlt(context);
                    if (!TextUtils.isEmpty(phoneId)) {
                        simSerials.add(phoneId);
                    }
                }
            } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) { // 5.0-7.1
                // Discards the id added above, so on 5.0 to 7.1 only the per-slot values are kept.
                if (!simSerials.isEmpty()) {
                    simSerials.clear();
                }
                String imei0 = DeviceInfo.getDeviceIdBySlot(context, 0);
                String imei1 = DeviceInfo.getDeviceIdBySlot(context, 1);
                if (!TextUtils.isEmpty(imei0) && !TextUtils.isEmpty(imei1) && imei0.equals(imei1)) {
                    // compress imei0/imei1 to imei_
                    if (!TextUtils.isEmpty(imei0)) {
                        simSerials.add(imei0);
                    }
                } else {
                    if (!TextUtils.isEmpty(imei0)) {
                        simSerials.add(imei0);
                    }
                    if (!TextUtils.isEmpty(imei1)) {
                        simSerials.add(imei1);
                    }
                }
            }
        } catch (SecurityException se) {
            // A SecurityException, such as one caused by a missing phone-state permission, is
            // logged, and the identifiers gathered so far are kept.
            Logger.error(se, se.toString());
        } catch (Exception e) {
            Logger.error(e, e.toString());
        }
        // If every path produced nothing, the plain phone id is tried once more. This call sits
        // outside the try, so anything it throws is not caught here.
        if (simSerials.isEmpty()) {
            String phoneId = DeviceInfo.getPhoneId(context);
            if (!TextUtils.isEmpty(phoneId)) {
                simSerials.add(phoneId);
            }
        }
        return simSerials;
    }

    /**
     * Ignores the Context and returns a new empty sorted set unless the proxy supplies a result.
     */
    public static Set getEmptyIdSet(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 416, new Class[]{Context.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        final Set<String> simSerials = new TreeSet<String>();
        return simSerials;
    }

    /**
     * SensorList.
     *
     * @param ctx Context
     * @return SensorList
     */
    public static List getSensors(final Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 420, new Class[]{Context.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        try {
            final SensorManager manager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            // TYPE_ALL lists every sensor the SensorManager exposes. On failure the error is
            // logged and null is returned, so callers must handle null as well as an empty list.
            return manager.getSensorList(Sensor.TYPE_ALL);
        } catch (final Exception e) {
            Logger.error(e, e.toString());
        }
        return null;
    }

    /**
     * Returns a new empty ArrayList unless the proxy supplies one.
     */
    public static ArrayList getEmptyList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 421, new Class[]{Context.class}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        return new ArrayList();
    }

}
