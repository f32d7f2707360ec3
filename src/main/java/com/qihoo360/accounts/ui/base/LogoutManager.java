/*
 * Sends the server's UserIntf.logout call, authorized with the account's Q and T cookies, and
 * reports progress to an optional listener. The listener gets onStart before the request, then
 * onSuccess or onError from the RPC callback. isForceLogout decides whether a failed call still
 * counts as success.
 */
package com.qihoo360.accounts.ui.base;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Signs an account out on the accounts server, which then no longer takes its Q and T cookies.
 * A forced logout counts as done even when the server call fails.
 */
public class LogoutManager {

    public void logout(Context context, QihooAccount account, final ILogoutListener listener) {
        // With no account nothing is sent, and the listener hears nothing, not even onStart.
        if (account == null) {
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                if (listener == null) {
                    return;
                }
                // On a forced logout a server error is still reported through onSuccess.
                if (listener.isForceLogout()) {
                    listener.onSuccess();
                } else {
                    // errorCode and optionCode reach the listener as from and errNo, in that
                    // order.
                    listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
                }
            }
        });
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", account.mQ);
        authParams.put("T", account.mT);
        // The call takes no request parameters; the cookies travel only in the auth parameters.
        rpc.request("UserIntf.logout", new HashMap<String, String>(), authParams);
    }

    public interface ILogoutListener {

        void onStart();

        void onSuccess();

        void onError(int from, int errNo, String errMsg, RpcResponseInfo info);

        boolean isForceLogout();
    }
}
