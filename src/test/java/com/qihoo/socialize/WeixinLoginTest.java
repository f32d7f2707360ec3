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
import android.view.View;

import com.qihoo.huabao.wxapi.WXEntryActivity;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.BaseAddAccountActivity;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import app.account.LoginManager;
import app.util2.ContextHolder;
import servers.StubServers;

/** WeChat login from the SMS login page: WeChat's code comes back and the server's oauth login ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeixinLoginTest {

    public static class HostActivity extends BaseAddAccountActivity {
        @Override
        public void initAllPages() {
            addPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        }
    }

    @After
    public void tearDown() {
        QHStatManager.setStatListener(null);
    }

    @Test
    public void weChatsCodeLogsIn() throws Exception {
        // The stats SDK is not started here: its events go nowhere.
        QHStatManager.setStatListener((QHStatManager.IStatListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QHStatManager.IStatListener.class}, (proxy, method, args) -> null));
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        LoginManager.getInstance().initAuthSdk(app);
        // WeChat on the phone, signed as the SDK checks.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // The user taps the WeChat icon (the first third-party one) and agrees to the license
        // prompt: the authorization request goes to WeChat.
        ((View) activity.findViewById(R.id.auth_login_icon).getParent()).performClick();
        activity.findViewById(R.id.button2_content).performClick();
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers with a code, through the SDK's channel, into the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-" + System.nanoTime();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = answer;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(account.mQ);
    }
}
