/*
 * Drives the multi-account manager page reached from the account settings list. Each test logs in
 * a fresh user, opens settings, clicks the account-management row and builds the manager from the
 * Intent that click started. Further accounts come through the manager's plus button: its login
 * page is run by hand and the result is fed back with receiveResult. The rows and row helpers read
 * the list's child views, marking the front account with a star, so list states compare as
 * strings.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.tools.AccountManageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servers.AccountsServer;
import servers.StubServers;

/** The multi-account manager, opened from the account settings' row, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountManagerTest {

    /**
     * Set by openManager and read by the helpers, so openManager must run before addThroughPlus,
     * rows or row.
     */
    private QihooSetAccountManagerActivity manager;
    /**
     * The Intent that started the manager. It is passed back with receiveResult so the settings
     * page matches the result to its request.
     */
    private Intent toManager;

    @Before
    public void setUp() throws Exception {
        forgetLastClick();
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        ClientAuthKey.initialize(RuntimeEnvironment.getApplication(), "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        // Removes accounts stored by earlier tests, so each test starts from the single account it
        // logs in.
        AccountManageHelper.getInstance(RuntimeEnvironment.getApplication()).clearAllAccounts();
    }

    @After
    public void tearDown() {
        forgetLastClick();
        QHStatManager.setStatListener(null);
    }

    /** The title bar and the login button drop a click within a second of the last one. */
    private static void forgetLastClick() {
        ReflectionHelpers.setStaticField(FastClickUtil.class, "mOldClickTime", 0L);
    }

    /** A new phone+password user; its mobile. */
    private static String newUser() throws Exception {
        // 135 plus an eight-digit suffix from 10000000 to 99999998 makes an eleven-digit mobile.
        // The server gets it with 86 in front and a login name built from it.
        String mobile = "135" + (10000000 + (int) (Math.random() * 89999999));
        AccountsServer.addUser("mgr" + mobile, "mgrpass12", "86" + mobile);
        return mobile;
    }

    /** Logs in a new user on the page the manager's plus button opens and hands its result to the manager. */
    private QihooAccount addThroughPlus() throws Exception {
        String mobile = newUser();
        forgetLastClick();
        // The top-right button opens the login page, and its started Intent must ask for the
        // phone+password page.
        manager.findViewById(R.id.qihoo_accounts_top_right).performClick();
        Intent toLogin = shadowOf(manager).getNextStartedActivity();
        assertEquals("qihoo_account_phone_pwd_login_view", toLogin.getStringExtra("qihoo_account_first_page"));
        AddAccountActivity login = Robolectric.buildActivity(AddAccountActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_phone_et)).setText(mobile);
        ((EditText) login.findViewById(com.qihoo360.accounts.ui.R.id.qihoo_accounts_password)).setText("mgrpass12");
        forgetLastClick();
        login.findViewById(com.qihoo360.accounts.ui.R.id.login_btn).performClick();
        SettingPagesTest.await(login::isFinishing);
        // Delivers the login's result code and data to the manager as the answer to its request.
        // This is how the manager learns of the new account.
        shadowOf(manager).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return shadowOf(login).getResultIntent().getParcelableExtra("data");
    }

    /** The settings list with every row, for an account logged in by phone+password; its manager row clicked. */
    private QihooAccountSettingsActivity openManager(QihooAccount first) throws Exception {
        // A plain host activity launches the settings page, and its shadow records the Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Every settings row is requested so that the account-management row is present, and the
        // protocol box is marked checked.
        Bundle list = QihooAccountSettingUtils.getAllSettingsList();
        list.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        QihooAccountSettingUtils.toQihooAccountSettingPage(host, first, null, list, "PhonePwd", 1);
        QihooAccountSettingsActivity settings = Robolectric.buildActivity(QihooAccountSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        // Polls until a laid-out row carries that title. settingsRow forces a layout on each try.
        SettingPagesTest.await(() -> settingsRow(rows, "帐号管理") != null);
        settingsRow(rows, "帐号管理").performClick();
        toManager = shadowOf(settings).getNextStartedActivity();
        manager = Robolectric.buildActivity(QihooSetAccountManagerActivity.class, toManager).setup().get();
        return settings;
    }

    /**
     * Forcing a measure and layout at 1080 by 4000 pixels makes the list create row views, so
     * getChildCount covers the rows that fit in that height.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Matches the title text exactly. It returns null when no laid-out row has that title, which
     * lets callers poll for the row.
     */
    private static View settingsRow(RecyclerView rows, String name) {
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.setting_item_title);
            if (title != null && name.contentEquals(title.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The manager's rows: the shown name of each, the front one marked with a star. */
    private String rows() {
        ListView list = manager.findViewById(R.id.list_view);
        layout(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.select_item_username);
            if (name != null) {
                // The front account is the one whose select_item_bt view is visible.
                boolean front = list.getChildAt(i).findViewById(R.id.select_item_bt).getVisibility() == View.VISIBLE;
                // Two accounts with the second in front read "A *B": names are joined by one
                // space, and the trailing space is trimmed at the end.
                names.append(front ? "*" : "").append(name.getText()).append(' ');
            }
        }
        return names.toString().trim();
    }

    /**
     * Reads the list's current child views without laying it out again, and returns null when no
     * shown name matches.
     */
    private View row(String name) {
        ListView list = manager.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.select_item_username);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAccountAddedWithThePlusButtonBecomesFrontAndIsHandedBack() throws Exception {
        QihooAccount first = SettingPagesTest.logIn("+86" + newUser()).toQihooAccount();
        QihooAccountSettingsActivity settings = openManager(first);
        // With one account it is the front one, and the capacity text shows room for 9 more.
        assertEquals("*" + first.getNickName(), rows());
        assertEquals("还可添加9个帐号", ((TextView) manager.findViewById(R.id.show_max_add_account)).getText().toString());

        QihooAccount second = addThroughPlus();
        // The added account joins after the first and takes the star, and the capacity text drops
        // to 8.
        assertEquals(first.getNickName() + " *" + second.getNickName(), rows());
        assertEquals("还可添加8个帐号", ((TextView) manager.findViewById(R.id.show_max_add_account)).getText().toString());

        // Back hands the front account out with RESULT_OK. The test then feeds that result to the
        // settings page by hand.
        manager.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(second.mQID, ((QihooAccount) shadowOf(manager).getResultIntent().getParcelableExtra("data")).mQID);
        shadowOf(settings).receiveResult(toManager, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        // the settings page now shows the handed-back account
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        // Polls until the nickname row's content shows the second account's name.
        SettingPagesTest.await(() -> second.getNickName().contentEquals(
                ((TextView) settingsRow(rows, "昵称").findViewById(R.id.setting_item_content)).getText()));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void switchingRefreshesTheOtherAccountAndUnbindingTheLastOneLogsOut() throws Exception {
        QihooAccount first = SettingPagesTest.logIn("+86" + newUser()).toQihooAccount();
        QihooAccountSettingsActivity settings = openManager(first);
        QihooAccount second = addThroughPlus();

        // Clicking the info area of a row that is not in front switches to it. The star moves
        // while the order stays.
        row(first.getNickName()).findViewById(R.id.account_info_layout).performClick();
        SettingPagesTest.await(() -> rows().equals("*" + first.getNickName() + " " + second.getNickName()));

        // Unbinding the account that is not in front removes it and leaves the front one in place.
        row(second.getNickName()).findViewById(R.id.swipe_delete).performClick();
        SettingPagesTest.await(() -> rows().equals("*" + first.getNickName()));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // With one account left, the row's delete action shows a different label.
        assertEquals("退出", ((TextView) row(first.getNickName()).findViewById(R.id.swipe_del_tv)).getText().toString());

        // Removing the last account closes the manager with RESULT_CODE_NO_ACCOUNT and no data.
        // The settings page then sets the logout flag on its own result.
        row(first.getNickName()).findViewById(R.id.swipe_delete).performClick();
        SettingPagesTest.await(manager::isFinishing);
        assertEquals(QihooSetAccountManagerActivity.RESULT_CODE_NO_ACCOUNT, shadowOf(manager).getResultCode());
        shadowOf(settings).receiveResult(toManager, QihooSetAccountManagerActivity.RESULT_CODE_NO_ACCOUNT, null);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("qihoo_account_setting_logout", false));
    }

    @Test
    public void unbindingTheFrontAccountMakesTheOtherOneFront() throws Exception {
        QihooAccount first = SettingPagesTest.logIn("+86" + newUser()).toQihooAccount();
        openManager(first);
        QihooAccount second = addThroughPlus();
        assertEquals(first.getNickName() + " *" + second.getNickName(), rows());

        // Removing the front account passes the star to the one left, and back then returns that
        // account.
        row(second.getNickName()).findViewById(R.id.swipe_delete).performClick();
        SettingPagesTest.await(() -> rows().equals("*" + first.getNickName()));
        manager.onBackPressed();
        assertEquals(first.mQID, ((QihooAccount) shadowOf(manager).getResultIntent().getParcelableExtra("data")).mQID);
    }
}
