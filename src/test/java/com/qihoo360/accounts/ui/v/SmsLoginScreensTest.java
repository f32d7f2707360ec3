/*
 * Drives the SDK's login pages in a Robolectric-built FullScreenAddAccountActivity: SMS code,
 * phone with password, account with password, the full-screen logo, the title bar background and
 * the agreement link. Input is checked locally first, and the tests read a refusal from the latest
 * toast. Accepted input goes to StubServers, and await drains the main looper until the activity
 * finishes or the next page appears. Once logged in, a test reads the QihooAccount from the result
 * Intent. NoStats is shared with RegisterScreensTest. setUp must install it, start the servers and
 * initialize ClientAuthKey before any activity is built.
 */
package com.qihoo360.accounts.ui.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.AccountsServer;
import servers.StubServers;

/** Login through the SDK's own pages: SMS code (phone page -> code page, no code for a number short of
 * +86's eleven digits), phone and password, account and password; the agreement link under them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsLoginScreensTest {

    /** The pages' stats go nowhere here: the stats SDK is not started in this test. */
    public static class NoStats implements QHStatManager.IStatListener {
        /**
         * Every callback is empty, so page starts, page ends, events and errors are all discarded.
         */
        @Override public void onError(Context context, String error) { }
        @Override public void onError(String error) { }
        @Override public void onEvent(Context context, String id, Map<String, String> transmit) { }
        @Override public void onPageEnd(Context context, String pageName) { }
        @Override public void onPageEnd(String pageName) { }
        @Override public void onPageStart(Context context, String pageName) { }
        @Override public void onPageStart(String pageName) { }
    }

    @After
    public void tearDown() {
        // Removes the listener so that it does not outlive this class's tests.
        QHStatManager.setStatListener(null);
    }

    @Before
    public void setUp() {
        // The order matters: the listener is in place before any page reports, and the servers are
        // up before ClientAuthKey and the pages talk to them.
        QHStatManager.setStatListener(new NoStats());
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
    }

    /**
     * Runs at most 300 rounds of draining the main looper and sleeping 10 ms, which is about three
     * seconds. On timeout it just returns and leaves the failure to the following assertion. With
     * () -> false it always waits the full time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void smsCodeLogsInAndAShortNumberOrAWrongCodeIsRefused() throws Exception {
        Intent intent = new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view")
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        // The protocol checkbox is pre-ticked, so a click is judged only on the number and the
        // code.
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();

        // a number too short for +86 is stopped on the page: no code goes out
        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("12345");
        activity.findViewById(R.id.login_btn).performClick();
        // Five digits fail the page's check for +86, so the toast shows the no-number error and no
        // request is sent.
        assertEquals(activity.getString(R.string.qihoo_accounts_valid_phone_error_no_number), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("13912345670");
        PasswordScreensTest.forgetLastClick();
        activity.findViewById(R.id.login_btn).performClick();
        await(() -> activity.findViewById(R.id.qihoo_accounts_sms_code) != null);
        EditText codeInput = activity.findViewById(R.id.qihoo_accounts_sms_code);
        assertNotNull("the code page opens once the code is sent", codeInput);
        String code = AccountsServer.lastSmsCode("+8613912345670");

        // The phone page also has a login_btn, so the button is looked up under the code field's
        // grandparent, the code page, so that it cannot resolve to the phone page's button.
        View loginButton = ((View) codeInput.getParent().getParent()).findViewById(R.id.login_btn);

        // a wrong code is refused and the page stays
        codeInput.setText(code.equals("000000") ? "000001" : "000000");
        loginButton.performClick();
        await(() -> false);
        assertFalse(activity.isFinishing());

        codeInput.setText(code);
        loginButton.performClick();
        // Waits until the login finishes the activity; the assertion after it fails if three
        // seconds pass first.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(account.mQID);
        assertNotNull(account.mQ);
        // the number is kept for the next login
        assertEquals("13912345670", new PhoneLastLoginSaver(activity).getData().getPhoneNumber());
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        Intent intent = new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_phone_pwd_login_view")
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("13800000000");
        // an empty or short password is stopped on the page, each with its own message
        for (String[] refused : new String[][]{{"", "请输入密码"}, {"test1", "密码不能少于6位"}}) {
            ((EditText) activity.findViewById(R.id.qihoo_accounts_password)).setText(refused[0]);
            PasswordScreensTest.forgetLastClick();
            activity.findViewById(R.id.login_btn).performClick();
            // Both cases are rejected on the page, so the toast is already there right after the
            // click without any await.
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) activity.findViewById(R.id.qihoo_accounts_password)).setText("test1234");
        PasswordScreensTest.forgetLastClick();
        activity.findViewById(R.id.login_btn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // the account shows as the masked phone number
        assertEquals("+86138*****000", account.mAccount);
        assertNotNull(account.mQ);
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        Intent intent = new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_login_view")
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.qihoo_accounts_auto_complete_input)).setText("qihootest");
        ((EditText) activity.findViewById(R.id.qihoo_accounts_password)).setText("test1234");
        activity.findViewById(R.id.login_btn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // Unlike a phone login, a plain account name comes back unmasked.
        assertEquals("qihootest", account.mAccount);
    }

    @Test
    public void fullPageFromTheBuilderWithNoIconShowsTheDefaultLogo() {
        // Full screen with a null logo icon, so the page has to fall back to its own default
        // image, which must be visible and have a drawable.
        Intent intent = new Intent().putExtras(new AccountLoginParamsBuilder().isFullScreen(true)
                .logoIcon(null, 0, true).build());
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        ImageView logo = activity.findViewById(R.id.qihoo_accounts_title_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void titleBarTakesABackgroundPicture() throws Exception {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_phone_pwd_login_view");
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        // Reads the activity's map of page views by reflection. Its first value is taken as the
        // phone-password page, which is the only page opened here.
        Field pages = AppViewActivity.class.getDeclaredField("mInitViews");
        pages.setAccessible(true);
        Object page = ((Map<?, ?>) pages.get(activity)).values().iterator().next();
        Field titleBar = PhonePasswordLoginViewFragment.class.getDeclaredField("mTitleBar");
        titleBar.setAccessible(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap is encoded as PNG, and its bytes are passed in a Bundle under the same key
        // handed to updateBackground, which reads the picture from there.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle background = new Bundle();
        background.putByteArray("bar_background", png.toByteArray());
        ((SpecialTitleBar) titleBar.get(page)).updateBackground(background, "bar_background");
        assertNotNull(((ImageView) activity.findViewById(R.id.qihoo_accounts_top_view)).getDrawable());
    }

    @Test
    public void agreementLinkOnTheLoginPageOpensItsWebPage() throws Exception {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view");
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();

        // the layout's agreement line, read as HTML: its first link is the user agreement
        TextView protocol = activity.findViewById(R.id.protocol_content);
        // The agreement line is displayed as spanned text, so its links are ClickableSpans and not
        // separate views.
        Spanned line = (Spanned) protocol.getText();
        ClickableSpan agreement = line.getSpans(0, line.length(), ClickableSpan.class)[0];
        assertEquals("《用户协议》", line.subSequence(line.getSpanStart(agreement), line.getSpanEnd(agreement)).toString());

        // Calls the span's onClick directly, because a real tap would need the layout's text
        // positions.
        agreement.onClick(protocol);
        await(() -> activity.findViewById(R.id.web_view) != null);
        WebView page = activity.findViewById(R.id.web_view);
        assertNotNull("the agreement's web page opens", page);
        String url = shadowOf(page).getLastLoadedUrl();
        // Only the start of the loaded URL is checked: the agreement address with a query string
        // appended.
        assertTrue(url, url.startsWith("https://accounts.example/reg/protocol?"));
    }
}
