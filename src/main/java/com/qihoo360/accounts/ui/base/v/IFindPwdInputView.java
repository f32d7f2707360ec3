/*
 * Declares the phone-entry step of password recovery: it returns the phone number and country
 * code, opens and updates country selection, and takes callbacks for country choice, other ways
 * and sending the code.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdInputView extends IShowCaptchaVerifyView {
    String getPhoneNumber();

    String getCountryCode();

    void setCountryAction(UserActionCallback countryIndexAction);

    void updateSelectedCountryInfo(String countryCode,String countryName);

    void setOtherWaysAction(UserActionCallback otherWaysAction);

    void setSendSmsListener(UserActionCallback sendSmsListenerCallback);

    public void showCountrySelectView(boolean isFocus);


}
