package com.qihoo360.accounts.ui.base;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

/**
 * The caller's callback, handed to the pages in the bundle under "qihoo_account_callback_listener".
 * A handler returns true when it has handled the result itself.
 */
public interface IAccountListener extends Serializable {
    /**
     * Errors bring the failed request's type, code and message; successes bring the page and the
     * user who signed in.
     */
    boolean handleLoginError(int requestType, int errno, String errMsg);

    boolean handleLoginSuccess(AppViewActivity activity, UserTokenInfo userTokenInfo);

    boolean handleRegisterError(int requestType, int errno, String errMsg);

    boolean handleRegisterSuccess(AppViewActivity activity, UserTokenInfo userTokenInfo);
}
