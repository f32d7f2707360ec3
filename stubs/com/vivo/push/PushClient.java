/*
 * Keeps a locally made registration id and an on flag in preferences, and turnOnPush needs
 * initialize first.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK's client (the SDK is not served). Turning push on gives this
 * app a registration id, made once and kept in the app's preferences.
 */
public class PushClient {
    private static PushClient instance;
    private final SharedPreferences prefs;
    private boolean initialized;

    private PushClient(Context context) {
        prefs = context.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        initialized = true;
    }

    /**
     * Always true here, while the real client checks whether the device supports vivo push.
     */
    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(101);
            return;
        }
        if (prefs.getString("reg_id", null) == null) {
            prefs.edit().putString("reg_id", "vivo-" + UUID.randomUUID()).apply();
        }
        prefs.edit().putBoolean("on", true).apply();
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs.edit().putBoolean("on", false).apply();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return prefs.getString("reg_id", null);
    }
}
