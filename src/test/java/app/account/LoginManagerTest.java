package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.socialize.AuthApi;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QHStatManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.active.EventReporter;
import app.report.upload.UploadTimer;
import app.util2.ContextHolder;
import servers.StubServers;

/** The app's login state: the SDK set up at start, one-tap login tried first, results reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginManagerTest {

    private Application app;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        // A phone has an Android id; the accounts stats started here send their activation with it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clears the singleton so getInstance builds a fresh manager, with empty callbacks, in
        // each test.
        LoginManager.instance = null;
    }

    @Test
    public void oneTapLoginFallsBackWhenTheCarrierOffersNone() {
        LoginManager manager = LoginManager.getInstance();
        manager.initAuthSdk(app);
        // Setting up the SDK registers the one-tap handler under "ct_login".
        assertNotNull(AuthApi.get(app).getHandler("ct_login"));

        // A China Mobile SIM: the carrier check runs, finds no one-tap login, and the generic
        // login is asked for with empty values.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // 46000 is a mainland China operator code: MCC 460, MNC 00.
        shadowOf(tm).setSimOperator("46000");
        final String[] result = new String[1];
        manager.startQuickLogin(app, (type, token) -> result[0] = "[" + type + "|" + token + "]");
        // Runs the main looper's queued work so the result arrives before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // "[" + "" + "|" + "" + "]" gives "[|]": type and token are both empty strings, not null,
        // which would print "[null|null]".
        assertEquals("[|]", result[0]);
    }

    @Test
    public void theAccountsPagesEventsReachTheirStatsCollector() throws Exception {
        LoginManager.getInstance().initAuthSdk(app);
        // A page's event, sent as the accounts pages send theirs, with no context of its own.
        QHStatManager.getInstance().onEvent("accountLogin_loginSuccess_jk");
        // Each empty task waits behind work already queued on the executor; three rounds cover
        // work that queues further work.
        for (int i = 0; i < 3; i++) {
            EventReporter.getExecutor(app).submit(() -> { }).get();
        }
        // Forces the upload now rather than waiting for the timer.
        UploadTimer.getInstance(app).upload();
        assertTrue(QHStatManagerTest.arrived("accountLogin_loginSuccess_jk"));
    }

    @Test
    public void resultsReachCallbacksUntilTheyAreDealtWith() {
        LoginManager manager = LoginManager.getInstance();
        final int[] calls = new int[2];
        // Returning true marks a callback as done, so it sees only the first result; false keeps
        // it for later ones.
        manager.callbacks.put((ok, token) -> { calls[0]++; return true; }, "once");
        manager.callbacks.put((ok, token) -> { calls[1]++; return false; }, "always");
        manager.onLoginResult(true);
        manager.onLoginResult(false);
        // Two results: the first callback counts 1, the second 2.
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }
}
