package com.qihoo.sdk.report.thread;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Where the SDK's executors are made ready for its use.
 */
public final class ThreadPoolHelper {
    private static Context appContext;

    public static void init(Context context) {
        // Only the first non-null context is kept, as the application context so no activity is
        // held.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static <T extends ExecutorService> T wrap(T executor) {
        // Hands the executor back as given.
        return executor;
    }
}
