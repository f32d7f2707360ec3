package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Huawei SDK's instance id (not served): the push token of this app, made once
 * and kept in the app's preferences.
 */
public class HmsInstanceId {
    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Ignores appId and scope and never fails, unlike the SDK's call, which can throw
     * ApiException.
     */
    public String getToken(String appId, String scope) {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
