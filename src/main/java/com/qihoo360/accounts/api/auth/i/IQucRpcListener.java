package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Outcome of a QucRpc call: success is errno 0.
 */
public interface IQucRpcListener {

    void onRpcSuccess(RpcResponseInfo response);

    /**
     * The reply is passed on errors too, so the caller can still read errdetail.
     */
    void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo response);
}
