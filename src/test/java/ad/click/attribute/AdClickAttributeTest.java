/*
 * Robolectric tests of the click attribution builder against a local stub attribution server. Each
 * build either posts a request or skips it, then hands a cia to the callback. The tests collect
 * each cia in a queue and compare it with the stored value and with the last request the stub
 * server recorded. The first test runs three builds in order, so each check depends on the state
 * the earlier builds left.
 */
package ad.click.attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import servers.AttributeServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdClickAttributeTest {
    /**
     * Each callback's cia lands here; polling with a timeout waits for the asynchronous result
     * without a fixed sleep.
     */
    private final BlockingQueue<String> cias = new ArrayBlockingQueue<>(4);

    private void attribute(String version) {
        attribute(version, "store");
    }

    /**
     * Fixed device ids (android id android1, oaid oaid1, an empty imei) let the request body be
     * checked field by field.
     */
    private void attribute(String version, String channel) {
        new AdClickAttribute.AttributeBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setProduct("wallpaper").setProductKey("key").setAppVersion(version)
                .setClientFirstInstall(true).setChannel(channel).setExtraOne("q").setExtraTwo("t")
                .setCallback(new AttributeCallback() {
                    public void onCiaReceived(String cia) { cias.add(cia); }
                    public String getOaid() { return "oaid1"; }
                    public String getExtraId() { return "m2"; }
                    public String getImei() { return ""; }
                    public String getAndroidId() { return "android1"; }
                    public void onEvent(String key, Map<String, String> data) { }
                    public double[] getLocation() { return null; }
                })
                .build();
    }

    @Test
    public void postsTheInstallOnceAndKeepsItsCiaUntilAnUpgrade() throws Exception {
        servers.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        attribute("1.0");
        // No cia is stored yet, so a request must go out; up to 20 seconds are allowed for the
        // round trip.
        String cia = cias.poll(20, TimeUnit.SECONDS);
        JSONObject sent = new JSONObject(AttributeServer.lastRequest);
        assertEquals("wallpaper", sent.getString("product"));
        assertEquals("android1", sent.getString("android_id"));
        assertEquals(1, sent.getInt("first_install"));
        assertTrue(cia.startsWith("store-"));
        assertEquals(cia, DeviceInfo.getAcaCia(context));

        // Clearing the recorded request lets the next step show that no new request was sent.
        AttributeServer.lastRequest = null;
        attribute("1.0");
        // The same version again: the stored cia comes back within a second and lastRequest stays
        // null.
        assertEquals(cia, cias.poll(1, TimeUnit.SECONDS));
        assertNull(AttributeServer.lastRequest);

        // A new app version posts again with version 1.1, yet the cia kept from the first install
        // is the one handed back.
        attribute("1.1");
        assertEquals(cia, cias.poll(20, TimeUnit.SECONDS));
        assertEquals("1.1", new JSONObject(AttributeServer.lastRequest).getString("version"));
    }

    @Test
    public void postsAChineseChannelAsItIs() throws Exception {
        servers.StubServers.start();
        // The channel is Chinese text; it must read back unchanged once the request body is parsed
        // as JSON.
        attribute("1.0", "应用商店");
        cias.poll(20, TimeUnit.SECONDS);
        assertEquals("应用商店", new JSONObject(AttributeServer.lastRequest).getString("channel"));
    }
}
