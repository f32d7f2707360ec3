/*
 * Checks the stats SDK end to end against local stub servers: events and errors are recorded, kept
 * in the offline cache, and uploaded. Before each test the servers are started, the app key is set
 * and the SDK is initialised, in that order. Helpers wait for the SDK's executor, force an
 * immediate upload through NetworkService, and poll StatsServer for the upload that carries a
 * given record. Further tests cover the crash hook, the daily survival package, the single start
 * package per session, and fetching and joining A/B tests. SDK state lives across tests, so
 * assertions count relative to earlier uploads or match by content.
 */
package com.qihoo.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.sdk.report.abtest.ABTestSnapshot;
import com.qihoo.sdk.report.abtest.ABTestUtil;
import com.qihoo.sdk.report.abtest.TestInfo;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.network.AppStartManager;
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

import abtest.client2.ABTestPrefs;

import java.util.HashMap;
import java.util.Iterator;

import servers.StatsServer;
import servers.StubServers;

/** The stats SDK's jobs: events recorded, kept offline, then uploaded to the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHStatAgentTest {
    /**
     * Set as the SDK key in setUp and expected back both as the top-level "_k" and the header "k"
     * of every upload.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private Application app;

    @Before
    public void setUp() {
        // The servers start before the SDK is initialised, so its first requests already have
        // something to reach.
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // The key the app itself sets (StatAgentWrapper), so the SDK state shared across test
        // classes agrees whichever starts it first.
        QHConfig.setAppkey(app, APP_KEY);
        // init comes after setAppkey so the SDK starts with the key already in place.
        QHStatAgent.init(app);
    }

    /** Waits until the SDK's work queue has run what was queued so far. */
    private void drain() throws Exception {
        // Each get() returns only once the empty task has run. Doing this three times gives tasks
        // that queued work also queued earlier a chance to finish too.
        for (int i = 0; i < 3; i++) {
            ExecutorHolder.getExecutor(app).submit(() -> { }).get();
        }
    }

    private static void upload() {
        // The "immediately" extra asks the service for an upload now instead of waiting. create()
        // followed by startCommand runs the service the way a real start would, with flags 0 and
        // startId 1.
        Robolectric.buildService(NetworkService.class, new Intent().putExtra("immediately", true)).create().startCommand(0, 1);
    }

    /**
     * The upload that brought the event with that id, of the given type ("event", "error"). An
     * upload asked for while another runs is dropped, and one upload takes a batch of what earlier
     * test classes stored, so it is asked for again each second, as the SDK's timer would.
     */
    private static JSONObject arrived(String type, String field, String value) throws Exception {
        // Polls every 100 ms for up to 30 s and fails with an AssertionError if nothing matches.
        long deadline = System.currentTimeMillis() + 30000;
        for (int tick = 1; System.currentTimeMillis() < deadline; tick++) {
            // Every 10th tick is about once a second. The first re-request comes at about 1 s,
            // because callers have usually just asked for an upload themselves.
            if (tick % 10 == 0) {
                upload();
            }
            // Every upload received so far is scanned, not only new ones, so an earlier upload
            // that already carried the value also counts.
            for (JSONObject upload : StatsServer.uploads()) {
                // Under the type key, each session id maps to an array of records. Uploads without
                // that type are skipped.
                JSONObject bySession = upload.optJSONObject(type);
                if (bySession == null) {
                    continue;
                }
                for (Iterator<String> it = bySession.keys(); it.hasNext(); ) {
                    JSONArray events = bySession.getJSONArray(it.next());
                    for (int i = 0; i < events.length(); i++) {
                        // This is a substring match: "crash in test" also matches a longer "er"
                        // text that embeds the exception message.
                        if (events.getJSONObject(i).optString(field).contains(value)) {
                            return upload;
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no upload with " + type + " " + value);
    }

    @Test
    public void eventIsStoredThenUploadedWithTheHeader() throws Exception {
        HashMap<String, String> labels = new HashMap<>();
        labels.put("from", "test");
        // Labels {from=test} with count 1; the event name is what arrived() later finds in the
        // "id" field.
        QHStatAgent.onEvent(app, "app_open", labels, 1);
        drain();
        // After the queue drains, the event must already sit in the offline cache, before any
        // upload has been asked for.
        assertFalse(OfflineCache.isEmpty(app));

        upload();

        JSONObject upload = arrived("event", "id", "app_open");
        // The top level carries "_p" and "_k". The header repeats the key as "k" and the package
        // name as "pa"; "m2" and "tt" are only checked for presence.
        assertEquals("asdk", upload.getString("_p"));
        assertEquals(APP_KEY, upload.getString("_k"));
        JSONObject header = upload.getJSONObject("header");
        assertEquals(APP_KEY, header.getString("k"));
        assertEquals(app.getPackageName(), header.getString("pa"));
        assertTrue(header.has("m2") && header.has("tt"));
    }

    @Test
    public void recordsStayStoredWhileTheCollectorCannotBeReached() throws Exception {
        // The current collector address is saved, then replaced by a loopback port where nothing
        // listens, so the upload fails.
        String collector = System.getProperty("qdas.server");
        System.setProperty("qdas.server", "http://127.0.0.1:1");
        try {
            QHStatAgent.onEvent(app, "while_offline");
            drain();
            upload();
            // The failed upload gets 2 s to run; the cache must still hold the record afterwards.
            Thread.sleep(2000);
            assertFalse(OfflineCache.isEmpty(app));
        } finally {
            // The address is restored in finally, so later uploads in this and other tests reach
            // the collector again.
            System.setProperty("qdas.server", collector);
        }
        // Once the collector is reachable again, the record kept during the failure must arrive.
        upload();
        arrived("event", "id", "while_offline");
    }

    @Test
    public void errorsAndCrashesAreRecordedAndUploaded() throws Exception {
        // A no-op default handler is installed first, so whatever the crash hook passes the
        // exception on to does nothing to the test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
        // The message-less call is the one that installs the crash hook, as the next test relies
        // on; the second call records a handled error with that text.
        QHStatAgent.onError(app);
        QHStatAgent.onError(app, "handled failure");
        drain();
        // The hook is called directly with an exception, just as a crash on this thread would
        // reach it.
        QHStatAgent.getCrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash in test"));
        upload();

        // Both records arrive under "error" with their message in "er"; the crash's upload must
        // mention "fatal" somewhere in its JSON.
        arrived("error", "er", "handled failure");
        JSONObject crash = arrived("error", "er", "crash in test");
        assertTrue(crash.toString().contains("fatal"));
    }

    @Test
    public void aCrashHookSetTwiceKeepsTheAppsHandlerAsFallback() throws Exception {
        // The app's own handler is installed before the hook is set twice. If the second call
        // captured the SDK's own hook as the previous handler, the app's handler would be lost;
        // defaultHandler must still be the app's.
        Thread.UncaughtExceptionHandler appHandler = (thread, throwable) -> { };
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        QHStatAgent.onError(app);
        QHStatAgent.onError(app);
        drain();
        assertSame(appHandler, QHStatAgent.getCrashHandler().defaultHandler);
    }

    @Test
    public void survivalReportIsSentOnceADay() throws Exception {
        // Waits up to 10 s for the survival package (type 1) that init sends.
        long deadline = System.currentTimeMillis() + 10000;
        while (headerReports(1) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // A network change makes the SDK check the survival report again. The loop then waits
        // until SurvivalSendDate is marked for today.
        AppStartManager.onNetworkChanged(app, -101);
        deadline = System.currentTimeMillis() + 10000;
        while (!DailyFlagStore.isMarkedToday(app, DailyFlagStore.DailyFlagKey.SurvivalSendDate.name())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        int sent = headerReports(1);
        assertTrue(sent >= 1);
        assertTrue(DailyFlagStore.isMarkedToday(app, DailyFlagStore.DailyFlagKey.SurvivalSendDate.name()));
        // A second change on the same day must send nothing, so the count stays the same 1 s
        // later.
        AppStartManager.onNetworkChanged(app, -101);
        Thread.sleep(1000);
        assertEquals(sent, headerReports(1));
    }

    /** Packages of that type that are only a header: 1 survival, 3 start. */
    private static int headerReports(int type) {
        // Counts packages of the given type that have no "event" key, meaning they are only a
        // header.
        int count = 0;
        for (JSONObject upload : StatsServer.uploads()) {
            if (upload.optInt("type") == type && !upload.has("event")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aSessionBegunByAnEventBeforeTheResumeGivesOneStartPackage() throws Exception {
        // Start packages (type 3) from earlier tests are counted first, so only the new ones are
        // compared.
        int before = headerReports(3);
        // The app's first event comes before the SDK's own resume, as on a cold start.
        QHStatAgent.onEvent(app, "100001");
        QHStatAgent.onResume(app, "home.HomeActivity");
        drain();
        upload();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls up to 10 s for the count to change, asking for an upload again about every 3 s
        // (every 30th 100 ms tick).
        for (int tick = 1; headerReports(3) == before && System.currentTimeMillis() < deadline; tick++) {
            if (tick % 30 == 0) {
                upload();
            }
            Thread.sleep(100);
        }
        // One more second lets a duplicate start package show up if there is one; exactly before +
        // 1 must remain.
        Thread.sleep(1000);
        assertEquals(before + 1, headerReports(3));
    }

    @Test
    public void abTestsAreFetchedJoinedAndCounted() throws Exception {
        HashMap<String, Object> customLabels = new HashMap<>();
        customLabels.put("member", "vip");
        // New labels make the client fetch the tests they target at once.
        QHStatAgent.setCustomLabels(customLabels);
        TestInfo[] tests = new TestInfo[0];
        long deadline = System.currentTimeMillis() + 10000;
        // The snapshot is re-read every 100 ms for up to 10 s, until both tests are present.
        while (tests.length < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            ABTestSnapshot snapshot = QHStatAgent.getSnapshot();
            tests = snapshot.tests;
        }
        assertEquals(2, tests.length);
        // The first test must carry id 1001, plan 11 and var columns = 3.0, and must not be joined
        // yet.
        assertEquals("1001", tests[0].testId);
        assertEquals("11", tests[0].planId);
        assertEquals(3.0, tests[0].vars.getDouble("columns"), 0);
        assertFalse(tests[0].isJoinTest);

        // Waiting for an empty task on the A/B executor gives the fetch's bookkeeping time to run,
        // before the response counter dc_updateTestHttpResp is read for this app key.
        ABTestUtil.executor.submit(() -> { }).get();
        assertTrue(ABTestPrefs.getLong(app, CommonUtil.getAppKey(app), "dc_updateTestHttpResp", 0) >= 1);

        // A deep link with testId=1001 passed to onNewIntent joins that test only; the test at
        // index 1 stays unjoined.
        QHStatAgent.onNewIntent(new Intent().setData(Uri.parse("abtest://join?testId=1001")));
        drain();
        assertTrue(QHStatAgent.getSnapshot().tests[0].isJoinTest);
        assertFalse(QHStatAgent.getSnapshot().tests[1].isJoinTest);
    }
}
