/*
 * Drives the accounts SDK's binding pages, hosted in full-screen and empty-dialog activities,
 * against an accounts server started by StubServers. Accounts are first made with raw RPC calls
 * through signIn and rpc, which return the Q and T cookies and the qid the pages are opened with.
 * The tests type into and click views found by top, which prefers the last shown match so that the
 * newest stacked page wins, and they wait with await. Outcomes are read from the activity's result
 * and from the user fields and codes stored by AccountsServer.
 */
package com.qihoo360.accounts.ui.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;
import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.AccountsServer;
import servers.StubServers;

/** Binding through the SDK's own pages: bind a mobile, change it, bind / modify the email, and
 * complete the account after a third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindScreensTest {

    @Before
    public void setUp() {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        // rpc passes ClientAuthKey.getInstance() to every request, so the key is initialized
        // before any test runs.
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Clears the listener set in setUp, so later test classes do not inherit it.
        QHStatManager.setStatListener(null);
        // the bind button's one-second double-tap guard is shared: let it pass for the next test
        Thread.sleep(1100);
    }

    /**
     * Runs up to 300 rounds, each advancing the looper clock 10 ms and sleeping 10 ms, about 3 s
     * of wall time. It returns silently on timeout, so await(() -> false) is a fixed pause used
     * before asserting that something did not happen.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The view with this id on the top page (pages are stacked, the newest last). */
    private static <T extends View> T top(View root, int id) {
        T found = root.getId() == id && root.isShown() ? (T) root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T inChild = top(((ViewGroup) root).getChildAt(i), id);
                found = inChild != null ? inChild : found;
            }
        }
        return found;
    }

    /**
     * The top view with this id must exist and be an EditText; otherwise the cast or the call
     * throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) top(activity.getWindow().getDecorView(), id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        top(activity.getWindow().getDecorView(), id).performClick();
    }

    private static RpcResponseInfo rpc(String method, Map<String, String> params, Map<String, String> cookies) throws Exception {
        // A one-element array lets the anonymous listener hand its reply out; if no reply comes
        // within await's time, null is returned.
        RpcResponseInfo[] reply = new RpcResponseInfo[1];
        new QucRpc(RuntimeEnvironment.getApplication(), ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                reply[0] = info;
            }

            @Override
            public void onRpcError(int type, int code, String msg, RpcResponseInfo info) {
                // Any RPC error fails the test, naming the method and the error code.
                throw new AssertionError(method + ": " + code + " " + msg);
            }
        }).request(method, params, cookies);
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs a new account in through a third-party sign-in, with this mobile (or none): {Q, T, qid}. */
    private static String[] signIn(String openid, String mobile) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "weixin");
        params.put("access_token", "token");
        params.put("openid", openid);
        // skip_fill is "1" when no mobile is given and "0" when one is.
        params.put("skip_fill", mobile == null ? "1" : "0");
        if (mobile != null) {
            // A code is sent to the mobile and read back from the server, so the sign-in can
            // attach that number.
            rpc("CommonAccount.sendSmsCodeNew", Map.of("account", mobile, "condition", "0"), null);
            params.put("mobile", mobile);
            params.put("smscode", AccountsServer.lastSmsCode(mobile));
        }
        RpcResponseInfo reply = rpc("CommonAccount.oauthLoginNew", params, null);
        // The result is {Q cookie, T cookie, qid}, in that order.
        return new String[]{reply.getCookies().get("Q"), reply.getCookies().get("T"), reply.getJsonObject().optString("qid")};
    }

    private static FullScreenAddAccountActivity open(String page, Bundle args) {
        // The page key and the page arguments travel in the same intent.
        Intent intent = new Intent().putExtra("qihoo_account_first_page", page).putExtras(args);
        return Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
    }

    @Test
    public void bindMobileRefusesATakenNumberAndAWrongCodeThenBinds() throws Exception {
        // One account holds a number first, so the second, mobile-less account can be refused it.
        signIn("bind-holder", "+8613955550001");
        String[] user = signIn("bind-user", null);
        FullScreenAddAccountActivity activity = open("qihoo_account_bind_mobile", BindMobilePresenter.generateArgsBundle(user[0], user[1]));

        // a number another account holds gets no code
        type(activity, R.id.qihoo_accounts_phone_et, "13955550001");
        click(activity, R.id.qihoo_accounts_send_sms_code);
        // A fixed pause, after which no code may have been issued.
        await(() -> false);
        assertNull(AccountsServer.lastSmsCode("8613955550001"));

        type(activity, R.id.qihoo_accounts_phone_et, "13955550002");
        click(activity, R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastSmsCode("8613955550002") != null);
        String code = AccountsServer.lastSmsCode("8613955550002");

        // Types a code that cannot be right: 000001 if the real code is 000000, otherwise 000000.
        type(activity, R.id.qihoo_accounts_sms_code, code.equals("000000") ? "000001" : "000000");
        click(activity, R.id.bind_btn);
        await(() -> false);
        assertFalse(activity.isFinishing());
        // After the wrong code the page stays open and the mobile field is still empty.
        assertEquals("", AccountsServer.userField(user[2], "mobile"));

        type(activity, R.id.qihoo_accounts_sms_code, code);
        click(activity, R.id.bind_btn);
        await(activity::isFinishing);
        // A bind finishes the activity with result code 2834 and returns the account in the result
        // intent.
        assertEquals(2834, shadowOf(activity).getResultCode());
        assertEquals("8613955550002", AccountsServer.userField(user[2], "mobile"));
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("qihoo_account_user_info");
        assertEquals(user[2], account.mQID);
    }

    @Test
    public void aNumberOfAnotherAccountIsBoundOnlyThroughTheAgreedMultiBindPage() throws Exception {
        signIn("multi-holder", "+8613955550041");
        String[] user = signIn("multi-user", null);
        Bundle args = BindMobilePresenter.generateArgsBundle(user[0], user[1]);
        // With multi-bind support on, a number held by another account opens a prompt with a
        // continue button instead of sending a code.
        args.putBoolean("qihoo_account_support_multi_bind", true);
        FullScreenAddAccountActivity activity = open("qihoo_account_bind_mobile", args);

        type(activity, R.id.qihoo_accounts_phone_et, "13955550041");
        click(activity, R.id.qihoo_accounts_send_sms_code);
        await(() -> top(activity.getWindow().getDecorView(), R.id.continue_btn) != null);
        View decor = activity.getWindow().getDecorView();
        assertTrue(((android.widget.TextView) top(decor, R.id.prompt_content_view)).getText().length() > 0);
        // continuing needs the box ticked
        click(activity, R.id.continue_btn);
        // A fixed pause: with the box unticked, continuing must not send a code.
        await(() -> false);
        assertNull(AccountsServer.lastSmsCode("8613955550041"));
        ((android.widget.CheckBox) top(decor, R.id.protocol_checkbox)).setChecked(true);
        click(activity, R.id.continue_btn);
        await(() -> AccountsServer.lastSmsCode("8613955550041") != null);

        type(activity, R.id.qihoo_accounts_sms_code, AccountsServer.lastSmsCode("8613955550041"));
        click(activity, R.id.bind_btn);
        await(activity::isFinishing);
        assertEquals(2834, shadowOf(activity).getResultCode());
        assertEquals("8613955550041", AccountsServer.userField(user[2], "mobile"));
    }

    @Test
    public void anAutoSentNumberOfAnotherAccountGetsTheMultiBindPage() throws Exception {
        signIn("auto-multi-holder", "+8613955550071");
        String[] user = signIn("auto-multi-user", null);
        Bundle args = BindMobilePresenter.generateArgsBundle(user[0], user[1]);
        args.putBoolean("qihoo_account_support_multi_bind", true);
        // With auto-send and a preset account number, the page checks the number as it opens,
        // without any click.
        args.putBoolean("_quc_subpage_auto_login", true);
        args.putString("_quc_subpage_auto_login_account", "13955550071");
        FullScreenAddAccountActivity activity = open("qihoo_account_bind_mobile", args);

        await(() -> top(activity.getWindow().getDecorView(), R.id.continue_btn) != null);
        assertNotNull("the page opened with the number checks it as a multi-bind",
                top(activity.getWindow().getDecorView(), R.id.continue_btn));
    }

    @Test
    public void flowBindMobileOpensTheBindPageOnlyForAnAccountWithoutASecureMobile() throws Exception {
        String[] bound = signIn("flow-bound", "+8613955550051");
        // An account that already has a mobile makes the flow finish at once with 2834.
        EmptyViewDialogAddAccountActivity done = Robolectric.buildActivity(EmptyViewDialogAddAccountActivity.class, new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty")
                .putExtras(FlowBindMobilePresenter.generateArgsBundle(null, bound[0], bound[1]))).setup().get();
        await(() -> done.isFinishing());
        assertEquals(2834, shadowOf(done).getResultCode());

        // An account without a mobile makes the flow start another activity whose first page is
        // the bind page, while the flow activity stays open.
        String[] bare = signIn("flow-bare", null);
        EmptyViewDialogAddAccountActivity activity = Robolectric.buildActivity(EmptyViewDialogAddAccountActivity.class, new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty")
                .putExtras(FlowBindMobilePresenter.generateArgsBundle(null, bare[0], bare[1]))).setup().get();
        // the bind page opens in the login pages' activity
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(activity.isFinishing());
        assertEquals("qihoo_account_bind_mobile", shadowOf(activity).peekNextStartedActivity().getStringExtra("qihoo_account_first_page"));
    }

    @Test
    public void changeBoundPhoneChecksTheOldNumberThenBindsTheNewOne() throws Exception {
        String[] user = signIn("change-user", "+8613955550011");
        // The masked old number is passed to the page; the code goes to the full old number the
        // account holds.
        FullScreenAddAccountActivity activity = open("qihoo_account_change_bind_mobile_view",
                BaseChangeBindPhonePresenter.generateArgsBundle(null, user[0], user[1], "139****0011"));

        // The first code goes to the old number, and confirming it opens the page for the new
        // number.
        click(activity, R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastSmsCode("8613955550011") != null);
        type(activity, R.id.qihoo_accounts_sms_code, AccountsServer.lastSmsCode("8613955550011"));
        click(activity, R.id.btn_confirm);
        // the page for the new number opens
        await(() -> top(activity.getWindow().getDecorView(), R.id.qihoo_accounts_phone_et) != null);

        type(activity, R.id.qihoo_accounts_phone_et, "13955550012");
        click(activity, R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastSmsCode("8613955550012") != null);
        type(activity, R.id.qihoo_accounts_sms_code, AccountsServer.lastSmsCode("8613955550012"));
        click(activity, R.id.btn_confirm);
        await(activity::isFinishing);
        // The same 2834 result as a first-time bind, with the account's mobile now the new number.
        assertEquals(2834, shadowOf(activity).getResultCode());
        assertEquals("8613955550012", AccountsServer.userField(user[2], "mobile"));
    }

    @Test
    public void leavingTheChangeBoundPhonePageAfterACodeDropsItsInboxObserver() throws Exception {
        String[] user = signIn("change-leave-user", "+8613955550081");
        ActivityController<FullScreenAddAccountActivity> controller = Robolectric.buildActivity(FullScreenAddAccountActivity.class,
                new Intent().putExtra("qihoo_account_first_page", "qihoo_account_change_bind_mobile_view")
                        .putExtras(BaseChangeBindPhonePresenter.generateArgsBundle(null, user[0], user[1], "139****0081"))).setup();
        click(controller.get(), R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastSmsCode("8613955550081") != null);
        // The observer is registered after the code is sent, and exactly one is expected.
        await(() -> inboxObservers() > 0);
        assertEquals(1, inboxObservers());

        // Pausing, stopping and destroying the activity must unregister that observer.
        controller.pause().stop().destroy();
        assertEquals(0, inboxObservers());
    }

    /** The SMS inbox observers registered with the content resolver. */
    private static int inboxObservers() {
        // Reads Robolectric's private static observer list by reflection and counts entries whose
        // observer field is a DxInboxContentObserver, so it depends on those Robolectric field
        // names.
        int count = 0;
        for (Object entry : (Iterable<?>) ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers")) {
            count += ReflectionHelpers.getField(entry, "observer") instanceof DxInboxContentObserver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bindEmailThenModifyItAfterCheckingTheOldOne() throws Exception {
        String[] user = signIn("email-user", null);
        Bundle args = new Bundle();
        args.putString("qihoo_account_q", user[0]);
        args.putString("qihoo_account_t", user[1]);
        FullScreenAddAccountActivity activity = open("qihoo_account_bind_email_view", args);

        type(activity, R.id.qihoo_accounts_auto_complete_input, "first@example.com");
        click(activity, R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastEmailCode("first@example.com") != null);
        type(activity, R.id.qihoo_accounts_sms_code, AccountsServer.lastEmailCode("first@example.com"));
        click(activity, R.id.reset_email_btn);
        await(activity::isFinishing);
        // Binding an email finishes with RESULT_OK and the email stored as the login email.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("first@example.com", AccountsServer.userField(user[2], "loginemail"));

        // modify: a code to the current email first (a wrong one is refused), then to the new one
        Intent result = shadowOf(activity).getResultIntent();
        // The bind's result carries new Q and T values, which the modify page must be opened with.
        args.putString("qihoo_account_q", result.getStringExtra("qihoo_accounts_setting_q"));
        args.putString("qihoo_account_t", result.getStringExtra("qihoo_accounts_setting_t"));
        args.putString("qihoo_account_verify_email", "first@example.com");
        FullScreenAddAccountActivity modify = open("qihoo_account_modify_email_view", args);
        click(modify, R.id.qihoo_accounts_send_sms_code);
        await(() -> AccountsServer.lastEmailCode("first@example.com") != null);
        String code = AccountsServer.lastEmailCode("first@example.com");
        // The same never-matching code choice as in the mobile test.
        type(modify, R.id.qihoo_accounts_sms_code, code.equals("000000") ? "000001" : "000000");
        click(modify, R.id.reset_email_btn);
        await(() -> false);
        // The refused code leaves the old email's code unspent on the server.
        assertNotNull("the wrong code left the old email's code unspent", AccountsServer.lastEmailCode("first@example.com"));

        type(modify, R.id.qihoo_accounts_sms_code, code);
        click(modify, R.id.reset_email_btn);
        // The right code is spent, so the server no longer holds one for the old email; the pause
        // after it lets the page move on to the new email step.
        await(() -> AccountsServer.lastEmailCode("first@example.com") == null);
        await(() -> false);
        type(modify, R.id.qihoo_accounts_auto_complete_input, "second@example.com");
        click(modify, R.id.qihoo_accounts_send_sms_code);
        // Only after the old email is verified does a code go to the new email.
        await(() -> AccountsServer.lastEmailCode("second@example.com") != null);
        type(modify, R.id.qihoo_accounts_sms_code, AccountsServer.lastEmailCode("second@example.com"));
        click(modify, R.id.reset_email_btn);
        await(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("second@example.com", AccountsServer.userField(user[2], "loginemail"));
    }

    @Test
    public void completeUserInfoJoinsTheThirdPartySignInToTheMobilesAccount() throws Exception {
        String[] holder = signIn("complete-holder", "+8613955550031");
        // Arguments for a third-party sign-in with this openid and platform; the protocol box
        // starts ticked so the login button is allowed to act.
        Bundle args = CompleteUserInfoEnterPresenter.generateArgs("token", "complete-user", false, "weixin");
        args.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        FullScreenAddAccountActivity activity = open("qihoo_account_complete_user_input", args);

        type(activity, R.id.qihoo_accounts_phone_et, "13955550031");
        // The first tap sends a code and shows the code field; the second tap signs in with that
        // code.
        click(activity, R.id.login_btn);
        await(() -> AccountsServer.lastSmsCode("8613955550031") != null
                && top(activity.getWindow().getDecorView(), R.id.qihoo_accounts_sms_code) != null);
        type(activity, R.id.qihoo_accounts_sms_code, AccountsServer.lastSmsCode("8613955550031"));
        click(activity, R.id.login_btn);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The returned account is the holder's, so the third-party sign-in was joined to the
        // existing account, and its Q cookie starts with u=<qid>.
        assertEquals(holder[2], account.mQID);
        assertTrue(account.mQ.startsWith("u=" + holder[2]));
    }

    @Test
    public void completeUserInfoSkippedAfterTypingANumberKeepsTheAccountsOwnName() throws Exception {
        Bundle args = CompleteUserInfoEnterPresenter.generateArgs("token", "skip-user", false, "weixin");
        args.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        FullScreenAddAccountActivity activity = open("qihoo_account_complete_user_input", args);

        type(activity, R.id.qihoo_accounts_phone_et, "13955550061");
        // Skipping after typing a number still signs in without a mobile.
        click(activity, R.id.qihoo_accounts_bind_phone_jump);
        await(activity::isFinishing);
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The account keeps its own name, the platform and the openid joined by an underscore.
        assertEquals("weixin_skip-user", account.mAccount);
    }
}
