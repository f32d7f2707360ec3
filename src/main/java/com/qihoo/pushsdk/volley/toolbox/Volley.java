package com.qihoo.pushsdk.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The push SDK's request queues, on Volley over HttpURLConnection (the SDK never uses the Apache
 * HTTP client that Volley's own factory still links).
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        // Responses are cached on disk in the "push_volley" folder of the app's cache.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "push_volley")),
                new BasicNetwork(new HurlStack()));
        // Started here, so callers only add requests; every call makes a new queue with its own
        // threads.
        queue.start();
        return queue;
    }

    /** HttpURLConnection speaks https with the system's trust store; the queue is the same. */
    public static RequestQueue newHttpsRequestQueue(Context context) {
        return newRequestQueue(context);
    }
}
