/*
 * Checks that CiaLauncher.startCia posts an install request with the given tokens and channel to
 * the stub attribution server, then sets AppConfig.cia from the answer and stores the same value
 * in preferences.
 */
package app.cia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.AppConfig;
import app.util2.ContextHolder;
import app.util2.PrefsUtils;
import servers.AttributeServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CiaLauncherTest {

    @Test
    public void startCiaPostsTheInstallAndKeepsTheAnsweredCia() throws Exception {
        servers.StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        AppConfig.channel = "store";
        // AppConfig holds static state; cia is cleared so the wait below can tell when a new one
        // is set.
        AppConfig.cia = null;

        CiaLauncher.startCia(app, "q-token", "t-token");
        // The answered cia is set, then stored: wait for both.
        for (int i = 0; i < 500 && (AppConfig.cia == null || PrefsUtils.getString("sp_cia", app, "KEY_CIA", "").isEmpty()); i++) {
            // 500 rounds of 20 ms give about ten seconds; after that the assertions run whether or
            // not both values appeared.
            Thread.sleep(20);
        }
        // lastRequest is the body the stub server last received.
        JSONObject sent = new JSONObject(AttributeServer.lastRequest);
        assertEquals("q-token", sent.getString("extra_one"));
        assertEquals("t-token", sent.getString("extra_two"));
        assertEquals("store", sent.getString("channel"));
        assertEquals(1, sent.getInt("first_install"));
        // The stored copy must equal the in-memory value, and the cia begins with the channel name
        // and a dash.
        assertEquals(AppConfig.cia, PrefsUtils.getString("sp_cia", app, "KEY_CIA", ""));
        assertEquals(true, AppConfig.cia.startsWith("store-"));
    }
}
