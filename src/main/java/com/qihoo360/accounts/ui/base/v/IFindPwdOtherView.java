/*
 * Declares the email-code step of password recovery: it returns the emailed code and new password,
 * starts the countdown and takes send-code and reset-password callbacks.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdOtherView extends IShowCaptchaVerifyView {
    String getEmailSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void setSendEmailSmsListener(UserActionCallback sendEmailSmsActionCallback);

    void setResetPasswordListener(UserActionCallback resetPasswordcallback);
}
