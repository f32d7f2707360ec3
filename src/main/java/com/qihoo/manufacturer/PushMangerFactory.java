package com.qihoo.manufacturer;

import android.content.Context;
import android.content.pm.PackageManager;

import com.beltavik.BeltaVikManager;
import com.lanvavan.LanvaVanManager;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.taldalor.TaldaLorManager;

/**
 * Picks the vendor push channel of this device, or none.
 */
public class PushMangerFactory {

    public static AbstractPushManager getManufacturerPushManager(Context context) {
        // A null context, or the "close third" preference being set, means no vendor channel at
        // all.
        if (context == null || SharePreferenceUtils.getInstance(context).getCloseThird()) {
            return null;
        }
        // The first check that matches wins, so a device only ever gets one channel and the order
        // decides ties.
        if (BeltaVikManager.checkHWDevice(context)) {
            return new BeltaVikManager(context);
        } else if (TaldaLorManager.checkOPPODevice(context)) {
            return new TaldaLorManager(context);
        } else if (LanvaVanManager.checkVIVODevice(context)) {
            return new LanvaVanManager(context);
        }
        return null;
    }

    /** FCM is the channel only where no vendor channel is and Google Play services are installed. */
    public static boolean isUseFCM(Context context) {
        if (getManufacturerPushManager(context) != null) {
            return false;
        }
        try {
            // Only whether the package is installed is checked, not its version.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
