/*
 * Declares the email-entry step of completing user info, adding to IShowCaptchaVerifyView the
 * email, a send-code callback, a jump callback and the jump button's visibility.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoEmailInputView extends IShowCaptchaVerifyView {
    void setSendSmsCodeListener(UserActionCallback callback);

    String getEmail();

    void setJumpClickListener(UserActionCallback callback);

    void setJumpBtnVisibility(int visibility);
}
