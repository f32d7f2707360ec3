package com.qihoo.antispam.holmes.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one background thread that Holmes's loading, collecting and uploading run on. */
public class TaskExecutor {
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Created on first use. One thread, so tasks run one at a time in the order they were
            // submitted.
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
