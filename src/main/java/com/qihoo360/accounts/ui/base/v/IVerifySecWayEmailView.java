package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Verifies the chosen security email with a code sent to it.
 */
public interface IVerifySecWayEmailView {

    public void setVerifyEmail(String email);

    public void setVerifyEmailTips(String tips);

    /**
     * The code the user typed for the email being verified.
     */
    public String getSmsCode();

    public void setSendSmsListener(UserActionCallback listener);

    public void showSendSmsCountDown120s();

    public void setNextActoin(UserActionCallback listener);
}
