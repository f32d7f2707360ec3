package app.stats;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.executor.ExecutorHolder;
import com.qihoo.sdk.report.network.NetworkService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.ContextHolder;
import servers.StatsServer;
import servers.StubServers;

/** The app's stats entry: events sent before the SDK starts are queued, replayed into it, stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatAgentProxyTest {

    @Test
    public void eventBeforeInitIsReplayedStoredAndUploaded() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        Bundle values = new Bundle();
        values.putString("wallpaper", "w42");
        StatHelper.sendEvent(app, "wallpaper_click", values);

        // As MyApplication does once the user has agreed.
        StatAgentProxy.init(app, false);
        for (int i = 0; i < 3; i++) {
            ExecutorHolder.getExecutor(app).submit(() -> { }).get();
        }
        assertFalse(OfflineCache.isEmpty(app));
        Robolectric.buildService(NetworkService.class, new Intent().putExtra("immediately", true)).create().startCommand(0, 1);

        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            for (JSONObject upload : StatsServer.uploads()) {
                String text = upload.toString();
                if (text.contains("wallpaper_click") && text.contains("w42")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the queued event did not arrive");
    }
}
