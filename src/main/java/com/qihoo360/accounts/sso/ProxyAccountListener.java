/*
 * Wraps the caller's IAccountListener so that successful logins and registrations are also
 * recorded with the SSO service before being passed on. Errors pass straight through. Every
 * callback returns false when no original listener was given, and otherwise returns whatever the
 * original returns. SsoAccountLogin puts an instance of this into the launch bundle in place of
 * the caller's listener.
 */
package com.qihoo360.accounts.sso;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.sso.cli.QihooSsoAPI;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;

public class ProxyAccountListener implements IAccountListener {

    private QihooSsoAPI mSsoAPI;
    private IAccountListener mOriginalListener;

    public ProxyAccountListener(QihooSsoAPI ssoApi, IAccountListener originalListener) {
        mSsoAPI = ssoApi;
        mOriginalListener = originalListener;
    }

    /**
     * Converts the token info to an account and strips a leading "+86" from the account name, then
     * trims. For example, "+86 abc" gives " abc" after substring(3) and "abc" after trim. The
     * prefix check runs before trimming, so a name with leading spaces is left as is.
     */
    private QihooAccount replaceShowName(UserTokenInfo userTokenInfo) {
        QihooAccount account = userTokenInfo.toQihooAccount();
        if (account.mAccount.startsWith("+86")) {
            account.mAccount = account.mAccount.trim().substring(3).trim();
        }
        return account;
    }

    @Override
    public boolean handleLoginError(int from, int errno, String errmsg) {
        if (mOriginalListener != null) {
            return mOriginalListener.handleLoginError(from, errno, errmsg);
        } else {
            return false;
        }
    }

    @Override
    public boolean handleLoginSuccess(AppViewActivity act, UserTokenInfo userTokenInfo) {
        // Attaches the rewritten account before notifying the original listener, so the SSO store
        // is updated even when the original reports the event as handled.
        if (mSsoAPI != null) {
            mSsoAPI.attachAccount(replaceShowName(userTokenInfo));
        }
        if (mOriginalListener != null) {
            return mOriginalListener.handleLoginSuccess(act, userTokenInfo);
        } else {
            return false;
        }
    }

    @Override
    public boolean handleRegisterError(int from, int errno, String errmsg) {
        if (mOriginalListener != null) {
            return mOriginalListener.handleRegisterError(from, errno, errmsg);
        } else {
            return false;
        }
    }

    @Override
    public boolean handleRegisterSuccess(AppViewActivity act, UserTokenInfo userTokenInfo) {
        if (mSsoAPI != null) {
            mSsoAPI.attachAccount(replaceShowName(userTokenInfo));
        }
        if (mOriginalListener != null) {
            return mOriginalListener.handleRegisterSuccess(act, userTokenInfo);
        } else {
            return false;
        }
    }

}
