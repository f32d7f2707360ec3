package com.qihoo.pushsdk.utils;

import android.content.Context;

/**
 * Holds the application context that the push SDK was started with.
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Keeps the application context so a passed activity isn't held statically. A null
            // argument leaves the old value.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
