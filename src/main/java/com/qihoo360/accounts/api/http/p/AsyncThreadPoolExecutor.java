package com.qihoo360.accounts.api.http.p;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool that runs the accounts SDK's requests.
 */
public class AsyncThreadPoolExecutor {

    /**
     * Four core threads and an unbounded queue: the pool never grows past four, extra requests
     * wait in the queue, and the 30-second keep-alive does not apply to core threads.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(4, 4, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
