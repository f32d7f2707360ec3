/*
 * Declares a code-verification view that takes send-code and login callbacks, starts the
 * countdown, returns the entered code and can fill one in.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISmsVerifyView {
    void setSendSmsListener(UserActionCallback sendSmsCallback);

    void setLoginListener(UserActionCallback loginAction);

    void showSendSmsCountDown120s();

    String getSmsCode();

    void fillSmsCode(String data);

}
