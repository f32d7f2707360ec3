/*
 * Declares the second phone-registration step: it returns and can fill in the SMS code, returns
 * the new password, takes send-code and register callbacks, starts the countdown and supplies a
 * color.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMobileRegisterView extends IShowCaptchaVerifyView {

    void setSendSmsListener(UserActionCallback sendSmsListener);

    void fillSmsCodeET(String data);

    void setRegisterAction(UserActionCallback registerAction);

    String getSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();
    
    public int getRegisterAccountColor();
}
