/*
 * Checks the stats SDK behind QHStatManager against a stats server started by StubServers. The
 * tests cover an event being recorded and uploaded, the one-time activation upload, the version
 * and event marking taken from the control config, and the manual-mode broadcast. Every upload
 * check goes through arrived, which polls StatsServer.uploads.
 */
package com.qihoo360.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.active.EventReporter;
import app.report.CommonUtil;
import app.report.GlobalConfig;
import app.report.ReportBroadcasts;
import d.m.a.a.control.ControlConfig;
import sdk.report.core.SdkConfig;
import servers.StatsServer;
import servers.StubServers;

/** The accounts SDK's stats SDK (copy B): events, activation and the cloud control config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHStatManagerTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set to a fixed value before init, so it is already there when the SDK
        // reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        QHStatManager.init(app, "acct_key", "1.0", "acct_channel");
    }

    @Test
    public void accountEventIsRecordedAndUploaded() throws Exception {
        QHStatManager.getInstance().onEvent(app, "account_login_click", "qq");
        for (int i = 0; i < 3; i++) {
            // Each get blocks until an empty task has run on the reporter's executor, giving work
            // queued before it time to run.
            EventReporter.getExecutor(app).submit(() -> { }).get();
        }
        // What the network listener does when the device comes online.
        CommonUtil.startReporting(app, true);
        assertTrue(arrived("account_login_click"));
    }

    @Test
    public void appActivationIsUploaded() throws Exception {
        // Starting an upload also runs the activation check, which uploads once per install
        // (after about ten seconds of waiting for a device id the host has not got).
        CommonUtil.startReporting(app, true);
        assertTrue(arrived("\"t\":\"a\""));
    }

    @Test
    public void controlConfigUpdateTakesTheServersVersion() {
        ControlConfig.update(app);
        // After update, the stored control version is the server's, "1".
        assertEquals("1", GlobalConfig.getControlVersion(app));
    }

    @Test
    public void anEventTheControlConfigMarksIsUploadedAsAnAdEvent() throws Exception {
        // The update runs first, so the server's marking of this event name is known when the
        // event is recorded.
        ControlConfig.update(app);
        QHStatManager.getInstance().onEvent(app, "account_ad_click", "qq");
        assertTrue(arrived("\"event_name\":\"account_ad_click\""));
    }

    @Test
    public void theManualModeActionSwitchesManualModeOn() throws Exception {
        for (int i = 0; i < 3; i++) {
            EventReporter.getExecutor(app).submit(() -> { }).get();
        }
        // The receiver is registered once per process; an earlier test's application had it.
        ReportBroadcasts.registered = false;
        ReportBroadcasts.registerReceiver(app);
        try {
            app.sendBroadcast(new Intent(ReportBroadcasts.manualModeAction).putExtra("enable", true));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(SdkConfig.isManualMode(app));
        } finally {
            // Reset in finally, so a failed assert does not leave later tests in manual mode.
            SdkConfig.manualMode = 0;
        }
    }

    /**
     * Polls up to 200 times at 100 ms, about 20 s, returning true as soon as any upload's JSON
     * text contains the text. On timeout it returns false, so callers assert on the result.
     */
    public static boolean arrived(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (JSONObject upload : StatsServer.uploads()) {
                if (upload.toString().contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
