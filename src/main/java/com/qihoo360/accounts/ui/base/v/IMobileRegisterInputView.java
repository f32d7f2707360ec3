/*
 * Declares the first phone-registration step: it returns the phone number, country code and
 * protocol state, takes callbacks for sending the code, choosing a country and the
 * email-registration link, updates and opens country selection, supplies a color and jumps to
 * login with a Bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMobileRegisterInputView extends IShowCaptchaVerifyView {
    void setSendSmsListener(UserActionCallback sendSmsListener);

   
    void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    public String getPhoneNumber();

    public String getCountryCode();

    public void showEmailRegisterLink(UserActionCallback emailRegisterAction);

    public int getRegisterAccountColor();
    
    boolean isProtocolChecked();

    /**
     * 显示选择地区界面
     */
    public void showCountrySelectView(boolean isFocus);


    void jumpToLoginPage(Bundle data);
}
