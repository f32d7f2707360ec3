/*
 * Declares the phone-entry step of completing user info: beyond IShowCaptchaVerifyView it returns
 * the phone number and country code, shows a chosen country, opens country selection and registers
 * send-code, country-selection and jump callbacks.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoInputView extends IShowCaptchaVerifyView {
    void setSendSmsCodeListener(UserActionCallback callback);

    String getPhoneNumber();

    String getCountryCode();

    void showCountry(String countryCode, String cName);

    void showCountrySelectView(boolean isFocus);

    void setSelectCountryListener(UserActionCallback callback);

    void setJumpClickListener(UserActionCallback callback);

    void setJumpBtnVisibility(int visibility);
}
