/*
 * Exercises the account SDK's calls against the local sign-in server. The flows are: SMS code
 * login (with a wrong code refused), storing and reloading the account, refreshing it from its
 * cookies, a password login that demands a captcha, and a request signed with the wrong key. Each
 * call reports through Recorder, whose await runs the main looper until a callback sets a result
 * string, which the test then compares. The client key is initialised before each test, and the
 * calls use ClientAuthKey.getInstance().
 */
package com.qihoo360.accounts.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.AccountStorage;
import servers.AccountsServer;
import servers.StubServers;

/** The SDK's login calls against the sign-in stand-in: SMS code, password, captcha. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTest {

    private Context context;

    /** Records the one callback a call ends in, as "name:detail". */
    static class Recorder implements ILoginListener, ISendSmsCodeListener, ICaptchaListener, IRefreshListener {
        /**
         * Null until a callback runs; every callback overwrites it, and await returns as soon as
         * it is non-null.
         */
        String result;
        UserTokenInfo user;
        CaptchaData captcha;

        @Override public void onLoginSuccess(UserTokenInfo info) { user = info; result = "success"; }
        /**
         * Login, SMS and refresh errors all read "error:type/code", for example
         * "error:10000/1351".
         */
        @Override public void onLoginError(int type, int code, String msg, JSONObject detail) { result = "error:" + type + "/" + code; }
        @Override public void onLoginNeedCaptcha() { result = "needCaptcha"; }
        @Override public void onLoginNeedSlideCaptcha() { result = "needSlide"; }
        @Override public void onLoginWrongCaptcha() { result = "wrongCaptcha"; }
        @Override public void onLoginNeedDynamicPwd(int code, String msg, JSONObject detail) { result = "dynamic"; }
        @Override public void onLoginNeedEmailActive(String email, String msg) { result = "emailActive"; }
        /**
         * The "vt" of the sent-code result is appended after "sent:".
         */
        @Override public void onSmsCodeSuccess(DownSmsResultInfo info) { result = "sent:" + info.vt; }
        @Override public void onSmsCodeError(int type, int code, String msg) { result = "error:" + type + "/" + code; }
        @Override public void onSmsCodeNeedCaptcha() { result = "needCaptcha"; }
        @Override public void onSmsCodeNeedSlideCaptcha() { result = "needSlide"; }
        @Override public void onSmsCodeWrongCaptcha() { result = "wrongCaptcha"; }
        @Override public void onCaptchaSuccess(CaptchaData data) { captcha = data; result = "captcha"; }
        /**
         * Both captcha error callbacks record only the code.
         */
        @Override public void onCaptchaError(int code) { result = "error:" + code; }
        @Override public void onCaptchaError(int type, int code, String msg) { result = "error:" + code; }
        @Override public void onRefreshSuccess(UserTokenInfo info) { result = "refreshed:" + info.qid; }
        @Override public void onRefreshError(int type, int code, String msg) { result = "error:" + type + "/" + code; }
        @Override public void onInvalidQT(int type, int code, String msg) { result = "invalidQT:" + code; }
        @Override public void onInvalidQT(String msg) { result = "invalidQT"; }

        /**
         * Runs main-looper tasks and sleeps 10 ms, up to 500 rounds, about 5 s. It returns null if
         * no callback ran in time.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return result;
        }
    }

    @Before
    public void setUp() {
        StubServers.start();
        context = RuntimeEnvironment.getApplication();
        // Sets the client id and sign key that getInstance() returns for requests signed in these
        // tests.
        ClientAuthKey.initialize(context, "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        Recorder send = new Recorder();
        // The server keeps the code it sends, and lastSmsCode reads it back for that number.
        new SendSmsCode.Builder(context).listener(send).build().send("+8613912345678");
        assertTrue(send.await().startsWith("sent:"));
        String code = AccountsServer.lastSmsCode("+8613912345678");

        Recorder wrong = new Recorder();
        // Picks a code guaranteed to differ: if the real code is 000000, 000001 is used instead.
        String wrongCode = code.equals("000000") ? "000001" : "000000";
        new Login(context, ClientAuthKey.getInstance(), wrong).loginBySmsCode("+8613912345678", wrongCode, "", "", "s", "bool", null);
        assertEquals("error:10000/1351", wrong.await());

        Recorder login = new Recorder();
        new Login(context, ClientAuthKey.getInstance(), login).loginBySmsCode("+8613912345678", code, "", "", "s", "bool", null);
        assertEquals("success", login.await());
        assertNotNull(login.user.qid);
        assertNotNull(login.user.q);
        assertNotNull(login.user.t);
        // The mobile number comes back without the leading "+".
        assertEquals("8613912345678", login.user.mMobile);

        // The account the app keeps: stored encrypted, read back with its cookies.
        AccountStorage.saveAccount(context, login.user.toQihooAccount());
        // The saved account must not hold the qid as plain text under login_account_id, yet
        // loadAccount must return the same qid, Q and T.
        String stored = context.getSharedPreferences("qihoo360_login_account", Context.MODE_PRIVATE)
                .getString("login_account_id", "");
        assertFalse(stored.contains(login.user.qid));
        QihooAccount account = AccountStorage.loadAccount(context);
        assertEquals(login.user.qid, account.mQID);
        assertEquals(login.user.q, account.mQ);
        assertEquals(login.user.t, account.mT);

        // The stored cookies still name the user; made-up ones are refused as invalid.
        Recorder refresh = new Recorder();
        // Refreshing with the stored cookies must return the same qid.
        new RefreshUser(context, ClientAuthKey.getInstance(), refresh).refresh(account.mAccount, account.mQ, account.mT);
        assertEquals("refreshed:" + account.mQID, refresh.await());
        Recorder invalid = new Recorder();
        // Made-up cookies are refused through onInvalidQT with code 5000.
        new RefreshUser(context, ClientAuthKey.getInstance(), invalid).refresh(account.mAccount, "u=1", "x");
        assertEquals("invalidQT:5000", invalid.await());
    }

    @Test
    public void wrongPasswordBringsACaptchaThatMustBeAnswered() throws Exception {
        Recorder bad = new Recorder();
        // A wrong password fails with 10000/5009. The correct password right after still needs a
        // captcha.
        new Login(context, ClientAuthKey.getInstance(), bad).login("qihootest", "nope", "", "", "s", "bool", null);
        assertEquals("error:10000/5009", bad.await());

        Recorder noCaptcha = new Recorder();
        new Login(context, ClientAuthKey.getInstance(), noCaptcha).login("qihootest", "test1234", "", "", "s", "bool", null);
        assertEquals("needCaptcha", noCaptcha.await());

        Recorder captcha = new Recorder();
        // The captcha response carries image bytes and an sc id; the server's answer for that sc
        // completes the login.
        new Captcha(context, ClientAuthKey.getInstance(), captcha).getCaptcha();
        assertEquals("captcha", captcha.await());
        assertTrue(captcha.captcha.bytes.length > 0);

        Recorder login = new Recorder();
        new Login(context, ClientAuthKey.getInstance(), login).login("qihootest", "test1234",
                captcha.captcha.sc, AccountsServer.captchaAnswer(captcha.captcha.sc), "s", "bool", null);
        assertEquals("success", login.await());
        assertEquals("qihootest", login.user.u);
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        Recorder login = new Recorder();
        // The same client id with a different sign key fails with 10002/20001.
        new Login(context, new ClientAuthKey("YOUR_CLIENT_ID", "OTHER", "OTHER"), login)
                .login("qihootest", "test1234", "", "", "s", "bool", null);
        assertEquals("error:10002/20001", login.await());
    }
}
