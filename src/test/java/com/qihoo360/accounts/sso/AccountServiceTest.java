package com.qihoo360.accounts.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.sso.cli.QihooAccountManager;
import com.qihoo360.accounts.sso.svc.QihooServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.StubServers;
import sso.client.core.SsoServiceCallback;

/** The app's SSO client binds its own AccountService, which keeps and serves the stored account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServiceTest {

    private final StringBuilder events = new StringBuilder();
    private final SsoServiceCallback callback = new SsoServiceCallback() {
        @Override public void onServiceConnected() { events.append("connected;"); }
        @Override public void onServiceDisconnected() { events.append("disconnected;"); }
        @Override public void onServiceError(int errorCode) { events.append("error:").append(errorCode).append(';'); }
    };

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        QihooServiceController.initSSO();
        // An installed app is signed; Robolectric's package has no signature of its own.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private QihooAccountManager connect(Context context) throws InterruptedException {
        events.setLength(0);
        QihooAccountManager manager = new QihooAccountManager(context, callback, Looper.getMainLooper());
        for (int i = 0; i < 300 && events.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("connected;", events.toString());
        return manager;
    }

    @Test
    public void attachedAccountIsServedToTheNextClient() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QihooAccountManager first = connect(context);
        QihooAccount account = new QihooAccount("qihootest", "100000", "u=100000&s=a", "t1", false, null);
        assertTrue(first.attachAccount(account));
        first.close();

        QihooAccountManager second = connect(context);
        QihooAccount[] served = second.getAccounts();
        assertEquals(1, served.length);
        assertEquals("100000", served[0].mQID);
        assertEquals("u=100000&s=a", served[0].mQ);
        assertTrue(served[0].mOwned);
        second.close();
    }
}
