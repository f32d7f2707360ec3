/*
 * Callbacks for an image-captcha request: the fetched captcha, or an error given by code alone or
 * with its type and message.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.CaptchaData;

/**
 * Outcome of an image-captcha request.
 */
public interface ICaptchaListener {

    void onCaptchaSuccess(CaptchaData captcha);

    void onCaptchaError(int errorCode);

    void onCaptchaError(int errorType, int errorCode, String errorMessage);
}
