package com.qihoo.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.executor.ExecutorHolder;
import com.qihoo.sdk.report.network.NetworkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Iterator;

import servers.StatsServer;
import servers.StubServers;

/** The stats SDK's jobs: events recorded, kept offline, then uploaded to the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHStatAgentTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        QHConfig.setAppkey(app, "test_appkey");
        QHStatAgent.init(app);
    }

    /** Waits until the SDK's work queue has run what was queued so far. */
    private void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            ExecutorHolder.getExecutor(app).submit(() -> { }).get();
        }
    }

    /** The events of the uploads that arrived, by event id. */
    private static JSONObject arrivedEvent(String eventId) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (JSONObject upload : StatsServer.uploads()) {
                JSONObject bySession = upload.optJSONObject("event");
                if (bySession == null) {
                    continue;
                }
                for (Iterator<String> it = bySession.keys(); it.hasNext(); ) {
                    JSONArray events = bySession.getJSONArray(it.next());
                    for (int i = 0; i < events.length(); i++) {
                        if (events.getJSONObject(i).getString("id").equals(eventId)) {
                            return upload;
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no upload with event " + eventId);
    }

    @Test
    public void eventIsStoredThenUploadedWithTheHeader() throws Exception {
        HashMap<String, String> labels = new HashMap<>();
        labels.put("from", "test");
        QHStatAgent.onEvent(app, "app_open", labels, 1);
        drain();
        assertFalse(OfflineCache.isEmpty(app));

        Robolectric.buildService(NetworkService.class, new Intent().putExtra("immediately", true)).create().startCommand(0, 1);

        JSONObject upload = arrivedEvent("app_open");
        assertEquals("asdk", upload.getString("_p"));
        assertEquals("test_appkey", upload.getString("_k"));
        JSONObject header = upload.getJSONObject("header");
        assertEquals("test_appkey", header.getString("k"));
        assertEquals(app.getPackageName(), header.getString("pa"));
        assertTrue(header.has("m2") && header.has("tt"));
    }
}
