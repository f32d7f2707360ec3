/*
 * Declares a phone-entry screen for SMS: it returns the country code, phone number and protocol
 * state, takes send-code and country callbacks, updates and opens country selection, fills in the
 * last phone from three strings or a plain number, and moves on by showing an SMS or captcha view
 * from a Bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISmsPhoneView {
    public String getCountryCode();

    public String getPhoneNumber();

    void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setSendSmsListener(UserActionCallback sendSmsCallback);

    /**
     * 显示上次登录的手机号
     */
    public void setLastLoginPhoneNumber(String phone,String regcode,String cname);

    /**
     * 显示选择地区界面
     */
    public void showCountrySelectView(boolean isFocus);

    public void showSMSView(Bundle data);

    public void showCaptchaView(Bundle data);

    public boolean isProtocolChecked();

    public void setPhoneNumber(String phoneNumber);

}
