package com.qihoo.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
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

import app.account.LoginManager;
import app.util2.ContextHolder;
import servers.StubServers;

/** QQ login from the SMS login page: QQ's token and open id come back and the server's oauth login ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QqLoginTest {

    private WeixinLoginTest.HostActivity activity;

    @Before
    public void setUp() throws Exception {
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        LoginManager.getInstance().initAuthSdk(app);
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(qq);

        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view");
        activity = Robolectric.buildActivity(WeixinLoginTest.HostActivity.class, intent).setup().get();
        // The user taps the QQ icon (the second third-party one) and agrees to the license prompt.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.auth_login_icon).getParent().getParent();
        row.getChildAt(1).performClick();
        activity.findViewById(R.id.button2_content).performClick();
    }

    @After
    public void tearDown() {
        QHStatManager.setStatListener(null);
    }

    @Test
    public void qqsTokenLogsIn() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "token-" + System.nanoTime()).putExtra("openid", "open-" + System.nanoTime()));

        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(account.mQ);
    }
}
