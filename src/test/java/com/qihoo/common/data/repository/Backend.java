package com.qihoo.common.data.repository;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import com.qihoo.netservice.HttpService;

import app.util2.ContextHolder;
import app.util2.PrefsUtils;

/** Test helper: the backend stand-in, the app's contexts, a signed-in user, and waiting for callbacks. */
public final class Backend {
    private Backend() {
    }

    public static void start() {
        servers.StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
    }

    /** Signs a new account in through UserRepository.login, as the accounts SDK's Q/T let it. */
    public static void signIn() {
        PrefsUtils.putPref("sp_key_user_q", "Q-" + UUID.randomUUID());
        PrefsUtils.putPref("sp_key_user_t", "T");
        login();
    }

    /** Signs the account of the stored Q/T in again (forced, ending its other session); returns the new token. */
    public static String login() {
        AtomicReference<Boolean> done = new AtomicReference<>();
        UserRepository.INSTANCE.login(1, (ok, code, msg) -> done.set(ok));
        if (!await(done)) {
            throw new AssertionError("login failed");
        }
        return (String) PrefsUtils.getPref("sp_key_user_token", "");
    }

    /**
     * Takes the phone off the network until closed: requests go through a proxy that drops each
     * one unanswered, and count(path) says how many asked for that path.
     */
    public static Offline offline() throws IOException {
        return new Offline();
    }

    public static final class Offline implements AutoCloseable {
        private final ServerSocket socket;
        private final List<String> requests = new CopyOnWriteArrayList<>();

        private Offline() throws IOException {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        client.setSoTimeout(2000);
                        String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                        requests.add(String.valueOf(line));
                    } catch (IOException ignored) {
                        // closed, or the client gave up
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("http.nonProxyHosts", "");
            dropConnections();
        }

        public int count(String path) {
            int count = 0;
            for (String request : requests) {
                if (request.contains(path + " ")) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void close() throws IOException {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            socket.close();
            dropConnections();
        }

        private static void dropConnections() {
            HttpService.INSTANCE.getDefaultOkHttpClient(RuntimeEnvironment.getApplication()).connectionPool().evictAll();
        }
    }

    /** Runs the main looper for that long, as time passes on the phone. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper (where Retrofit hands results) until the value arrives. */
    public static <T> T await(AtomicReference<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }
}
