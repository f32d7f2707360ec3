/*
 * Declares the email-entry step of password recovery, returning the email and taking callbacks for
 * other ways and for sending the email code.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdOtherInputView extends IShowCaptchaVerifyView {
    void setOtherWaysAction(UserActionCallback otherWaysAction);

    void setSendEmailSmsListener(UserActionCallback sendEmailSmsListenerCallback);

    String getEmail();
}
