/*
 * Declares the second email-registration step, returning the code and new password, taking
 * register and send-code callbacks, supplying a color and starting the countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IEmailRegisterView extends IShowCaptchaVerifyView {
    String getSmsCode();

    String getNewPassword();

    void setRegisterAction(UserActionCallback registerAction);

    void setSendSmsListener(UserActionCallback sendSmsListener);

    public int getRegisterAccountColor();

    void showSendSmsCountDown120s();
}
