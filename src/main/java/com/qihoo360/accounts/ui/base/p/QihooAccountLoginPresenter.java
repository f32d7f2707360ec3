/*
 * Drives the account-and-password login page. On creation it loads the locally saved accounts and
 * drops those whose QID contains an asterisk. It can also prefill or submit credentials passed in
 * the arguments bundle, which another page builds with generateAutoLoginBundle; when the account,
 * the password and the flag are all present, onCreate calls doCommandLogin directly. A successful
 * login stores the user's QID in the same local account store opened in onCreate, records this
 * page's platform tag in two places, and notifies the view before the base class handles the
 * token. Page start and page end statistics bracket onCreate and onDestroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.base.common.DefaultLocalAccounts;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;

import java.util.ArrayList;
import java.util.List;

public class QihooAccountLoginPresenter extends
        BasePasswordLoginPresenter<IAccountLoginView> {
    /**
     * Argument keys read in onCreate and written by generateAutoLoginBundle, so both sides must
     * use the same strings.
     */
    public static final String KEY_AUTO_LOGIN_ACCOUNT = "_quc_subpage_auto_login_account";
    public static final String KEY_AUTO_LOGIN_PWD = "_quc_subpage_auto_login_pwd";
    public static final String KEY_AUTO_LOGIN = "_quc_subpage_auto_login";

    /**
     * Created in onCreate; onSuccess checks it for null, so a success that arrives before onCreate
     * skips saving the account.
     */
    private DefaultLocalAccounts mDefaultLocalAccounts;

    @Override
    public void doCommandCaptcha() {
        // Passes the current account and password on to the captcha page, so the user does not
        // have to type them again.
        Bundle bundle = PwdCaptchaVerifyPresenter.generateArgs(null, "", mView.getAccount(), mView.getPassword());
        //360账号不用覆盖
        bundle.putBoolean("qihoo_account_be_cover", false);
        bundle.putBoolean("qihoo_account_find_password_enter_enable", mFindPwdEnterEnable);
        bundle.putString("qihoo_accounts_account_find_pwd_first_way", mPriFindPwdWay);
        mView.showCaptchaView(bundle);
    }


    /**
     * 过滤帐号：掩码帐号
     */
    private QihooAccount[] filterAccounts(QihooAccount[] originalItems) {
        if (originalItems == null) {
            return null;
        }
        List<QihooAccount> items = new ArrayList<QihooAccount>();
        for (QihooAccount item : originalItems) {
            // Accounts whose QID holds an asterisk are masked and are dropped. For example, QIDs
            // "123" and "1**4" leave only "123". A null input returns null rather than an empty
            // array.
            if (!item.mQID.contains("*")) {
                items.add(item);
            }
        }
        QihooAccount[] filteredItems = items
                .toArray(new QihooAccount[items.size()]);
        return filteredItems;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        QHStatManager.getInstance().onPageStart("login_account_page");
        mDefaultLocalAccounts = new DefaultLocalAccounts();
        // onSuccess writes to this same instance, so saved accounts are read and added under one
        // store name.
        mDefaultLocalAccounts.setSpName("C30E7C20E6EACF818767E41CD72EADD8");
        //是否需要展现上次登录过的帐号
        QihooAccount[] items = mDefaultLocalAccounts.getSavedAccounts(mActivity);
        boolean show_last_account = icicle.getBoolean("show_last_account");
        LastLoginPlatformSaver saver = new LastLoginPlatformSaver(mActivity);
        // The last-login hint is shown only when the previous login used this page's platform tag,
        // which is the same value onSuccess saves.
        if ("default_360".equals(saver.getData())) {
            mView.showLastLoggedAccount(show_last_account);
        }
        mView.updateSavedAccounts(filterAccounts(items));

        //处理自动填充账号
        try {
            String account = icicle.getString(KEY_AUTO_LOGIN_ACCOUNT);
            String password = icicle.getString(KEY_AUTO_LOGIN_PWD);
            boolean autoLogin = icicle.getBoolean(KEY_AUTO_LOGIN);
            // An account alone fills its field and moves focus to the password. A password is
            // filled only together with an account. Login starts only when both are non-empty and
            // the flag is true.
            if (!TextUtils.isEmpty(account)) {
                mView.setAccount(account);
                mView.focusPasswordView();
            }
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                mView.setPassword(password);
            }
            if (autoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                doCommandLogin();
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    public static Bundle generateAutoLoginBundle(String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AUTO_LOGIN_ACCOUNT, account);
        bundle.putString(KEY_AUTO_LOGIN_PWD, password);
        bundle.putBoolean(KEY_AUTO_LOGIN, true);
        return bundle;
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_account_page");
    }

    @Override
    public void onSuccess(UserTokenInfo userInfo) {
        // Only the QID from the token is kept; the other constructor fields are fixed placeholder
        // strings.
        if (mDefaultLocalAccounts != null && !TextUtils.isEmpty(userInfo.u)) {
            QihooAccount account = new QihooAccount("noused", userInfo.u, "noused", "noused", false, null);
            mDefaultLocalAccounts.addAccount(mActivity, account);
        }
        LastLoginPlatformSaver saver = new LastLoginPlatformSaver(mActivity);
        saver.saveData("default_360");
        if (mView != null) {
            mView.onLoginSuccess();
        }
        // The view is told of success before the base class processes the token, and the account
        // type is saved last.
        super.onSuccess(userInfo);
        QAccountInfoLocalManager localManager = new QAccountInfoLocalManager(mActivity);
        localManager.saveLoginedAccountType("default_360");
    }
}
