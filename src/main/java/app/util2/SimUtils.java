/*
 * Treats a SIM as present unless its state is ABSENT or UNKNOWN, so states such as PIN_REQUIRED
 * still count.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    public static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
