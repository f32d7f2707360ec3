/*
 * Callbacks for an SMS-code send: success carries the vt token, otherwise an error, a demand for a
 * captcha, or a wrong captcha.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

/**
 * Outcome of an SMS-code send.
 */
public interface ISendSmsCodeListener {

    void onSmsCodeSuccess(DownSmsResultInfo result);

    void onSmsCodeError(int errorType, int errorCode, String errorMessage);

    void onSmsCodeNeedCaptcha();

    void onSmsCodeNeedSlideCaptcha();

    void onSmsCodeWrongCaptcha();
}
