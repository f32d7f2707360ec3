/*
 * Returns the IMEI for a SIM slot, defaulting to slot 0, and never returns null. Missing
 * permission, a null value and any telephony error all yield an empty string.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's IMEI for a SIM slot, or "" without READ_PHONE_STATE or when the system refuses. */
public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        return getDeviceId(context, 0);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    public static String getDeviceId(Context context, int slotId) {
        // Checked first so that no telephony call is made without READ_PHONE_STATE.
        if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from API 26, hence the NewApi suppression. On older systems the
            // call throws, and the catch turns that into an empty string.
            String id = telephony.getImei(slotId);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
