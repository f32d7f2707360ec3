/*
 * Callbacks for a registration: success with the new user, a plain error, or a request for an
 * image or slide captcha, or a wrong captcha.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/** The outcome of a registration (DownSmsRegister, EmailRegister). */
public interface IRegisterListener {
    void onRegSuccess(UserTokenInfo info);

    void onRegError(int errorType, int errorCode, String errorMsg);

    void onRegNeedCaptcha();

    void onRegNeedSlideCaptcha();

    void onRegWrongCaptcha(int errorType, int errorCode, String errorMsg);
}
