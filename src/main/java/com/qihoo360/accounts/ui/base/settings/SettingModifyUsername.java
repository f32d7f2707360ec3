/*
 * Sends a new user name with UserIntf.modifyUserName and reports the outcome. request tells the
 * listener onStart, then sends Q and T as auth parameters with the user name as the only API
 * parameter. On success it passes the new Q and T cookies; on failure it passes the RPC's error
 * values unchanged. Unlike the nickname change, no error is turned into suggestions.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's user name on the accounts server; on success the server hands back the
 * account's new Q and T cookies.
 */
public class SettingModifyUsername {

    /**
     * There is no instance state: each call builds its own RPC, and listener may be null.
     */
    public void request(Context context, String q, String t, String username, final IModifyUsernameListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    Map<String, String> cookies = rpcResponse.getCookies();
                    // Either value is null when the response has no cookie map or lacks that
                    // cookie.
                    listener.onSuccess(cookies == null ? null : cookies.get("Q"), cookies == null ? null : cookies.get("T"));
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                if (listener == null) {
                    // With no listener the error is dropped.
                    return;
                }
                listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
            }
        });
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("username", username);
        rpc.request("UserIntf.modifyUserName", apiParams, authParams);
    }

    public interface IModifyUsernameListener {

        void onStart();

        void onSuccess(String q, String t);

        void onError(int module, int errNo, String errMsg, RpcResponseInfo info);
    }
}
