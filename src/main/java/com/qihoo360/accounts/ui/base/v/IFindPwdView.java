/*
 * Declares the SMS-code step of password recovery: it returns and can fill in the code, returns
 * the new password, starts the countdown and takes send-code and reset-password callbacks.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdView extends IShowCaptchaVerifyView {
    String getSmsCode();

    void fillSmsCodeET(String data);

    String getNewPassword();

    void setSendSmsListener(UserActionCallback sendSmsListener);

    void showSendSmsCountDown120s();

    void setResetPasswordListener(UserActionCallback resetPasswordCallBack);

}
