/*
 * Checks whether the ready SIM's operator code is one of the given MCC-MNC codes.
 */
package com.qihoo.socialize.quick.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

/**
 * Which carrier the SIM belongs to, by its MCC-MNC.
 */
public class QucSIMCheck {

    public static boolean simCheck(Context context, String[] operators) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service or a ready SIM, no carrier matches.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        // The match is on the exact string.
        return Arrays.asList(operators).contains(tm.getSimOperator());
    }
}
