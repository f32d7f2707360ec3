/*
 * Callbacks for a login attempt: success with the user and its Q and T, a failure with details, or
 * a further step such as a captcha, a dynamic password or email activation.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

/**
 * Outcome of a login.
 */
public interface ILoginListener {

    void onLoginSuccess(UserTokenInfo info);

    void onLoginError(int errorType, int errorCode, String errorMessage, JSONObject errorDetail);

    void onLoginNeedCaptcha();

    void onLoginNeedSlideCaptcha();

    void onLoginWrongCaptcha();

    void onLoginNeedDynamicPwd(int errorCode, String errorMessage, JSONObject errorDetail);

    void onLoginNeedEmailActive(String email, String message);
}
