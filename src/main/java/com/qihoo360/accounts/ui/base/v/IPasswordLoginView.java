/*
 * Declares the base login form: it returns the account, password and captcha, takes the
 * login-button callback, shows a captcha bitmap or a captcha view from a Bundle, and sets the
 * account with a second string.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IPasswordLoginView {

    public String getAccount();

    public String getPassword();

    public String getCaptcha();

    public void setLoginBtnOnClickListener(UserActionCallback listener);

    public void showCaptcha(Bitmap img, UserActionCallback sendCaptchaCallBack);

    public void showCaptchaView(Bundle viewData);

    void setAccount(String info, String type);

}
