package com.qihoo.antispam.holmes;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Holmes's native library, which is not here (registered in robolectric.properties,
 * so the tests and the start command both use it): init and crash capture do nothing, and the
 * collected info is packed into the upload as it is, unencrypted.
 */
@Implements(NativeModuleImpl.class)
public class ShadowNativeModuleImpl {

    @Implementation
    protected static String get_version() {
        return "";
    }

    @Implementation
    protected static boolean InitDeviceID(Context ctx, JSONObject in) {
        // Device id setup always reports success.
        return true;
    }

    @Implementation
    protected static void init(Context context, String appKey) {
    }

    @Implementation
    protected static void collectDeviceInfo(Context ctx, JSONObject obj, JSONObject sysRuntimeInfo) throws JSONException {
        // The collected object goes in as it is, under "meta", where HolmesSdkTest reads it.
        sysRuntimeInfo.put("meta", obj);
    }

    @Implementation
    protected static void initXCrash(int sdkver, String pkName) {
    }
}
