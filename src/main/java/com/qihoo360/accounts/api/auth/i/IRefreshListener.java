package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/**
 * Outcome of a user refresh with the Q and T cookies.
 */
public interface IRefreshListener {

    void onRefreshSuccess(UserTokenInfo info);

    void onRefreshError(int errorType, int errorCode, String errorMessage);

    /**
     * Kept apart from onRefreshError, so a rejected Q or T can be told apart from other failures.
     */
    void onInvalidQT(int errorType, int errorCode, String errorMessage);

    void onInvalidQT(String errorMessage);
}
