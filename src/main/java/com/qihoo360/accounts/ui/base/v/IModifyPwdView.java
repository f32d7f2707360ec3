/*
 * Declares the mobile password-reset page as a set of calls. The caller hands it callbacks for
 * sending the SMS code, choosing a country, taking other ways and resetting, and fills in the
 * mobile, country and captcha. When those callbacks fire, the caller reads back the mobile,
 * country code, SMS code, captcha and new password. It can also switch the confirm button with a
 * boxed Boolean.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Resets the password through an SMS code sent to the bound mobile, or to a mobile typed in.
 */
public interface IModifyPwdView {

    public void setOtherWaysAction(UserActionCallback callback);

    public void setOnTitleBarBackClickListener(View.OnClickListener listener);

    public void showCountrySelectView(boolean isShow);

    public void updateSelectedCountryInfo(String code, String country);

    public void setCountryAction(UserActionCallback userActionCallback);

    public void showCaptcha(Bitmap captcha, UserActionCallback captchaUserActionCallback);

    public void fillSmsCodeET(String smsCode);

    public String getCaptcha();

    public String getSmsCode();

    public boolean isCaptchaVisiable();

    public Boolean isBindMobile();

    public String getCurrentMobile();

    public String getCountryCode();

    public String getNewPassword();

    public void setMobile(String mobile);

    public void setSendSmsListener(UserActionCallback callback);

    public void showSendSmsCountDown120s();

    public void setResetPasswordListener(UserActionCallback callback);

    public void setBtnEnable(Boolean isEnabled);
}
