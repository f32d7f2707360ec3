/*
 * Robolectric tests of the settings and about screens, run against the Backend test server with
 * ARouter doing the navigation. setUp starts the backend, starts ARouter on this test's
 * application, signs in and then points ARouter's stored context at that application, in that
 * order. Each click is followed by idling the main looper so that work the click posts has run
 * before the assertions. Web pages are checked through nextPage, which reads the url extra of the
 * WebViewActivity intent the application started. The tests cover the cache size and clearing,
 * feedback and about navigation, logging out, the raw logout call, the about links, the copied
 * number and closing the account.
 */
package com.qihoo.huabao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.data.api.UserLoginApi;
import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.huabao.setting.dialog.ClearCacheDialog;
import com.qihoo.huabao.setting.dialog.DefineLogoutDialog;
import com.qihoo.huabao.setting.dialog.ExitAccountDialog;
import com.qihoo.huabao.setting.dialog.LogoutDialog;
import com.qihoo.netservice.HttpService;
import com.qihoo.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import net.welrolor.BaseResponse;

/** Settings (cache, feedback, about, log out) and About (pages, QQ number, closing the account). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    /**
     * A new application per test, taken in setUp and used for cache files, the clipboard and
     * started intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Backend.signIn();
        pointRouterAt(app);
    }

    /**
     * ARouter keeps the application it was first given; each test has a new one, and pages
     * started without a context go through ARouter's.
     */
    static void pointRouterAt(Application app) throws Exception {
        // The context is a static field of ARouter's internal class, so it is found by name and
        // set with a null target.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs anything the click posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next page started; ARouter starts it from the application when given no context. */
    private String nextPage() {
        // Robolectric's queue hands back each started intent once, so successive calls return
        // pages in the order they were opened; nothing started gives a null and the test fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    /** Runs the main looper (where Retrofit hands results) until the backend's answer logged the user out. */
    private static void awaitLoggedOut() throws InterruptedException {
        // Gives up after ten seconds without failing; callers assert the logged-out state
        // themselves afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (UserInfoLocal.INSTANCE.isLogin() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void settingsShowAndClearTheCacheOpenFeedbackAboutAndLogOut() throws Exception {
        // A 1024 by 1024 byte file, so the settings screen starts by showing 1.00M for the cache.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached.bin"))) {
            out.write(new byte[1024 * 1024]);
        }
        // ARouter starts SettingActivity from this plain activity, and that started intent is then
        // used to build the real screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/setting/SettingActivity").navigation(from);
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView size = settings.findViewById(R.id.tv_setting_clear);
        assertEquals("1.00M", size.getText().toString());

        click(settings, R.id.cl_settings_clear);
        Dialog clear = ShadowDialog.getLatestDialog();
        assertTrue(clear instanceof ClearCacheDialog);
        click(clear, R.id.tv_agree);
        assertFalse(new File(app.getCacheDir(), "cached.bin").exists());
        // The size label is only re-read after three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0.00MB", size.getText().toString());

        click(settings, R.id.cl_settings_feedback);
        assertTrue(nextPage().contains("/mobile/feedback.html?entrance=setting"));
        click(settings, R.id.cl_settings_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.tv_settings_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitAccountDialog);
        // Agreeing in the exit dialog logs out and finishes the screen without waiting on the
        // looper beyond the click's idle.
        click(exit, R.id.tv_agree);
        assertFalse(UserInfoLocal.INSTANCE.isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutReadsTheReplyWithItsDataPayload() throws Exception {
        // Calls the logout endpoint synchronously through the user Retrofit and parses the whole
        // reply, including its data payload, into BaseResponse.
        UserLoginApi api = HttpService.INSTANCE.getUserRetrofit(app).create(UserLoginApi.class);
        BaseResponse<?> reply = api.userExitAccount(new UserLoginApi.UserLoginParams()).execute().body();
        assertEquals(0, reply.code);
    }

    @Test
    public void aboutOpensPagesCopiesTheQqNumberAndClosesTheAccountAfterTheCountdown() throws Exception {
        // Each link below opens a WebViewActivity whose url extra is checked.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.cl_about_official_website);
        assertEquals("https://wallpaper-app.example", nextPage());
        click(about, R.id.cl_about_declare);
        assertTrue(nextPage().endsWith("/license/copyright.html"));
        click(about, R.id.tv_about_user_agreement);
        assertTrue(nextPage().endsWith("/license/agreement.html"));
        click(about, R.id.tv_about_privacy_agreement);
        assertTrue(nextPage().endsWith("/license/privacy.html"));

        click(about, R.id.cl_about_phone);
        // The about row's number must be the first item of the clipboard's primary clip.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(about, R.id.tv_about_close_account);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof LogoutDialog);
        TextView agree = warning.findViewById(R.id.tv_agree);
        // The agree button starts unclickable while the warning counts down; eleven seconds of
        // looper time must be enough for it to become clickable.
        assertFalse(agree.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(agree.isClickable());
        click(warning, R.id.tv_agree);
        Dialog define = ShadowDialog.getLatestDialog();
        assertTrue(define instanceof DefineLogoutDialog);
        click(define, R.id.tv_agree);
        // The close-account reply comes back through Retrofit on the main looper, so the looper is
        // run until the user is logged out.
        awaitLoggedOut();
        assertFalse(UserInfoLocal.INSTANCE.isLogin());
        assertTrue(about.isFinishing());
    }
}
