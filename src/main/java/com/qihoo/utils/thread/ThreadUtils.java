package com.qihoo.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background pool or on the main thread. */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool: threads are created as needed and reused, with no bound on their number.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs it now when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        // A thread without a looper gets null here, so its runnable is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Posts it to the main thread, to run after the current work there. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
