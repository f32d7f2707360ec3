/*
 * Keeps a locally made register id in preferences, so init must run before register.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the OPPO (heytap) push SDK (not served). Registering with an app key and secret
 * gives this app a register id, made once and kept in the app's preferences.
 */
public class HeytapPushManager {
    private static SharedPreferences prefs;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        prefs = context.getApplicationContext().getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
    }

    public static boolean isSupportPush(Context context) {
        // The real SDK checks whether the device supports OPPO push, but this only reports whether
        // init has run.
        return prefs != null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService result) {
        callback = result;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            result.onRegister(-1, null);
            return;
        }
        String id = prefs.getString("register_id", null);
        if (id == null) {
            id = "oppo-" + UUID.randomUUID();
            prefs.edit().putString("register_id", id).apply();
        }
        result.onRegister(0, id);
    }

    public static void unRegister() {
        if (prefs != null) {
            prefs.edit().remove("register_id").apply();
        }
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }

    public static void requestNotificationPermission() {
    }

    public static String getPushVersionName() {
        return "3.0.0";
    }

    public static int getPushVersionCode() {
        return 300;
    }
}
