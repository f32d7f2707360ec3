/*
 * Declares the email-code step of completing user info: on top of IShowCaptchaVerifyView it
 * supplies the emailed code, takes send-code and completion callbacks, and starts the countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoEmailView extends IShowCaptchaVerifyView {
    /**
     * 发送邮件验证码
     *
     * @param sendsms
     */
    void setSendSmsCodeListener(UserActionCallback sendsms);

    String getEmailSmsCode();

    void showSmsCountdown();

    void setCompleteUserInfoListener(UserActionCallback callback);
}
