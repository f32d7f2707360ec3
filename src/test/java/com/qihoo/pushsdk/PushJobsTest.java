/*
 * Drives the push SDK end to end under Robolectric against the dispatcher and push server that
 * StubServers starts. The tests cover login and heartbeat, message acks, notifications, aliases,
 * vendor token upload, reconnection, status sync and arbitration between two apps' push services.
 * The SDK keeps its client and managers in static fields, so setUp clears them before every test.
 * Tests that need a connection call startPush, which waits through await. await calls pump between
 * checks, and pump drains the main looper and runs every service the app asked to start, because
 * Robolectric only records started services and does not create them. What the server saw is read
 * from PushServers.received and filtered by opcode prefix through received.
 */
package com.qihoo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.cx.PushService;
import com.beltavik.BeltaVikManager;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.keepalive.PushJobService;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import keepalive.KeepAliveManager;
import net.valroza.event.SocketCallback;
import app.push.PushStatusHelper;
import app.push.reuse.PushReuseChecker;
import push.channel.NioConnection;
import push.config.DispatchManager;
import push.message.PushMessageParser;
import push.message2.MessageBuilder;
import push.message2.PushMessage;
import push.message2.MessageIdCache;
import push.util.PushHelper;
import push.storage.ProviderPrefs;
import push.storage.SpCache;
import servers.PushServers;
import servers.StubServers;

