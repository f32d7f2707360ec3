/*
 * Reads the OAID by binding to one manufacturer's identifier service, reading through its binder
 * interface and unbinding immediately. The outcome goes to an OaidListener at most once per
 * request. isSupported only compares the manufacturer string and never probes the service.
 */
package com.qihoo.antispam.holmes.ids.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.antispam.holmes.deviceid.oaid.asus.DidInterface;

/**
 * Reads the OAID from the vendor's identifier service; the ASUS service is the one Holmes knows.
 */
public class OaidHelper {

    public static boolean isSupported(Context context) {
        return "asus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * For example, nullToDefault(null, "") gives "" and nullToDefault("x", "") gives "x".
     */
    public static String nullToDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static void requestOaid(final Context context, final OaidListener listener) {
        // The intent names an explicit package and service class, so the bind fails on devices
        // without that package.
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    DidInterface did = DidInterface.DidStub.asInterface(service);
                    // A service reporting no support yields an error callback, not an empty OAID.
                    // A null OAID from a supported service becomes an empty string.
                    if (did.isSupported()) {
                        listener.onOaidGetComplete(nullToDefault(did.getOaid(), ""));
                    } else {
                        listener.onOaidGetError(new IllegalStateException("oaid not supported"));
                    }
                } catch (Exception e) {
                    listener.onOaidGetError(e);
                } finally {
                    // Unbinds in finally, after the listener has been called, so the connection
                    // serves exactly one read whatever the outcome.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // bindService returns false when no matching service exists or binding is refused.
        // onServiceConnected then never runs, so the error is reported here. If the bind succeeds
        // but no connection ever arrives, the listener hears nothing.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onOaidGetError(new IllegalStateException("no oaid service"));
        }
    }
}
