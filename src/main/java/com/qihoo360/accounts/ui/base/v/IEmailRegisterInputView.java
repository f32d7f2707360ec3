/*
 * Declares the first email-registration step: it returns the email and protocol state, takes
 * phone-registration and send-code callbacks, supplies a color and jumps to login with a Bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IEmailRegisterInputView extends IShowCaptchaVerifyView {
    void setMobileRegisterAction(UserActionCallback mobileRegisterAction);

    void setSendSmsListener(UserActionCallback sendSmsListener);

    String getEmail();

    public int getRegisterAccountColor();

    void jumpToLoginPage(Bundle data);
    boolean isProtocolChecked();
}
