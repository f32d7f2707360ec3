package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK's client: the alias is kept in the app's preferences. */
public class MiPushClient {

    /**
     * Only stores the alias; the SDK sends it to the push service and reports the outcome to
     * onCommandResult.
     */
    public static void setAlias(Context context, String alias, String category) {
        context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
