/*
 * Declares the change-phone screen, which exposes the current mobile, SMS code, captcha, captcha
 * visibility and country code, and takes a confirm OnClickListener, a title-bar back listener and
 * UserActionCallbacks for sending the code and choosing a country. Its output methods update the
 * country, fill in the code, set the mobile, enable the button, show a captcha or country
 * selection and move on through nextPageAction.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IChangePhoneView {

    public String getCurrentMobile();

    public void setCountryAction(UserActionCallback countryIndexAction);

    public void updateSelectedCountryInfo(String countryCode,String countryName);

    public void showSendSmsCountDown120s();

    public void setOnTitleBarBackClickListener(View.OnClickListener onTitleBarBackClickListener);

    public void setSendSmsListener(UserActionCallback sendSmsListener);

    public void nextPageAction();

    public void setBtnConfirmListener(View.OnClickListener listener);

    public void setBtnEnable(Boolean enable);

    public void fillSmsCodeET(String smsData);

    public String getSmsCode();

    public void setMobile(String mobile);

    public boolean isCaptchaVisiable();

    public String getCaptcha();

    public void showCaptcha(Bitmap img, UserActionCallback callback);

    public String getCountryCode();

    public void showCountrySelectView(boolean isFocus);
}
