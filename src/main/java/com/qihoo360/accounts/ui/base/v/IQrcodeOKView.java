/*
 * Declares the QR-code login confirmation screen as one show call per state: loading, content,
 * user info, not logged in, expired code, missing user info, authorization and other errors. Two
 * further calls leave for the login page or the phone-binding page, each with a request code.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/** The QR-code login confirmation screen: one state at a time, its button running the callback. */
public interface IQrcodeOKView {

    void showLoading();

    void showContentView();

    void showUserInfo(String username, QihooAccount account);

    void showNotLoginView(UserActionCallback callback);

    void showQrcodeExpire(UserActionCallback callback);

    void showLackUserInfoView(String errorMsg, UserActionCallback callback);

    void showOathView(String username, QihooAccount account);

    void showOtherErrorPage(String msg, UserActionCallback callback);

    void toLoginPage(IAccountListener listener, int requestCode);

    void toBindPhonePage(QihooAccount account, BindMobileActionCallback callback, int requestCode);
}
