/*
 * Drives the full-screen add-account activity through its password pages against the accounts
 * server. It covers resetting a forgotten password with an SMS code, changing it with a code sent
 * to the bound mobile, and verifying the login email from the security-ways page. Pages are opened
 * by name through the first-page extra with the protocol box checked, and outcomes are read from
 * the activity's shadow. The logIn and reset helpers type, click, then poll the main looper until
 * the activity finishes or the tries run out. The static last-click time is zeroed around each
 * test and before each login click.
 */
package com.qihoo360.accounts.ui.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.model.SecWaysModel;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import servers.AccountsServer;
import servers.StubServers;

/** Find the password by phone, modify it from the settings' entry, and the overseas phone login page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordScreensTest {

    /** FastClickUtil drops a click within a second of the last one, kept in one static for all pages
     * and all tests, while each test's clock starts at the same time: start each test from none. */
    static void forgetLastClick() throws Exception {
        // The field is private, so it is opened by reflection. A static field is set with a null
        // target.
        Field last = FastClickUtil.class.getDeclaredField("mOldClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Before
    public void setUp() throws Exception {
        forgetLastClick();
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
    }

    @After
    public void tearDown() throws Exception {
        forgetLastClick();
        QHStatManager.setStatListener(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 rounds of 10 ms, about three seconds, idling the main looper so posted
        // callbacks and server replies run. It returns on timeout without failing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static FullScreenAddAccountActivity open(String page, Intent extras) {
        // putExtra changes the given Intent in place, so the caller's extras Intent itself becomes
        // the launch Intent.
        Intent intent = extras.putExtra("qihoo_account_first_page", page)
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        return Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
    }

    /** Logs in on the given phone+password page; the account, or null when refused. */
    private static QihooAccount logIn(String page, String phone, String password) throws Exception {
        FullScreenAddAccountActivity activity = open(page, new Intent());
        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.qihoo_accounts_password)).setText(password);
        // Several logins can run in one test while the clock barely moves, so the click window is
        // reset right before each click.
        forgetLastClick();
        activity.findViewById(R.id.login_btn).performClick();
        await(activity::isFinishing);
        // A page still open after the wait counts as a refused login and gives null. Otherwise the
        // account comes from the "data" extra.
        return activity.isFinishing() ? shadowOf(activity).getResultIntent().getParcelableExtra("data") : null;
    }

    /** Types the code and password on the reset page and submits; true when the page closes. */
    private static boolean reset(FullScreenAddAccountActivity activity, String code, String password) throws Exception {
        // The password field and the button are searched for only under the code field's
        // grandparent view, the page that holds the code input.
        EditText codeInput = activity.findViewById(R.id.qihoo_accounts_sms_code);
        View page = (View) codeInput.getParent().getParent();
        codeInput.setText(code);
        ((EditText) page.findViewById(R.id.qihoo_accounts_password)).setText(password);
        page.findViewById(R.id.reset_pwd_btn).performClick();
        await(activity::isFinishing);
        // Returns false when the page is still open after the wait, as it is when the server
        // rejects the code or the password.
        return activity.isFinishing();
    }

    @Test
    public void findPasswordByPhoneAndAWrongCodeIsRefused() throws Exception {
        AccountsServer.addUser("findpwd", "oldpass99", "8613700000001");
        FullScreenAddAccountActivity activity = open("qihoo_account_find_pwd_input", new Intent());
        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("13700000001");
        activity.findViewById(R.id.reset_pwd_btn).performClick();
        // Waits for the code input to appear, which shows the page has moved on from asking for
        // the number.
        await(() -> activity.findViewById(R.id.qihoo_accounts_sms_code) != null);
        // The server's record of sent codes is keyed here with +86 in front of the number the page
        // was given.
        String code = AccountsServer.lastSmsCode("+8613700000001");
        assertNotNull("the code is sent once the account is known", code);

        // Picks a six-digit code that surely differs from the real one: 000000, or 000001 when the
        // real code is 000000.
        assertFalse(reset(activity, code.equals("000000") ? "000001" : "000000", "newpass77"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The page stayed on the code step after the refusal, so the right code is entered in the
        // same activity.
        assertEquals(true, reset(activity, code, "newpass77"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(((QihooAccount) shadowOf(activity).getResultIntent().getParcelableExtra("data")).mQ);
        // the server takes the new password and no longer the old one
        assertNotNull(logIn("qihoo_account_phone_pwd_login_view", "13700000001", "newpass77"));
        assertEquals(null, logIn("qihoo_account_phone_pwd_login_view", "13700000001", "oldpass99"));
    }

    @Test
    public void modifyPasswordByBoundMobileRefusesAWeakOne() throws Exception {
        AccountsServer.addUser("modifypwd", "oldpass99", "8613700000002");
        // A fresh login supplies the Q and T that the modify page needs, passed with the bound
        // number in its 86-prefixed form.
        QihooAccount account = logIn("qihoo_account_phone_pwd_login_view", "13700000002", "oldpass99");
        FullScreenAddAccountActivity activity = open("qihoo_account_modify_password_view", new Intent()
                .putExtra("qihoo_account_q", account.mQ).putExtra("qihoo_account_t", account.mT)
                .putExtra("default_phone_number", "8613700000002"));
        activity.findViewById(R.id.qihoo_accounts_send_sms_code).performClick();
        // Here the sent-code record is keyed without a plus sign, in the same form as
        // default_phone_number.
        await(() -> AccountsServer.lastSmsCode("8613700000002") != null);
        String code = AccountsServer.lastSmsCode("8613700000002");
        assertNotNull("the code goes to the bound mobile", code);

        // The right code with password123 is refused as too simple. The page stays open, so the
        // same code is used again below.
        assertFalse(reset(activity, code, "password123"));
        assertEquals("密码过于简单，请重新设置", ShadowToast.getTextOfLatestToast());

        assertEquals(true, reset(activity, code, "newpass88"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(logIn("qihoo_account_phone_pwd_login_view", "13700000002", "newpass88"));
    }

    @Test
    public void secWaysVerifyTheLoginEmailThenOpenBindMobile() throws Exception {
        // The returned user record gets a loginemail entry, so the server knows the address the
        // page will verify.
        AccountsServer.addUser("secways", "secpass12", "8613700000004").put("loginemail", "secways@example.com");
        QihooAccount account = logIn("qihoo_account_phone_pwd_login_view", "13700000004", "secpass12");
        SecWaysModel ways = new SecWaysModel();
        ways.mLoginEmail = "secways@example.com";
        // The ways shown come from the model packed into extras by generateArgsBundle, with the
        // login's Q and T alongside.
        FullScreenAddAccountActivity activity = open("qihoo_account_sec_ways", new Intent()
                .putExtras(SecWaysPresenter.generateArgsBundle(ways, "vt1"))
                .putExtra("qihoo_account_q", account.mQ).putExtra("qihoo_account_t", account.mT));
        View row = activity.findViewById(R.id.qihoo_accounts_sec_way_title);
        assertEquals("登录邮箱", ((android.widget.TextView) row).getText().toString());
        ((View) row.getParent().getParent()).performClick();
        await(() -> activity.findViewById(R.id.selected_sec_way_email) != null);

        activity.findViewById(R.id.qihoo_accounts_send_sms_code).performClick();
        // The email code is read from the server's record of sent email codes.
        await(() -> AccountsServer.lastEmailCode("secways@example.com") != null);
        ((EditText) activity.findViewById(R.id.qihoo_accounts_sms_code)).setText(AccountsServer.lastEmailCode("secways@example.com"));
        activity.findViewById(R.id.next_btn).performClick();
        await(() -> activity.findViewById(R.id.bind_btn) != null);
        assertNotNull("a verified email leads on to binding a mobile", activity.findViewById(R.id.bind_btn));
    }
}
