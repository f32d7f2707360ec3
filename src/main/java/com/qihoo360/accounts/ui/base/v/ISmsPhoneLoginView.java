/*
 * Declares the SMS login page to its caller. The caller sets the send-code, login and country
 * callbacks and prefills the last phone used. On each action it reads back the country code,
 * number, SMS code and captcha, and checks whether the protocol box is ticked.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Phone number and SMS code on one page, with an image captcha when the server asks for one.
 */
public interface ISmsPhoneLoginView {
    String getCountryCode();

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getSmsCode();

    String getCaptcha();

    void fillSmsCode(String smsCode);

    void showCaptcha(Bitmap captcha, UserActionCallback refreshCaptchaAction);

    void showSendSmsCountDown120s();

    boolean isProtocolChecked();

    void setCountryAction(UserActionCallback countryAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void showCountrySelectView(boolean isShow);

    void setLastLoginPhoneNumber(String countryCode, String countryName, String phone);

    void setSendSmsListener(UserActionCallback sendSmsListener);

    void setLoginListener(UserActionCallback loginListener);
}
