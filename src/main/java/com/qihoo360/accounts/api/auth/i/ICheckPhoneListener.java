package com.qihoo360.accounts.api.auth.i;

/**
 * Outcome of a phone-number check.
 */
public interface ICheckPhoneListener {

    void onSuccess();

    /**
     * Neither success nor a known error: the check gave no verdict.
     */
    void onResultUnKnow();

    void onError(int errorType, int errorCode, String errorMessage);
}
