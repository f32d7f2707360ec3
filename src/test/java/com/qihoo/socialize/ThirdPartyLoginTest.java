/*
 * Drives third-party login from the SMS login page: a tap on the WeChat or QQ icon, acceptance of
 * the license prompt, the platform's answer fed back, then a wait for the page to finish with an
 * account. WeChat's answer goes through its SDK message channel into WXEntryActivity. QQ's answer
 * comes back as an activity result. Without WeChat installed, tapping its icon shows a
 * not-installed toast. Stats events are discarded through a no-op listener that is cleared again
 * after each test.
 */
package com.qihoo.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.qihoo.huabao.wxapi.WXEntryActivity;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.account.LoginManager;
import app.util2.ContextHolder;
import servers.StubServers;

/** WeChat and QQ login from the SMS login page: the platform's answer comes back and the server's oauth login ends it;
 * without WeChat the page says it is not installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdPartyLoginTest {

    private Application app;

    @Before
    public void setUp() {
        // The stats SDK is not started here: its events go nowhere.
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        // The stub servers answer the server-side oauth login that completes each flow.
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        // The auth SDK is initialised before any page opens, because the login page uses it.
        LoginManager.getInstance().initAuthSdk(app);
    }

    @After
    public void tearDown() {
        // The listener is cleared so the no-op one does not stay in place for other test classes.
        QHStatManager.setStatListener(null);
    }

    /** Opens the SMS login page, taps the N-th third-party icon and agrees to the license prompt. */
    private static FullScreenAddAccountActivity tapAuthIcon(int index) {
        // The extra makes the SMS phone-login view the first page shown.
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view");
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked. The icons are children of auth_login_icon's grandparent; index 0 is WeChat
        // and index 1 is QQ, as used below.
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.auth_login_icon).getParent().getParent()).getChildAt(index).performClick();
        // Clicking button2_content accepts the license prompt that the icon tap opens.
        activity.findViewById(R.id.button2_content).performClick();
        return activity;
    }

    private static void assertLoggedIn(FullScreenAddAccountActivity activity) throws InterruptedException {
        // Runs main-looper tasks and sleeps 10 ms, up to 300 rounds, until the page finishes; the
        // server reply is delivered through the main thread.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The page must end with RESULT_OK and a QihooAccount in the "data" extra whose mQ is set.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(account.mQ);
    }

    @Test
    public void weChatsCodeLogsIn() throws Exception {
        // WeChat on the phone, signed as the SDK checks.
        PackageInfo weChat = new PackageInfo();
        // The signature is read by reflection from the WeChat SDK's own constant, so the SDK's
        // installed-and-signed check passes. The package is then added to the shadow package
        // manager.
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        FullScreenAddAccountActivity activity = tapAuthIcon(0);
        // Tapping the WeChat icon must start an activity in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers with a code, through the SDK's channel, into the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // nanoTime makes the code different on every run.
        resp.code = "code-" + System.nanoTime();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = answer;
        // The channel sends the bundle to the app's own package; the activity it starts is picked
        // up next.
        MMessageActV2.send(app, args);
        // The intent the channel started is used to run WXEntryActivity, which hands the code on
        // to the login.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertLoggedIn(activity);
    }

    @Test
    public void qqsTokenLogsIn() throws Exception {
        PackageInfo qq = new PackageInfo();
        // QQ is installed with no signature set.
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(qq);
        FullScreenAddAccountActivity activity = tapAuthIcon(1);

        // QQ answers the login request with an access token and open id.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The login request is started for a result and must target QQ's package. receiveResult
        // then returns a unique access token and open id, as QQ would.
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "token-" + System.nanoTime()).putExtra("openid", "open-" + System.nanoTime()));
        assertLoggedIn(activity);
    }

    @Test
    public void weChatMissingSaysNotInstalled() {
        // WeChat is not installed in this test. Idling the main looper lets the toast be shown,
        // and its text must equal the not-installed string.
        tapAuthIcon(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.qihoo_accounts_wx_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
