/*
 * Keeps one manager per app key in a static map and gives each a LocalABTestClient on its first
 * init; later inits for that key return early. The first init also points QHStatAgent.qhABTestAPI
 * at a RemoteTestSource for that key, so the most recently initialised key is the one the shared
 * hook serves. Until init, the instance methods do nothing and getSnapshot is empty.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.content.Intent;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

import abtest.client2.ABTestClient;
import abtest.client2.LocalABTestClient;

/**
 * The A/B tests of one app key: init starts the client that fetches and keeps them, and the
 * stats headers then carry the tests joined.
 */
public final class ABTestManager {
    private static final Map<String, ABTestManager> instances = new HashMap<>();
    private ABTestClient client;

    public static synchronized ABTestManager getInstance(String appKey) {
        ABTestManager manager = instances.get(appKey);
        if (manager == null) {
            manager = new ABTestManager();
            instances.put(appKey, manager);
        }
        return manager;
    }

    public static void init(Context context, String appKey, ABTestConfig config) {
        ABTestManager manager = getInstance(appKey);
        // Locking the manager rather than the class lets different keys start their clients at the
        // same time.
        synchronized (manager) {
            if (manager.client != null) {
                return;
            }
            // These writes change the caller's config object before the client reads it.
            config.appKey = appKey;
            config.multiProcess = QHConfig.isMultiProcessMode();
            LocalABTestClient client = new LocalABTestClient();
            client.init(context.getApplicationContext(), config);
            manager.client = client;
        }
        // Runs outside the lock, after the client is stored.
        RemoteTestSource source = new RemoteTestSource();
        source.appKey = appKey;
        QHStatAgent.qhABTestAPI = source;
    }

    public ABTestSnapshot getSnapshot() {
        return new ABTestSnapshot(client == null ? null : client.getCurrentTests());
    }

    public void onNewIntent(Intent intent) {
        if (client != null && intent != null) {
            client.onActivityNewIntent(intent.getDataString());
        }
    }

    public void setCustomLabels(Map<String, Object> labels) {
        if (client != null) {
            client.setCustomLabels(ABTestUtil.mapToBundle(labels));
        }
    }

    public void setListener(ABTestListener listener) {
        if (client != null) {
            client.setListener(listener);
        }
    }
}
