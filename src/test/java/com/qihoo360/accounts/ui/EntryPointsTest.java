/*
 * Starts two SDK entry points from a plain caller activity and follows the activities they launch:
 * overseas login leading on to the full-screen SSO login page, and QR-code login confirmation.
 * Each launched Intent is taken from the shadow of the activity that started it and used to build
 * the next activity by hand. setUp installs the NoStats listener, starts the stub servers,
 * registers the client key and creates the caller. tearDown removes the listener.
 */
package com.qihoo360.accounts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;
import com.qihoo360.accounts.ui.a.OverseasLoginActivity;
import com.qihoo360.accounts.ui.a.QrcodeOkActivity;
import com.qihoo360.accounts.ui.base.tools.OverseasAccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
import com.qihoo360.accounts.userinfo.settings.a.SettingPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.AccountsServer;
import servers.StubServers;

/** The SDK's entry points for overseas login and QR-code login confirmation, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntryPointsTest {

    /**
     * The activity that every entry point is started from. Its shadow holds the Intents they
     * launch.
     */
    private Activity caller;

    @Before
    public void setUp() {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        QHStatManager.setStatListener(null);
    }

    @Test
    public void overseasPhonePasswordLoginClosesTheOverseasPage() throws Exception {
        // The user's mobile is stored with the 86 prefix, while the login page is given the bare
        // 13700000003.
        AccountsServer.addUser("overseas", "ospass123", "8613700000003");
        // Only "mobilelogin" is passed as a login preference, and the test then clicks the first
        // entry of the overseas page's button list.
        AddAccountsUtils.startOverseasLogin(caller, new OverseasAccountLoginParamsBuilder()
                .addLoginPrefs(new String[]{"mobilelogin"}).build(), null, 5);
        OverseasLoginActivity overseas = Robolectric.buildActivity(OverseasLoginActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((ViewGroup) overseas.findViewById(R.id.qihoo_accounts_login_but_list)).getChildAt(0).performClick();

        FullScreenSsoAddAccountActivity login = Robolectric.buildActivity(FullScreenSsoAddAccountActivity.class,
                shadowOf(overseas).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.qihoo_accounts_phone_et)).setText("13700000003");
        ((EditText) login.findViewById(R.id.qihoo_accounts_password)).setText("ospass123");
        login.findViewById(R.id.login_btn).performClick();
        // The agreement button is not always on screen, so it is looked up first. A missing view
        // means the login went straight on.
        if (login.findViewById(R.id.button2_content) != null) {
            login.findViewById(R.id.button2_content).performClick(); // agrees to the licence
        }
        // Waits for the overseas page to finish after the login page's success, then checks the
        // login page's own result.
        SettingPagesTest.await(overseas::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void qrCodeLoginIsConfirmedOnceWithTheSignedInAccount() throws Exception {
        // Adds a random eight-digit suffix from 10000000 to 99999998 to +86137, giving a fresh
        // number on each run so an already registered user is unlikely.
        QihooAccount account = SettingPagesTest.logIn("+86137" + (10000000 + (int) (Math.random() * 89999999))).toQihooAccount();
        // nanoTime makes the code new on each run, so the first confirmation is for a code the
        // server has not seen.
        String code = "https://i.portal.example/qr?target=qucmsec&code=" + System.nanoTime();
        AddAccountsUtils.startQrCodeLogin(caller, new Bundle(), code, account, 6);
        QrcodeOkActivity confirm = Robolectric.buildActivity(QrcodeOkActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.qihoo_accounts_qrcode_login_btn).performClick();
        SettingPagesTest.await(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // the same code a second time: the server refuses it and the page offers a new scan
        AddAccountsUtils.startQrCodeLogin(caller, new Bundle(), code, account, 6);
        QrcodeOkActivity again = Robolectric.buildActivity(QrcodeOkActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.qihoo_accounts_qrcode_login_btn).performClick();
        // Waits until the same button is relabelled with the re-scan text while the page stays
        // open. A finish here would mean the repeat was accepted.
        SettingPagesTest.await(() -> !again.isFinishing() && ((android.widget.Button) again.findViewById(
                R.id.qihoo_accounts_qrcode_login_btn)).getText().toString().equals(
                again.getString(R.string.qihoo_accounts_qrcode_re_scan)));
        again.findViewById(R.id.qihoo_accounts_qrcode_login_btn).performClick();
        // Clicking the relabelled button closes the page as cancelled instead of confirming again.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
