/*
 * Declares the change-email screen: it returns the current email, emailed code and captcha,
 * reports captcha visibility, and takes a back listener, a send-code callback and a reset
 * OnClickListener. Its outputs set the email, start the countdown, show a captcha, enable the
 * button and restore the screen through resetUI.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyEmailView {

    public String getCurrentEmail();

    public void setEmail(String email);

    public void showSendSmsCountDown120s();

    public void setOnTitleBarBackClickListener(View.OnClickListener onTitleBarBackClickListener);

    public void setSendEmailSmsListener(UserActionCallback sendEmailSmsListener);

    public void setResetEmailListener(View.OnClickListener btnResetEmailListener);

    public String getEmailSmsCode();

    public void resetUI();

    public boolean isCaptchaVisiable();

    public String getCaptcha();

    public void showCaptcha(Bitmap img, UserActionCallback callback);

    public void setBtnEnable(Boolean enable);

}
