/*
 * Logs in a fresh account through SettingPagesTest.logIn, saves it with AccountStorage, and then
 * drives UserInfoEditActivity and the SDK's settings pages. The first test opens the settings list
 * from the edit page and renames the account on the nickname page, then feeds that page's result
 * back so the list shows the new name. The second renames through SettingModifyNickname directly
 * and stores the renewed Q and T. It then checks that an OK result reaching UserInfoEditActivity
 * makes the backend user take the new nickname. The third opens the settings with the default list
 * and checks that logging out finishes it with the logout flag set.
 */
package com.qihoo.huabao.usercenter.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyNickname;
import com.qihoo360.accounts.ui.v.SmsLoginScreensTest;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSetNicknameActivity;
import com.qihoo360.accounts.userinfo.settings.a.QihooAccountSettingsActivity;
import com.qihoo360.accounts.userinfo.settings.a.SettingPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.account.AccountStorage;
import app.account.LoginManager;
import app.util2.ContextHolder;
import app.util2.PrefsUtils;
import servers.StubServers;

/** Edit user info from the mine screen: the account settings list, a nickname change (and the backend user taking it), log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoEditActivityTest {

    private Application app;
    /**
     * Set in setUp for each test from the logged-in token, and used to build Q, T, the QID and the
     * expected nickname.
     */
    private QihooAccount account;

    @After
    public void tearDown() {
        QHStatManager.setStatListener(null);
    }

    @Before
    public void setUp() throws Exception {
        // The stat listener is set through a static method and is cleared again in tearDown.
        QHStatManager.setStatListener(new SmsLoginScreensTest.NoStats());
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        LoginManager.instance = null;
        ClientAuthKey.initialize(app, "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        // The number is +86136 followed by eight digits: 10000000 plus a random int from 0 to
        // 89999998, so 10000000 up to 99999998, which gives a new account on most runs.
        UserTokenInfo user = SettingPagesTest.logIn("+86136" + (10000000 + (int) (Math.random() * 89999999)));
        account = user.toQihooAccount();
        AccountStorage.saveAccount(app, account);
    }

    /** The list row whose title is the given text. */
    private static View row(Activity settings, String title) {
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // An exact 1080 by 4000 measure and layout make the RecyclerView create views for every
        // row that fits. Rows below that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.setting_item_title);
            // Rows with no title view are matched by their button text instead.
            t = t != null ? t : list.getChildAt(i).findViewById(R.id.setting_item_button);
            // contentEquals compares against the CharSequence directly. If no row matches, the
            // method returns null.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.setting_item_content)).getText().toString();
    }

    @Test
    public void editInfoOpensTheSettingsAndANewNicknameShowsInTheList() throws Exception {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(QihooAccountSettingsActivity.class.getName(), started.getComponent().getClassName());

        QihooAccountSettingsActivity settings = Robolectric.buildActivity(QihooAccountSettingsActivity.class, started).setup().get();
        // Both the nickname row and its content are polled, since the row can be present before it
        // shows the account's nickname.
        SettingPagesTest.await(() -> row(settings, "昵称") != null && content(row(settings, "昵称")).equals(account.getNickName()));
        assertTrue(row(settings, "头像") != null);
        assertEquals(null, row(settings, "性别"));

        row(settings, "昵称").performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        QihooAccountSetNicknameActivity nickname = Robolectric.buildActivity(QihooAccountSetNicknameActivity.class, page).setup().get();
        ((EditText) nickname.findViewById(R.id.input_name_et)).setText("改名" + account.mQID);
        Thread.sleep(1001);
        nickname.findViewById(R.id.qihoo_accounts_top_right).performClick();
        SettingPagesTest.await(nickname::isFinishing);
        // The nickname page's own result code and Intent are passed to the settings page, as the
        // system would deliver them.
        shadowOf(settings).receiveResult(page, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        SettingPagesTest.await(() -> content(row(settings, "昵称")).equals("改名" + account.mQID));
    }

    @Test
    public void theSettingsOkResultBringsTheAccountsNewNicknameToTheBackendUser() throws Exception {
        PrefsUtils.putPref("sp_key_user_q", account.mQ);
        PrefsUtils.putPref("sp_key_user_t", account.mT);
        Backend.login();
        // Appending the QID gives each account a nickname of its own.
        String nick = "山野看客" + account.mQID;
        String[] qt = new String[2];
        // The other callbacks do nothing. A failed or occupied rename therefore leaves qt[1] null,
        // and the wait below never succeeds.
        new SettingModifyNickname().request(app, account.mQ, account.mT, nick, new SettingModifyNickname.IModifyNicknameListener() {
            @Override public void onStart() { }
            @Override public void onSuccess(String q, String t) { qt[0] = q; qt[1] = t; }
            @Override public void onOccupied(String message, List<String> nicknames) { }
            @Override public void onError(int module, int errNo, String errMsg, RpcResponseInfo info) { }
        });
        SettingPagesTest.await(() -> qt[1] != null);
        // the account receiver keeps the renewed Q/T
        PrefsUtils.putPref("sp_key_user_q", qt[0]);
        PrefsUtils.putPref("sp_key_user_t", qt[1]);

        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // The page the edit activity started is answered with RESULT_OK and an empty Intent. The
        // activity then finishes, and the backend user is read back.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        SettingPagesTest.await(edit::isFinishing);
        AtomicReference<UserInfo> info = new AtomicReference<>();
        UserRepository.INSTANCE.getUserInfo(info::set);
        assertEquals(nick, Backend.await(info).getInfo().getNickname());
    }

    @Test
    public void logOutLeavesTheSettingsWithTheLoggedOutResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare host Activity only gives the settings page something to be started from, here
        // with request code 1 and the default settings list.
        QihooAccountSettingUtils.toQihooAccountSettingPage(host, account, QihooAccountSettingUtils.getDefaultSettingsList(), 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        QihooAccountSettingsActivity settings = Robolectric.buildActivity(QihooAccountSettingsActivity.class, started).setup().get();
        SettingPagesTest.await(() -> row(settings, "退出登录") != null);
        row(settings, "退出登录").performClick();
        SettingPagesTest.await(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("qihoo_account_setting_logout", false));
        // The page is finishing with its result set but has not been destroyed.
        assertFalse(settings.isDestroyed());
    }
}
