/*
 * Picks the quickest reachable host from a list by probing every host at once over HTTPS and
 * reporting the first one to answer with HTTP 200 in under TIMEOUT ms, or null once the timer
 * fires first. getBestHost normalises each host and submits one probe per host to a cached thread
 * pool. Each probe times connectState through getConnectTime. The probes and the timer share a
 * one-element array, locked on its own monitor, that records whether a result was already
 * delivered, so at most one of them calls the callback.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckDomainUtil {
    private static String TAG = "CheckDomainUtil";
    public static final int TIMEOUT = 5000;

    public interface BestHostCallback {
        void call(String domain);
    }

    /**
     * Only a 200 status within both 5 s timeouts yields true; any other status or an IOException
     * yields false, and the finally block disconnects whenever a connection was opened.
     */
    public static boolean connectState(String url) {
        HttpURLConnection conn = null;
        try {
            URL e = new URL(url);
            conn = (HttpURLConnection) e.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);  // 不能是post
            int code = conn.getResponseCode();
            if (code == 200) {
                return true;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    public static void getBestHost(List<String> hosts, final BestHostCallback callback) {
        // An empty list returns at once, with no timer, no probes and no callback.
        if (hosts.size() < 1) {
            return;
        }
        // Holds -1 until a result goes out. The timer writes Long.MAX_VALUE and a winning probe
        // writes its elapsed time, so any non-negative value means the result has been delivered.
        final long[] hostTime = new long[]{-1};
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (hostTime) {
                    if (hostTime[0] >= 0) {
                        return;
                    }
                    hostTime[0] = Long.MAX_VALUE;
                }
                callback.call(null);
            }
        }, TIMEOUT);
        ExecutorService executorService = Executors.newCachedThreadPool();
        for (String host : hosts) {
            if (host.startsWith("https://")) {
                host = host.substring(8);
            }
            if (host.startsWith("http://")) {
                host = host.substring(7);
            }
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }

            final String finalHost = host;

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Every probe uses https whatever the original scheme was; the timestamp query
                    // makes each request URL distinct.
                    long t = getConnectTime("https://" + finalHost + "/health.txt?q=" + System.currentTimeMillis());

                    if (callback != null) {
                        synchronized (hostTime) {
                            // t < TIMEOUT rules out failed probes, which return Long.MAX_VALUE,
                            // and slow ones; the first qualifying probe stops the timer so the
                            // null callback cannot follow.
                            if (hostTime[0] < 0 && t < TIMEOUT) {
                                hostTime[0] = t;
                                timer.cancel();
                                callback.call(finalHost);
                            }
                        }
                    }

                    Log.d(TAG, "host = " + finalHost + ", time = " + t + "ms");
                }
            });
        }
    }

    /**
     * Elapsed wall-clock ms of a successful request, e.g. a 200 received 120 ms after start
     * returns 120; any failure returns Long.MAX_VALUE.
     */
    public static long getConnectTime(String url) {
        long start = System.currentTimeMillis();
        boolean ok = connectState(url);
        if (!ok) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - start;
    }
}
