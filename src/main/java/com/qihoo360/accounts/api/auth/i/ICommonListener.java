package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Outcome of an account call whose reply the caller reads itself.
 */
public interface ICommonListener {

    /**
     * The reply is passed unread; checking its data is left to the caller.
     */
    void onSuccess(RpcResponseInfo info);

    void onError(int errorType, int errorCode, String errorMessage);
}
