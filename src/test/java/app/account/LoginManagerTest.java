package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qihoo.socialize.AuthApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        LoginManager.instance = null;
    }

    @Test
    public void oneTapLoginFallsBackWhenTheCarrierOffersNone() {
        LoginManager manager = LoginManager.getInstance();
        manager.initAuthSdk(app);
        assertNotNull(AuthApi.get(app).getHandler("ct_login"));

        // A China Mobile SIM: the carrier check runs, finds no one-tap login, and the generic
        // login is asked for with empty values.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        final String[] result = new String[1];
        manager.startQuickLogin(app, (type, token) -> result[0] = "[" + type + "|" + token + "]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[|]", result[0]);
    }

    @Test
    public void resultsReachCallbacksUntilTheyAreDealtWith() {
        LoginManager manager = LoginManager.getInstance();
        final int[] calls = new int[2];
        manager.callbacks.put((ok, token) -> { calls[0]++; return true; }, "once");
        manager.callbacks.put((ok, token) -> { calls[1]++; return false; }, "always");
        manager.onLoginResult(true);
        manager.onLoginResult(false);
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }
}
