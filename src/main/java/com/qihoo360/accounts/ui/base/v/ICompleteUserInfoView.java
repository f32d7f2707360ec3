/*
 * Declares the SMS step of completing user info: beyond IShowCaptchaVerifyView it returns the
 * entered code and password, toggles the password area by a boolean, starts the code countdown and
 * takes send-code and completion callbacks.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoView extends IShowCaptchaVerifyView  {
    /**
     * 发送短信验证码
     *
     * @param sms
     */
    void setSendSmsCodeListener(UserActionCallback sms);

    String getSmsCode();
    /**
     * 设置密码界面的显示
     *
     * @param visibility
     */
    void showPasswordView(boolean visibility);

    void showSmsCountdown();

    /**
     * 获取密码
     *
     * @return
     */
    String getPassword();

    void setCompleteUserInfoListener(UserActionCallback listener);

}
