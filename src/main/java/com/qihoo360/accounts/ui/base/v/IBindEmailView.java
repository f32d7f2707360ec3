/*
 * Declares the email-binding screen: the caller reads the email, captcha and emailed code from it,
 * registers a UserActionCallback for sending the code and a plain View.OnClickListener for
 * binding, and drives captcha display, button enablement and the countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IBindEmailView {
    String getCurrentEmail();

    String getCaptcha();

    boolean isCaptchaVisiable();

    public void setBtnEnable(Boolean enable);

    void setSendEmailSmsListener(UserActionCallback sendEmailSmsListener);

    String getEmailSmsCode();

    void setBindEmailListener(View.OnClickListener bindEmailListener);

    void showCaptcha(Bitmap img, UserActionCallback callback);

    void showSendSmsCountDown120s();

    void setOnTitleBarBackClickListener(View.OnClickListener onTitleBarBackClickListener);
}
