/*
 * Drives the SDK's registration pages inside a Robolectric-built FullScreenAddAccountActivity and
 * checks the result it hands back. Each test picks its first page through Intent extras, types
 * into the views and clicks. Each test then polls with await while the main looper is drained,
 * because sending codes and registering go through StubServers. The codes the server sent are read
 * back from AccountsServer, and each test finishes by asserting on the activity's result Intent
 * and on the phone number PhoneLastLoginSaver kept. setUp must run before any page is built,
 * because it installs the stats listener, starts the servers and initializes ClientAuthKey.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.widget.Sidebar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import servers.AccountsServer;
import servers.StubServers;

/** Registration through the SDK's own pages: by mobile (number -> SMS code and password), by
 * email (address -> mailed code and password), and the country picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegisterScreensTest {

    @Before
    public void setUp() {
        // The stats listener is replaced with the no-op one from SmsLoginScreensTest, so page
        // events and errors are dropped rather than reaching a stats backend.
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
    }

    @After
    public void tearDown() {
        // Clears the listener so that no later test class inherits this one.
        QHStatManager.setStatListener(null);
    }

    /**
     * Polls up to 300 times, draining the main looper's queued tasks and sleeping 10 ms each
     * round, which is about three seconds at most. It returns silently when time runs out, so the
     * caller's next assertion is what detects a page that never arrived. await(() -> false) always
     * runs the full 300 rounds, which gives a request whose failure changes nothing visible the
     * time to come back.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens the activity on the named page with the agreement checkbox already ticked and oversea
     * support on, so that clicks are not stopped by the checkbox.
     */
    private static FullScreenAddAccountActivity start(String page) {
        Intent intent = new Intent()
                .putExtra("qihoo_account_first_page", page)
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true)
                .putExtra("support_oversea_type", true);
        return Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
    }

    /** Fills the code and password of the second page and submits them. */
    private static void submit(FullScreenAddAccountActivity activity, String code) {
        EditText codeInput = activity.findViewById(R.id.qihoo_accounts_sms_code);
        // The code field's grandparent is the code page. The password and the button are looked up
        // from it because the number page also holds a view with id register_btn, and looking it
        // up from the activity could return that one.
        View page = (View) codeInput.getParent().getParent();
        codeInput.setText(code);
        ((EditText) page.findViewById(R.id.qihoo_accounts_password)).setText("reg12345");
        page.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void registersByMobileAndRefusesAWrongCode() throws Exception {
        FullScreenAddAccountActivity activity = start("qihoo_account_mobile_register_input");
        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("13912340001");
        activity.findViewById(R.id.register_btn).performClick();
        // The code page exists only after the server has accepted the number and sent a code, so
        // its code field doing so is the signal that it is ready.
        await(() -> activity.findViewById(R.id.qihoo_accounts_sms_code) != null);
        String code = AccountsServer.lastSmsCode("+8613912340001");
        assertNotNull("the code page opens once the code is sent", code);

        // This always builds a code that differs from the real one: if the sent code is 000000 it
        // submits 000001, and otherwise it submits 000000.
        submit(activity, code.equals("000000") ? "000001" : "000000");
        await(() -> false);
        // A full await has passed, so the activity not finishing means the refusal was final.
        assertFalse("a wrong code is refused", activity.isFinishing());

        submit(activity, code);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The returned account is the number with country prefix, the first three and the last
        // three digits, and the middle five replaced by stars.
        assertEquals("+86139*****001", account.mAccount);
        assertNotNull(account.mQ);
        // The bare number, without +86, is saved for the next login.
        assertEquals("13912340001", new PhoneLastLoginSaver(activity).getData().getPhoneNumber());
    }

    @Test
    public void aRegisteredMobileGetsNoCode() throws Exception {
        FullScreenAddAccountActivity activity = start("qihoo_account_mobile_register_input");
        ((EditText) activity.findViewById(R.id.qihoo_accounts_phone_et)).setText("13800000000");
        activity.findViewById(R.id.register_btn).performClick();
        // Waits the full three seconds, then checks both that no code page appeared and that the
        // server recorded no code for the number.
        await(() -> false);
        assertNull(activity.findViewById(R.id.qihoo_accounts_sms_code));
        assertNull(AccountsServer.lastSmsCode("+8613800000000"));
    }

    @Test
    public void registersByEmail() throws Exception {
        FullScreenAddAccountActivity activity = start("qihoo_account_email_register_input");
        ((EditText) activity.findViewById(R.id.qihoo_accounts_auto_complete_input)).setText("reg@example.com");
        activity.findViewById(R.id.register_btn).performClick();
        await(() -> activity.findViewById(R.id.qihoo_accounts_sms_code) != null);

        submit(activity, AccountsServer.lastEmailCode("reg@example.com"));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(account.mQ);
    }

    @Test
    public void registerLinkOpensTheWayChosenThroughTheBuilder() throws Exception {
        // The builder's extras replace the raw keys: the login page comes first, and the email
        // registration option and the preferred registration way are set through the builder.
        Intent intent = new Intent().putExtras(new AccountLoginParamsBuilder().firstPage("qihoo_account_login_view")
                .hasEmailRegister(65280).setPriRegWay("pri_email_reg").build());
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        activity.findViewById(R.id.qihoo_accounts_register_link).performClick();
        await(() -> activity.findViewById(R.id.register_btn) != null);
        // The page reached is identified by its buttons: it offers a switch to mobile registration
        // and none to email.
        assertNotNull("the email page opens", activity.findViewById(R.id.mobile_register_btn));
        assertNull(activity.findViewById(R.id.email_register_btn));
    }

    @Test
    public void countryListAndSidebarPickACountry() throws Exception {
        FullScreenAddAccountActivity activity = start("qihoo_account_mobile_register_input");
        activity.findViewById(R.id.country_code_layout).performClick();
        ListView list = activity.findViewById(R.id.qihoo_accounts_select_country_list);
        await(() -> list.getAdapter().getCount() > 0);

        // the sidebar lists the letters (not the first, popular group); touching a letter shows it
        Sidebar sidebar = activity.findViewById(R.id.side_bar);
        await(() -> sidebar.getHeight() > 0);
        // Draws the sidebar once into an offscreen bitmap the size of its laid-out view, so that
        // its drawing code runs before the touch is sent.
        sidebar.draw(new Canvas(Bitmap.createBitmap(sidebar.getWidth(), sidebar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The height is split into nine equal rows; y = 1.5 rows is the middle of the second row,
        // which the assertion expects to show D.
        float slot = sidebar.getHeight() / 9f;
        long now = SystemClock.uptimeMillis();
        sidebar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, slot * 1.5f, 0));
        assertEquals("D", ((TextView) activity.findViewById(R.id.touch_char)).getText().toString());

        // picking a country row hands it back to the number page
        int hk = -1;
        // Scans every row and keeps the last one whose code is +852. hk stays -1 if there is none,
        // and then the click below picks no valid row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+852".equals(((Country) list.getAdapter().getItem(i)).getCountryCode())) {
                hk = i;
            }
        }
        list.performItemClick(null, hk, hk);
        // The picker page closing is what signals that the choice was handed back to the number
        // page.
        await(() -> activity.findViewById(R.id.qihoo_accounts_select_country_list) == null);
        assertTrue(((TextView) activity.findViewById(R.id.qihoo_accounts_country_code)).getText().toString().contains("852"));
    }

    @Test
    public void webViewPageShowsTheAgreement() {
        Intent intent = new Intent()
                .putExtra("qihoo_account_first_page", "qihoo_account_web_view")
                .putExtra("url", "https://i.360.cn/reg/protocol")
                .putExtra("title", "用户协议");
        FullScreenAddAccountActivity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // the page is asked for in the app's language, naming the app
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must be the given address with a query string added, and that query must
        // carry the client id passed to ClientAuthKey in setUp.
        assertTrue(loaded, loaded.startsWith("https://i.360.cn/reg/protocol?") && loaded.contains("src=YOUR_CLIENT_ID"));
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.qihoo_accounts_top_title)).getText().toString());
    }
}
