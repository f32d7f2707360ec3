/*
 * Runs the anti-spam SDK end to end against a local HTTP server, reached through the holmes.server
 * system property. The SDK loads its device config from the server, records an activity's start
 * and stop and a login, and uploads a log and an event list. Each POST body is kept by path, and
 * the test waits for each path in turn before decoding the Base64 content field and checking the
 * JSON inside. The finally block stops the server and clears the property, so a failure leaves
 * neither behind.
 */
package com.qihoo.antispam.holmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.task.ConfigHolder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolmesSdkTest {
    /**
     * Concurrent because the server's handler threads write while the test thread polls; a later
     * post to the same path replaces the earlier body.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    /** A minimal receiving side: the device config answer, and each upload's form kept by path. */
    private HttpServer startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            received.put(exchange.getRequestURI().getPath(), body.toString("UTF-8"));
            // Only the config path gets a JSON answer, with version v7 and commands getprop that
            // the assertions look for later; every other path gets ok.
            byte[] reply = "/su/deviceconf".equals(exchange.getRequestURI().getPath())
                    ? "{\"version\":\"v7\",\"time\":\"20261212\",\"commands\":\"getprop\",\"interval\":3600000}".getBytes()
                    : "ok".getBytes();
            // The length must be sent before the body; getBytes turns the ASCII reply into one
            // byte per character, so it matches the bytes written.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("holmes.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Polls every 100 ms for up to 300 rounds, about 30 seconds, then fails with the path in the
     * message.
     */
    private String await(String path) throws InterruptedException {
        for (int i = 0; i < 300 && !received.containsKey(path); i++) {
            Thread.sleep(100);
        }
        assertTrue("nothing posted to " + path, received.containsKey(path));
        return received.get(path);
    }

    private static String content(String form) throws Exception {
        // Takes everything after the first &content=, so content must be the form's last field;
        // the value is URL-decoded and then Base64-decoded into JSON text.
        String value = form.substring(form.indexOf("&content=") + "&content=".length());
        return new String(Base64.decode(URLDecoder.decode(value, "UTF-8"), Base64.DEFAULT));
    }

    @Test
    public void startsLoadsConfigCollectsTracksAndUploads() throws Exception {
        HttpServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A phone always has the sticky battery broadcast that the stats sample reads.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
            HolmesConfig config = new HolmesConfig();
            config.mAppkey = "appkey1";
            config.mChannel = "ch9";
            config.mAppVersionCode = "1";
            HolmesSdk.init(app, config);

            // The config request must arrive before the activity is run.
            await("/su/deviceconf");
            // setup takes the activity through create, start and resume, and stop ends it, giving
            // one start record and one stop record.
            Robolectric.buildActivity(Activity.class).setup().stop();
            HolmesSdk.onAccountLogin("user5", 2);

            // The form begins with a fixed field order: the app key and channel set in the config,
            // with productId 1440 after them.
            String log = await("/pstat/plog.php");
            assertTrue(log, log.startsWith("p=holmes&organization=&appkey=appkey1&productId=1440&channel=ch9"));
            JSONObject meta = new JSONObject(content(log)).getJSONObject("meta");
            assertEquals("getprop", meta.getString("commands"));
            JSONObject info = meta.getJSONObject("").getJSONObject("new_info");
            assertEquals("v7", info.getString("cloud_config_version"));
            assertEquals("40/100", info.getJSONArray("nq102").getJSONObject(0).getString("jas"));
            // Both the flag and the held commands show the config answer was applied, not only
            // requested.
            assertTrue(ServerConfig.configLoaded);
            assertEquals("getprop", ConfigHolder.ndkCommands);

            // The event list is also sent as Base64 content and decodes to a JSON array.
            JSONArray events = new JSONArray(content(await("/pstat/elog.php")));
            String all = events.toString();
            // Two records for the activity class are expected, one with nq114 set to 1 and one
            // with 0.
            assertTrue(all, all.contains("\"nq106\":\"android.app.Activity\",\"nq114\":1"));
            assertTrue(all, all.contains("\"nq106\":\"android.app.Activity\",\"nq114\":0"));
            assertTrue(all, all.contains("\"event\":\"login\""));
            // The user name passed to onAccountLogin must appear as nq107.
            assertTrue(all, all.contains("\"nq107\":\"user5\""));
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
            System.clearProperty("holmes.server");
        }
    }
}
