/*
 * Checks LogUploader's retry rule against a local HTTP server whose reply status the test switches
 * partway through. A 500 reply makes uploadLog return -1 and store -1 under post_log_status, and
 * shouldUpload still says yes even with lastUploadTime set to now. After a 200 reply, uploadLog
 * returns 0, uploadTimes grows by one and shouldUpload turns false. The log URL is pointed at the
 * server before HolmesState, ConfigHolder and NativeModuleImpl are built over the Robolectric
 * application.
 */
package com.qihoo.antispam.holmes.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.qihoo.antispam.holmes.NativeModuleImpl;
import com.qihoo.antispam.holmes.config.AppIdentity;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesState;
import com.qihoo.antispam.holmes.config.ServerConfig;
import com.qihoo.antispam.holmes.task.ConfigHolder;
import com.qihoo.antispam.holmes.task.TaskExecutor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {
    /**
     * The server's handler thread reads this while the test thread writes it, hence volatile; it
     * starts at 500 so the first upload fails.
     */
    private volatile int status = 500;

    @Test
    public void failedUploadIsRetriedAndSuccessWaitsForTheInterval() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The upload body is drained before the reply, but its content is not checked; only
            // the status steers the uploader.
            exchange.getRequestBody().readAllBytes();
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        try {
            ServerConfig.logUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/pstat/plog.php";
            Application app = RuntimeEnvironment.getApplication();
            HolmesConfig config = new HolmesConfig();
            config.mAppkey = "appkey1";
            HolmesState state = HolmesState.getInstance(app, config, new AppIdentity());
            LogUploader uploader = new LogUploader(new ConfigHolder(state, TaskExecutor.getExecutor()), state,
                    new NativeModuleImpl(state));
            SharedPreferences prefs = state.context.getSharedPreferences("holmes", 0);

            assertTrue(uploader.shouldUpload());
            assertEquals(-1, uploader.uploadLog());
            assertEquals(-1, prefs.getInt("post_log_status", 0));
            // Stamping the last upload time as now shows that after a failure the interval does
            // not hold the retry back.
            prefs.edit().putLong("lastUploadTime", System.currentTimeMillis()).commit();
            assertTrue(uploader.shouldUpload());

            status = 200;
            // The count is read first so the check is relative to whatever earlier runs left in
            // the preferences.
            long uploads = prefs.getLong("uploadTimes", 0);
            assertEquals(0, uploader.uploadLog());
            assertEquals(uploads + 1, prefs.getLong("uploadTimes", 0));
            assertFalse(uploader.shouldUpload());
        } finally {
            // Stopping with a delay of 0 closes the server at once, whether or not the assertions
            // passed.
            server.stop(0);
        }
    }
}
