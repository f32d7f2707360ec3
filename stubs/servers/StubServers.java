package servers;

/**
 * Stand-in: starts, once, the small replacements for the servers the app can't reach (each in
 * stubs/servers), on this machine's loopback address. The start command and the tests call it;
 * each stand-in sets the system property that points the app's setting at it.
 */
public final class StubServers {
    private static boolean started;

    private StubServers() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            WallpaperBackend.start();
            StatsServer.start();
            AttributeServer.start();
            AccountsServer.start();
            PushServers.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers failed to start", e);
        }
    }
}
