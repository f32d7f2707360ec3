/*
 * Lazily creates one process-wide wrapper around a cached thread pool, so each task starts at once
 * on a new or idle thread, with no cap on threads.
 */
package com.qihoo.pushsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background executor for the push SDK's short tasks. */
public class ThreadExecutorUtils {
    private static ThreadExecutorUtils instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadExecutorUtils getInstance() {
        if (instance == null) {
            instance = new ThreadExecutorUtils();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
