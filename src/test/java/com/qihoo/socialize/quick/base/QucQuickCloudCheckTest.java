/*
 * Checks which one-tap login type QucQuickCloudCheck offers for a given SIM state and operator
 * code, set on the shadow TelephonyManager. A ready SIM with a matching operator yields a single
 * type, while an unknown operator or an absent SIM leads to onCloudHide.
 */
package com.qihoo.socialize.quick.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One-tap login is offered only for the carrier whose SIM is in the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QucQuickCloudCheckTest {

    /**
     * Returns the listener's outcome: the type set's toString, "hide" or "error". It is read right
     * after cloudCheck returns, so it is null if no callback has run by then.
     */
    private String check(int simState, String operator) {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(simState);
        shadowOf(tm).setSimOperator(operator);
        // A one-element array lets the anonymous listener write a value the method can still
        // return.
        final String[] result = new String[1];
        QucQuickCloudCheck.cloudCheck(context, new QucQuickCloudCheck.CloudCheckListener() {
            @Override public void onCloudShow(HashSet<QucQuickCloudCheck.Type> types) { result[0] = types.toString(); }
            @Override public void onCloudHide() { result[0] = "hide"; }
            @Override public void onCloudError(int code, int sub, String msg) { result[0] = "error"; }
        });
        return result[0];
    }

    @Test
    public void theSimsCarrierDecidesTheOneTapLogin() {
        // The two ready-SIM codes map to CTLogin and CULogin. Operator 310260 hides the option,
        // and an absent SIM hides it even with operator 46000.
        assertEquals(Collections.singleton(QucQuickCloudCheck.Type.CTLogin).toString(),
                check(TelephonyManager.SIM_STATE_READY, "46011"));
        assertEquals(Collections.singleton(QucQuickCloudCheck.Type.CULogin).toString(),
                check(TelephonyManager.SIM_STATE_READY, "46001"));
        assertEquals("hide", check(TelephonyManager.SIM_STATE_READY, "310260"));
        assertEquals("hide", check(TelephonyManager.SIM_STATE_ABSENT, "46000"));
    }
}
