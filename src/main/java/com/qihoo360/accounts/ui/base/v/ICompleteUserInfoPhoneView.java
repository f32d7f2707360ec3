/*
 * Declares the phone step of completing user info with the same members as
 * ICompleteUserInfoInputView, except that it does not extend IShowCaptchaVerifyView, so
 * implementations need not provide captcha or verify display.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoPhoneView {

    /* *
     * 发送短信验证码
     *
     * @param sms
     */
    void setSendSmsCodeListener(UserActionCallback sms);

    String getPhoneNumber();

    String getCountryCode();

    /**
     * 显示区号
     *
     * @param countryCode
     * @param cname
     */
    void showCountry(String countryCode, String cname);

    /**
     * 显示选择地区界面
     */
    void showCountrySelectView(boolean isFocus);

    /**
     * 选择地区界面
     *
     * @param selectCountryListener
     */
    void setSelectCountryListener(UserActionCallback selectCountryListener);

    void setJumpClickListener(UserActionCallback jump);

    void setJumpBtnVisibility(int visibility);

}
