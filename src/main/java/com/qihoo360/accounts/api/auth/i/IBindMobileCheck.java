package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Outcome of checking whether a mobile number can be bound: the number's state as the server
 * reports it.
 */
public interface IBindMobileCheck {

    void onMobileUnregister(RpcResponseInfo info);

    void onMobileExistCanNotUnBind(RpcResponseInfo info);

    void onMobileExistCanUnBind(RpcResponseInfo info);

    void onMobileCouldMultiBindWithTips(RpcResponseInfo info);

    void onMobileCouldMultiBindNoTips(RpcResponseInfo info);

    /**
     * A status outside the five above; the whole reply is passed so the caller can read it.
     */
    void onErrorNoSuchStatus(int errorType, RpcResponseInfo info);

    void onError(int errorType, int errorCode, String errorMessage);
}
