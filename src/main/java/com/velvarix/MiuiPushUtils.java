package com.velvarix;

import android.content.Context;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push helpers.
 */
public class MiuiPushUtils {

    /** Sets this device's push id as its Xiaomi alias, so that the server can reach it by that id. */
    public static void setAlias(Context context) {
        // The alias is whatever PushClientConfig returns as this device's id; no category is
        // given.
        MiPushClient.setAlias(context, PushClientConfig.getDeviceId(context), null);
    }
}
