/*
 * Declares the SMS verification step for a phone: it is given the phone number, returns the code
 * and captcha, takes send-code and login callbacks, fills in a code, starts the countdown, shows a
 * captcha and reports protocol state.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISmsPhoneVerifyView {
    void setPhoneNumber(String phoneNumber);

    void setSendSmsListener(UserActionCallback sendSmsCallback);

    void setLoginListener(UserActionCallback loginAction);

    public void showSendSmsCountDown120s();

    public String getSmsCode();

    void fillSmsCode(String data);

    boolean isProtocolChecked();

    public String getCaptcha();

    public void showCaptcha(Bitmap img, UserActionCallback callback);
  

}
