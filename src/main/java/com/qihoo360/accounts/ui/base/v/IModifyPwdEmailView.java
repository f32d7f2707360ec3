/*
 * Declares the change-password-by-email screen: it returns the current email, emailed code, new
 * password and captcha, reports captcha visibility and isBindEmail as a boxed Boolean, and takes a
 * back listener plus send-code and reset-password callbacks. Its outputs set the email, start the
 * countdown, show a captcha and enable the button.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyPwdEmailView {

    public String getCurrentEmail();

    public void setEmail(String email);

    public void showSendSmsCountDown120s();

    public void setOnTitleBarBackClickListener(View.OnClickListener onTitleBarBackClickListener);

    public void setSendEmailSmsListener(UserActionCallback sendEmailSmsListener);

    public void setResetPasswordListener(UserActionCallback resetPasswordListener);

    public String getNewPassword();

    public String getEmailSmsCode();

    public boolean isCaptchaVisiable();

    public String getCaptcha();

    public Boolean isBindEmail();

    public void showCaptcha(Bitmap img, UserActionCallback callback);

    public void setBtnEnable(Boolean enable);

}
