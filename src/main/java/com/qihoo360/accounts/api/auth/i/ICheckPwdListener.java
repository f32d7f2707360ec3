package com.qihoo360.accounts.api.auth.i;

/** The result of a password strength check (CheckPwd). */
public interface ICheckPwdListener {
    void onSuccess();

    /**
     * A failure comes with its kind, a code and the text to show.
     */
    void onError(int errorType, int errorCode, String errorMsg);
}
