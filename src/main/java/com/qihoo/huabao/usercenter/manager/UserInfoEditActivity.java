/*
 * Opens the account SDK's settings page for the stored account and keeps local account data in
 * step with the changes made there. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, decrypts each account update it receives, saves it and copies its Q
 * and T values to preferences. When the settings page returns OK the user info is refreshed from
 * the server before the screen closes; a cancel closes it at once.
 */
package com.qihoo.huabao.usercenter.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.huabao.usercenter.R;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;
import com.qihoo360.accounts.userinfo.settings.SettingListBuilder;
import com.qihoo360.accounts.userinfo.settings.tools.AccountStoreSecurityUtils;
import com.qihoo360.accounts.userinfo.settings.tools.LocalBroadcastHelper;

import app.account.AccountStorage;
import app.stats.StatHelper;
import app.util2.ContextHolder;
import app.util2.PrefsUtils;
import login.settings.LoginConfig;
import ui.activity.FixedOrientationActivity;
import app.account.LoginManager;

public class UserInfoEditActivity extends FixedOrientationActivity {

    public LocalBroadcastHelper broadcastHelper;
    public AccountReceiver accountReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings page is opened only when LoginManager reports no login; the receiver
        // registration and the stat below run in every case.
        if (!LoginManager.getInstance().isLoggedIn()) {
            setContentView(R.layout.activity_route_userinfo_edit);
            openAccountSettings();
        }
        broadcastHelper = LocalBroadcastHelper.getInstance(this);
        accountReceiver = new AccountReceiver();
        broadcastHelper.registerBroadcast(accountReceiver);
        StatHelper.sendEvent(this, "100254", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            UserRepository.INSTANCE.updateUserInfo(() -> finish());
        }
    }

    /**
     * 账号信息修改
     */
    public void openAccountSettings() {
        boolean isGuideGone = LoginConfig.isCodeVoiceEnabled(this);
        QihooAccount account = AccountStorage.loadAccount(this);
        // Without a stored account only a toast appears, and the activity is not finished on this
        // path.
        if (account != null) {
            Bundle bundle = buildSettingsBundle();
            //跳转到设置页
            bundle.putBoolean("qihoo_account_voice_code_enable", isGuideGone);
            // Request code 209; its result is handled in onActivityResult.
            QihooAccountSettingUtils.toQihooAccountSettingPage(this, account, bundle, 209);
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    public Bundle buildSettingsBundle() {
        SettingListBuilder builder = new SettingListBuilder();
        return builder.groupBuilder(builder, 1).
                groupItems(1, 3).group().build();
    }

    public class AccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String values = "";
                // If reading the extra throws, values stays empty and is still passed to the
                // decryptor.
                try {
                    values = intent.getStringExtra(getBroadcastHelper(UserInfoEditActivity.this).getExtraKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QihooAccount qihooAccount = AccountStoreSecurityUtils.decryptQihooAccount(UserInfoEditActivity.this, values);
                // The account is saved and then read back, and preferences are written only when
                // the reload returns an account; QID is not updated here.
                AccountStorage.saveAccount(UserInfoEditActivity.this, qihooAccount);

                QihooAccount account = AccountStorage.loadAccount(UserInfoEditActivity.this);
                if (account != null) {
                    PrefsUtils.putPref("sp_key_user_q", account.mQ);
                    PrefsUtils.putPref("sp_key_user_t", account.mT);
                }
                StatHelper.sendEvent(ContextHolder.appContext, "100255", null);
            }
        }
    }

    /**
     * Lets the inner receiver reach the activity's helper to learn which extra key holds the
     * encrypted account.
     */
    public static LocalBroadcastHelper getBroadcastHelper(UserInfoEditActivity activity) {
        return activity.broadcastHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver is not left registered after the
        // activity is destroyed.
        broadcastHelper.unregisterBroadcast(accountReceiver);
    }
}
