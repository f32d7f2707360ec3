/*
 * Declares a view that takes a send-code callback, returns the entered captcha, shows a captcha
 * bitmap with a callback, opens a verify view from a Bundle and supplies a color.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICaptchaVerifyView {
    public void setSendSmsListener(UserActionCallback sendSmsListener);

    public String getCaptcha();

    public void showCaptcha(Bitmap img, UserActionCallback callback);

    public void showVerifyView(Bundle viewData);

    public int getRegisterAccountColor();

}
