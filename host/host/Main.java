package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry: runs {@link AppHost} under Robolectric and reports how it ended. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        // Started first, so the app's requests reach them as soon as its launcher activity runs.
        servers.StubServers.start();
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host stopped: " + failure.getTrace());
        }
        // Exit code 0 only when run ended without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
