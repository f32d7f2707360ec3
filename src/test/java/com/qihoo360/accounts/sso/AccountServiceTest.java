/*
 * Runs the app's SSO account service end to end under Robolectric with real service binding: a
 * client manager connects, attaches an account and closes, and a later client or login page must
 * still find that account. setUp turns binding on, starts the stub servers, registers the client
 * key, initialises SSO and gives the app package a signature. Connection events reach the test
 * through a callback that writes to a shared buffer. The connect, await and openLogin helpers poll
 * the main looper until a condition holds or their bound of tries runs out.
 */
package com.qihoo360.accounts.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.sso.cli.QihooAccountManager;
import com.qihoo360.accounts.sso.cli.QihooSsoAPI;
import com.qihoo360.accounts.sso.svc.QihooServiceController;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import servers.StubServers;
import sso.client.core.SsoServiceCallback;

/** The app's SSO client binds its own AccountService, which keeps and serves the stored account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServiceTest {

    /**
     * Shared record of callback events in arrival order. connect clears it before building each
     * manager, so its assertion sees only that manager's events.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Each callback writes a token that ends in ';'. A connection followed by error code 5 would
     * read "connected;error:5;".
     */
    private final SsoServiceCallback callback = new SsoServiceCallback() {
        @Override public void onServiceConnected() { events.append("connected;"); }
        @Override public void onServiceDisconnected() { events.append("disconnected;"); }
        @Override public void onServiceError(int errorCode) { events.append("error:").append(errorCode).append(';'); }
    };

    @Before
    public void setUp() {
        // Asks Robolectric to bind real services, so the managers below reach the app's own
        // service. tearDown clears it again so it does not carry into other test classes.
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
        QHStatManager.setStatListener(null);
    }

    /**
     * Builds a manager on the main looper and polls up to 300 rounds, idling the looper and
     * sleeping 10 ms each, until any event arrives. That bounds the wait to about three seconds.
     * The first event must be exactly a connection, so an error or disconnect fails here.
     */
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
        // attachAccount reports whether the service stored the account. Closing this manager
        // before the second connects shows that the account outlives the client that added it.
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

    /**
     * Polls like connect but for up to 500 rounds of 10 ms. It returns quietly on timeout, so
     * callers must assert the condition themselves afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The SSO login page on the given first page, once its client is connected to the service. */
    private static ActivityController<FullScreenSsoAddAccountActivity> openLogin(String page) throws InterruptedException {
        // The protocol checkbox extra is passed as checked, so the login does not stop for the
        // agreement. setup() takes the activity through create, start and resume.
        ActivityController<FullScreenSsoAddAccountActivity> login = Robolectric.buildActivity(FullScreenSsoAddAccountActivity.class,
                new Intent().putExtra("qihoo_account_first_page", page)
                        .putExtra("qihoo_account_protocol_checkbox_ischecked", true)).setup();
        QihooSsoAPI api = QihooSsoAPI.getInstance(login.get());
        // isConnected is not public, so it is called by reflection. Polling it ensures the page's
        // own SSO client is bound before anything is typed.
        await(() -> ReflectionHelpers.<Boolean>callInstanceMethod(api, "isConnected"));
        return login;
    }

    @Test
    public void anAccountLoggedInOnTheSsoPageIsOfferedThereAndPickingItLogsIn() throws Exception {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        // Clearing the static singleton makes getInstance build a new API for this test's activity
        // instead of reusing one left by an earlier test.
        ReflectionHelpers.setStaticField(QihooSsoAPI.class, "instance", null);
        // Zeroing the last-click time keeps the login button's click from being dropped as too
        // soon after a click in an earlier test.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "mOldClickTime", 0L);
        ActivityController<FullScreenSsoAddAccountActivity> first = openLogin("qihoo_account_phone_pwd_login_view");
        ((EditText) first.get().findViewById(R.id.qihoo_accounts_phone_et)).setText("13800000000");
        ((EditText) first.get().findViewById(R.id.qihoo_accounts_password)).setText("test1234");
        first.get().findViewById(R.id.login_btn).performClick();
        // On success the page finishes with RESULT_OK and the account in the "data" extra. That
        // account is kept to compare with the one picked later.
        await(first.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
        QihooAccount loggedIn = shadowOf(first.get()).getResultIntent().getParcelableExtra("data");
        // Destroying the first page releases its client, so the second page's list can only come
        // from the service.
        first.destroy();

        // the next login page finds that account in the service and offers it in its list
        FullScreenSsoAddAccountActivity second = openLogin("qihoo_account_sms_phone_login_view").get();
        // Waits for a dialog that contains the accounts list view, not merely for any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qihoo_accounts_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView accounts = dialog.findViewById(R.id.qihoo_accounts_list);
        assertEquals(1, accounts.getCount());
        // Clicks the only row, at position 0. This logs in with the stored account without a
        // password being typed.
        accounts.performItemClick(null, 0, 0);
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals(loggedIn.mQID, ((QihooAccount) shadowOf(second).getResultIntent().getParcelableExtra("data")).mQID);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anAccountTheServerNoLongerKnowsIsDroppedFromTheList() throws Exception {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        ReflectionHelpers.setStaticField(QihooSsoAPI.class, "instance", null);
        // The account is placed in the service directly through a manager, not by logging in on a
        // page.
        QihooAccountManager manager = connect(RuntimeEnvironment.getApplication());
        assertTrue(manager.attachAccount(new QihooAccount("old", "100009", "u=100009&s=gone", "t9", false, null)));
        manager.close();

        FullScreenSsoAddAccountActivity login = openLogin("qihoo_account_sms_phone_login_view").get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qihoo_accounts_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.qihoo_accounts_list)).performItemClick(null, 0, 0);
        // Only waits for the dialog to close. The checks below tell an emptied list apart from a
        // finished login, since either would close it.
        await(() -> !dialog.isShowing());
        // the server refuses its Q/T: it says so, the account leaves the list, and the empty list closes
        assertEquals("Q/T invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) dialog.findViewById(R.id.qihoo_accounts_list)).getCount());
        assertFalse(dialog.isShowing());
        // The login page stays open after the refusal, so the user can still log in another way.
        assertFalse(login.isFinishing());
    }
}
