/*
 * Follows a login started through the ARouter path to RouteLoginActivity. The route opens the
 * accounts SDK's full-screen login page, the SDK's result is fed back to the route, and the route
 * then logs in to the test Backend and finishes with result code 113. One test walks the SMS code
 * login through the SDK's own screens against AccountsServer. The other signs an account in to the
 * backend first, so the route shows a dialog whose agree button forces the login. setUp and
 * tearDown reset the static stat listener, LoginManager.instance and the local user around each
 * test.
 */
package com.qihoo.huabao.usercenter.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.Backend;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.account.AccountStorage;
import app.account.LoginManager;
import app.util2.PrefsUtils;
import servers.AccountsServer;

/** Login from the app: the route opens the accounts SDK, its login stores the account, the backend login follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteLoginActivityTest {

    private Application app;

    @After
    public void tearDown() {
        // The stat listener is set through a static method, so it is cleared after each test to
        // keep it out of later ones.
        QHStatManager.setStatListener(null);
    }

    @Before
    public void setUp() {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        ClientAuthKey.initialize(app, "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        // Clearing the shared LoginManager.instance drops any manager an earlier test left behind.
        LoginManager.instance = null;
        UserInfoLocal.INSTANCE.clearUserInfo();
    }

    private static void await(BooleanSupplier done) {
        // Polls at most 500 times with a 10 ms sleep, about 5 seconds, idling the main looper each
        // round. It returns without failing, so callers assert on their own afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** ARouter and the one-tap check run off the main thread before the page is started. */
    private static Intent started(Activity activity) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        // updateAndGet keeps the first Intent found. Once it is set, later rounds stop calling
        // getNextStartedActivity, which would remove and return another Intent.
        await(() -> intent.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        return intent.get();
    }

    /** The route, started as the head image starts it; one-tap login finds no carrier, so the SDK's login page opens. */
    private RouteLoginActivity openRoute(AtomicReference<Intent> toSdk) {
        // As in MineFragmentTest, hasInit is reset so that ARouter is initialised with this test's
        // application.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        // Request code 115 is the one used when the head image starts the route. ARouter navigates
        // off the main thread, so started polls for the resulting Intent.
        ARouter.getInstance().build("/manager/RouteLoginActivity").navigation(home, 115);
        Intent toRoute = started(home);
        assertEquals(RouteLoginActivity.class.getName(), toRoute.getComponent().getClassName());
        // The route is built from the captured Intent, so it sees the extras ARouter put there.
        RouteLoginActivity route = Robolectric.buildActivity(RouteLoginActivity.class, toRoute).setup().get();
        toSdk.set(started(route));
        assertEquals(FullScreenSsoAddAccountActivity.class.getName(), toSdk.get().getComponent().getClassName());
        return route;
    }

    @Test
    public void smsLoginStoresTheAccountAndTheBackendLoginFollows() {
        AtomicReference<Intent> toSdk = new AtomicReference<>();
        RouteLoginActivity route = openRoute(toSdk);
        // no login way was used yet: the SMS code page comes first
        assertEquals("qihoo_account_sms_phone_login_view", toSdk.get().getStringExtra("qihoo_account_first_page"));

        // The SDK page is built from the route's Intent, so it opens on the first page named in
        // that Intent's extras.
        FullScreenSsoAddAccountActivity sdk = Robolectric.buildActivity(FullScreenSsoAddAccountActivity.class, toSdk.get()).setup().get();
        ((EditText) sdk.findViewById(R.id.qihoo_accounts_phone_et)).setText("13912345671");
        sdk.findViewById(R.id.login_btn).performClick();
        // Clicking login on the phone page leads to the code page. The test waits until its code
        // field exists.
        await(() -> sdk.findViewById(R.id.qihoo_accounts_sms_code) != null);
        EditText code = sdk.findViewById(R.id.qihoo_accounts_sms_code);
        // The code is looked up in AccountsServer by the same number as typed above, in its +86
        // form.
        code.setText(AccountsServer.lastSmsCode("+8613912345671"));
        ((android.view.View) code.getParent().getParent()).findViewById(R.id.login_btn).performClick();
        await(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
        QihooAccount account = shadowOf(sdk).getResultIntent().getParcelableExtra("data");
        // the app's listener stored the account
        assertEquals(account.mQID, AccountStorage.loadAccount(app).mQID);

        // Handing the SDK's result back to the route takes the place of the system's
        // onActivityResult call.
        shadowOf(route).receiveResult(toSdk.get(), Activity.RESULT_OK, shadowOf(sdk).getResultIntent());
        await(route::isFinishing);
        // Both tests expect result code 113 from the route once the backend login has completed.
        assertEquals(113, shadowOf(route).getResultCode());
        assertTrue(UserInfoLocal.INSTANCE.isLogin());
    }

    @Test
    public void anAccountSignedInElsewhereLogsInWhenForced() {
        AtomicReference<Intent> toSdk = new AtomicReference<>();
        RouteLoginActivity route = openRoute(toSdk);
        // the SDK's account is signed in to the backend on another device
        QihooAccount account = new QihooAccount("13800000000", "9001", "Q-elsewhere-" + System.nanoTime(), "T", true, null);
        // Storing this account's Q and T and calling Backend.login signs it in to the backend
        // first. The local user is then cleared, so only the backend knows of it.
        PrefsUtils.putPref("sp_key_user_q", account.mQ);
        PrefsUtils.putPref("sp_key_user_t", account.mT);
        Backend.login();
        UserInfoLocal.INSTANCE.clearUserInfo();
        AccountStorage.saveAccount(app, account);
        // The route receives an empty result Intent here, so the only record of the account is the
        // one saved with AccountStorage just above.
        shadowOf(route).receiveResult(toSdk.get(), Activity.RESULT_OK, new Intent());
        // The dialog must be both present and showing, since the latest dialog can be one that is
        // no longer on screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog force = ShadowDialog.getLatestDialog();
        assertNotNull(force);
        // Agreeing forces the login, after which the route finishes as in the SMS test.
        force.findViewById(com.qihoo.common.R.id.tv_agree).performClick();
        await(route::isFinishing);
        assertTrue(route.isFinishing());
        assertEquals(113, shadowOf(route).getResultCode());
        assertTrue(UserInfoLocal.INSTANCE.isLogin());
    }
}