/** The push jobs, run against the push stand-in (dispatcher and push server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushJobsTest {
    private Application app;
    /**
     * One instance per service class, so repeated starts reach the same object as they would on a
     * device and keep its state between onStartCommand calls.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();

    @Before
    public void setUp() {
        // Started first, so the dispatcher and push server can be reached before any SDK code in
        // the test runs.
        StubServers.start();
        // the SDK's singletons outlive one test's application
        if (PushService.pushClient != null) {
            // The old client is stopped before the field is nulled, so the previous test's
            // connection is not left running into this one.
            PushService.pushClient.stop();
            PushService.pushClient = null;
        }
        DispatchManager.instance = null;
        KeepAliveManager.instance = null;
        // Forgets frames from earlier tests, so received(op) counts start at zero; the reconnect
        // test relies on counting exactly two logins.
        PushServers.received.clear();
        app = RuntimeEnvironment.getApplication();
        // Preferences are bound to this test's application, and cached preference values belonging
        // to an earlier application are dropped.
        ProviderPrefs.init(app);
        SpCache.clearCache();
        // The first test expects the login frame to carry t=16, which matches this 16000 ms
        // timeout expressed in seconds.
        PushClientConfig.setHeartBeatTimeOut(16000);
    }

    /** Runs what the app started: its services, posted work, broadcasts. */
    private void pump() throws Exception {
        // Work already posted to the main looper runs first, so services started from those tasks
        // are in the started-service queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Loops until none is left, because running one service can start another.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An explicit intent names its class; an implicit one is resolved through the package
            // manager to the declared service.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : ((ResolveInfo) app.getPackageManager().resolveService(intent, 0)).serviceInfo.name;
            // Uses flags 0 and start id 1 on the cached instance; onCreate ran only when service()
            // first built that class.
            service(Class.forName(name)).onStartCommand(intent, 0, 1);
            // Runs whatever the service posted before the next started intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds and creates the service the first time its class is requested, then returns the
     * cached instance on later calls.
     */
    @SuppressWarnings("unchecked")
    private <T extends Service> T service(Class<?> type) {
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService((Class<T>) type).create().get();
            services.put(type, service);
        }
        return (T) service;
    }

    /**
     * Polls the condition, pumping and sleeping 20 ms between checks. After 15 s it fails, and the
     * message lists every frame the server received to help diagnose the hang.
     */
    private void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; server got " + PushServers.received);
            }
            pump();
            Thread.sleep(20);
        }
    }

    /**
     * Keeps frames whose text starts with the opcode and a colon. For example, op 2 matches
     * "2:..." but neither "12:..." nor "20:...".
     */
    private List<String> received(int op) {
        List<String> frames = new ArrayList<>();
        // The list is copied under its own lock so that frames added concurrently do not disturb
        // the iteration.
        synchronized (PushServers.received) {
            for (String frame : PushServers.received) {
                if (frame.startsWith(op + ":")) {
                    frames.add(frame);
                }
            }
        }
        return frames;
    }

    private void startPush() throws Exception {
        PushHelper.startPush(app);
        // Waits for at least one op 0 frame, which the label calls the heartbeat, and for the
        // client to report itself connected.
        await("login and heartbeat", () -> received(0).size() > 0 && PushService.pushClient.isConnected());
    }

    @Test
    public void startPushDispatchesConnectsLogsInAndKeepsTheHeartbeat() throws Exception {
        startPush();
        // Op 2 frames are logins. The first must carry the device id joined to the app key, and
        // the heartbeat value.
        String login = received(2).get(0);
        String deviceId = PushClientConfig.getDeviceId(app);
        assertTrue(login, login.contains("u=" + deviceId + "@YOUR_PUSH_APP_KEY"));
        assertTrue(login, login.contains("t=16"));
    }

    @Test
    public void aMessageFromTheServerIsTakenOnceAndAcked() throws Exception {
        startPush();
        // sendMessage returns the id the server gave this message, and the ack is looked for by
        // that id.
        long id = PushServers.sendMessage("{\"msgtype\":0,\"transmission\":{\"content\":\"hello\"}}");
        // The ack comes back as an op 4 frame containing ack=<id>.
        await("message ack", () -> received(4).toString().contains("ack=" + id));
        // The id must also be in MessageIdCache, the record that lets a message be taken only
        // once.
        assertTrue(MessageIdCache.getInstance().messageIds.contains(id));
    }

    @Test
    public void aClickedNotificationOpensWhatItNames() throws Exception {
        PushMessageModel model = new PushMessageModel();
        // laterAction 3 with a jump_to URL makes a click open that URL with ACTION_VIEW.
        model.parseNotification("{\"title\":\"New wallpapers\",\"description\":\"Ten new\","
                + "\"later_action\":3,\"jump_to\":\"https://example.com/new\"}");
        NotificationUtil.showNotification(app, model);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New wallpapers", shadowOf(shown.get(0)).getContentTitle().toString());

        // Sending the content intent does what a tap does; pump then runs any receiver or service
        // it reached.
        shown.get(0).contentIntent.send();
        pump();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/new", web.getDataString());

        // laterAction 2 opens the app's activity named by jumpTo, handing it the message
        model.laterAction = 2;
        model.jumpTo = "com.qihoo.huabao.ad.splash.SplashAdActivity";
        // The broadcast is limited to this package and carries the model under key_message, the
        // same extra the opened activity is checked for.
        Intent click = new Intent(PushMessageManager.ACTION_RECEIVE).setPackage(app.getPackageName());
        app.sendBroadcast(click.putExtra("key_message", model));
        pump();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(model.jumpTo, activity.getComponent().getClassName());
        assertNotNull(activity.getSerializableExtra("key_message"));
    }

    @Test
    public void aMessageWithItsOwnChannelIsShownInThatChannel() throws Exception {
        PushMessageModel model = new PushMessageModel();
        model.parseNotification("{\"title\":\"Quiet\",\"description\":\"No sound\",\"channel_id\":\"quiet\"}");
        NotificationUtil.showNotification(app, model);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The notification uses the message's own channel id, and a channel with that id has been
        // created and named after it.
        assertEquals("quiet", shown.get(0).getChannelId());
        assertEquals("quiet", manager.getNotificationChannel("quiet").getName().toString());
    }

    @Test
    public void aDispatcherAnswerThatIsNotJsonIsReportedAsAFailedLoad() throws Exception {
        // The dispatcher URL comes from the push.dispatcher.url system property, and the test
        // expects that endpoint to answer with something that is not JSON.
        PushClientConfig.setSupportOpenApi(app, false);
        PushClientAgent.getInstance().setDispatcherUrl(app, System.getProperty("push.dispatcher.url"));
        List<Boolean> loads = new ArrayList<>();
        // The listener keeps only the success flag; the first result must be false.
        DispatchManager.getInstance(app).requestConfig(
                (state, config, success, errorCode, background) -> loads.add(success), false);
        await("the config load result", () -> !loads.isEmpty());
        assertFalse(loads.get(0));
    }

    @Test
    public void anAliasIsSetAndUnsetAtTheServerAndReportedToTheApp() throws Exception {
        startPush();
        // Setting the alias returns true, and the server then receives an op 17 frame carrying
        // sa=<alias>.
        assertTrue(PushClientAgent.getInstance().setAlias(app, "user-7"));
        await("alias ack", () -> aliasResult() != null);
        assertTrue(received(17).get(0).contains("sa=user-7"));
        assertEquals("user-7", aliasResult().alias);
        assertTrue(aliasResult().aliasSuccess);
        // alias commands are 5 s apart at least
        assertFalse(PushClientAgent.getInstance().unsetAlias(app));
        // Sleeping 5 s gets past that minimum gap, so the second unset is accepted.
        Thread.sleep(5000);
        assertTrue(PushClientAgent.getInstance().unsetAlias(app));
        // An unset alias is reported to the app as an empty alias string.
        await("unset alias ack", () -> "".equals(aliasResult().alias));
        // Exactly two op 17 frames exist, the set and the accepted unset; the refused unset sent
        // nothing.
        assertEquals(2, received(17).size());
        assertFalse(received(17).get(1).contains("user-7"));
        assertTrue(aliasResult().aliasSuccess);
    }

    /** The latest alias result the app was told of. */
    private PushMessageModel aliasResult() {
        // Walks every broadcast and keeps the last one of type key_on_set_alias, so after an unset
        // it returns the unset's result rather than the set's.
        PushMessageModel result = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("key_on_set_alias".equals(intent.getStringExtra("key_message_type"))) {
                result = (PushMessageModel) intent.getSerializableExtra("key_message");
            }
        }
        return result;
    }

    @Test
    public void theVendorTokenIsUploaded() throws Exception {
        startPush();
        // Registering produces a token that the SDK stores and uploads; getSendTokenLastTime
        // becoming non-empty marks the upload as done.
        new BeltaVikManager(app).register(app);
        await("token ack", () -> !SharePreferenceUtils.getInstance(app).getSendTokenLastTime().isEmpty());
        String token = SharePreferenceUtils.getInstance(app).getManufacturerDeviceToken();
        assertTrue(token.startsWith("hms-"));
        // The upload is an op 16 frame carrying dt=<token>.
        assertTrue(received(16).get(0).contains("dt=" + token));
    }

    @Test
    public void theJobServiceReconnectsADroppedConnection() throws Exception {
        startPush();
        PushServers.dropConnections();
        // The client must notice the drop before the job runs, otherwise there would be nothing
        // for it to reconnect.
        await("the drop to be seen", () -> !PushService.pushClient.isConnected());
        // A fresh job service gets onStartJob with null parameters, and the test expects that
        // alone to start the reconnect.
        Robolectric.buildService(PushJobService.class).create().get().onStartJob(null);
        // Two login frames in total: the first connection's and the reconnect's.
        await("a new login", () -> received(2).size() == 2 && PushService.pushClient.isConnected());
    }

    @Test
    public void aSendThePeerResetIsReportedFailedAndTheConnectionLost() throws Exception {
        List<String> told = new ArrayList<>();
        // The callback records only the send result and the disconnect, in the order they are
        // reported.
        NioConnection connection = new NioConnection(new SocketCallback<PushMessage>() {
            public void onMessagesReceived(List<PushMessage> messages) {}
            public void onSendComplete(PushMessage message, boolean success) { told.add("sent " + success); }
            public void onConnected(SocketChannel channel) {}
            public void onDisconnected() { told.add("disconnected"); }
        }, new PushMessageParser());
        // Listens on an ephemeral loopback port with a backlog of 1; the client channel connects
        // in blocking mode before the accept.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             SocketChannel channel = SocketChannel.open(server.getLocalSocketAddress());
             Selector selector = Selector.open()) {
            Socket peer = server.accept();
            // SO_LINGER on with a timeout of 0 makes close send a TCP reset instead of a normal
            // close.
            peer.setSoLinger(true, 0);
            peer.close(); // the peer resets the connection
            // The pause lets the reset reach the client socket before anything is written.
            Thread.sleep(200);
            // A channel must be non-blocking before it can be registered with a selector.
            channel.configureBlocking(false);
            // The queue is wrapped in an ArrayList because List.of returns an immutable list.
            connection.channelMessages.put(channel, new ArrayList<>(List.of(MessageBuilder.createHeartbeatMessage())));
            // handleWrite is called directly with the write key, without waiting on select.
            connection.handleWrite(channel.register(selector, SelectionKey.OP_WRITE));
            // The failed send is reported before the disconnect, and afterwards the channel's
            // queue is gone.
            assertEquals(List.of("sent false", "disconnected"), told);
            assertFalse(connection.channelMessages.containsKey(channel));
        }
    }

    @Test
    public void pushStatusIsSyncedOnceIn20Hours() throws Exception {
        startPush();
        // Status syncs reach the server as frames prefixed with status:.
        await("status sync", () -> PushServers.received.toString().contains("status:"));
        String status = PushServers.received.stream().filter(f -> f.startsWith("status:")).findFirst().get();
        assertTrue(status, status.contains("app_key=YOUR_PUSH_APP_KEY"));
        // A second sync right away must not reach the server; the test name gives a 20-hour
        // interval between syncs.
        PushStatusHelper.getInstance().syncPushStatus(app);
        pump();
        // The pause gives a stray request time to arrive before the status frames are counted.
        Thread.sleep(300);
        assertEquals(1, PushServers.received.stream().filter(f -> f.startsWith("status:")).count());
    }

    @Test
    public void ofTwoAppsPushServicesTheLaterOneStops() throws Exception {
        // Multiplexing is switched on before the service is built, so the service sets up its
        // multiplexService.
        PushClientConfig.setSupportMultiplex(app, true);
        PushService service = service(PushService.class);
        PushReuseChecker checker = service.multiplexService;
        String kill = "360sdk_plugin_kill_push_service_tag";
        // Broadcasts sent so far, so the check below counts only new ones.
        int sent = shadowOf(app).getBroadcastIntents().size();

        // an app whose push service started later is told to stop
        app.sendBroadcast(new Intent(kill).putExtra("360sdk_plugin_kill_push_service_param_time", checker.startTime + 1000)
                .putExtra("360sdk_plugin_kill_push_service_param_service_pname", "other.app"));
        pump();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent answer = broadcasts.get(broadcasts.size() - 1);
        // Two new broadcasts: the kill broadcast itself, and this app's answer, which is the last
        // one and carries this service's own start time.
        assertEquals(sent + 2, broadcasts.size());
        assertEquals(checker.startTime, answer.getLongExtra("360sdk_plugin_kill_push_service_param_time", 0));
        // A peer that started later leaves this service ready.
        assertTrue(checker.isReady());

        // one that started earlier keeps the push, and this one stops
        app.sendBroadcast(new Intent(kill).putExtra("360sdk_plugin_kill_push_service_param_time", checker.startTime - 1000));
        pump();
        assertFalse(checker.isReady());
        // Losing the comparison stops this service, which is recorded in a static flag.
        assertTrue(PushService.isStopped);
    }
}
