/*
 * Declares the phone-binding screen: it exposes the phone number, country code, SMS code, captcha
 * and captcha visibility, takes callbacks for sending the code, binding and choosing a country,
 * and accepts updates for the chosen country, a filled-in code, the phone number, the countdown
 * and the button state.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IBindMobileView {
    void setSendSmsListener(UserActionCallback sendSmsListener);

    void showSendSmsCountDown120s();

    String getPhoneNumber();

    String getSmsCode();

    void setBindMobileListener(UserActionCallback bindMobileListener);

    boolean isCaptchaVisiable();

    void showCaptcha(Bitmap img, UserActionCallback callback);

    String getCaptcha();

    String getCountryCode();

    /**
     * 显示选择地区界面
     */
    public void showCountrySelectView(boolean isFocus);


    public void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void fillSmsCodeET(String data);

    public void setBtnEnable(Boolean enable);

    public void setPhoneNumber(String phoneNumber);
}
