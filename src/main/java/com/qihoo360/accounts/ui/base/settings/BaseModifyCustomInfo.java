/*
 * Subclasses supply only the field name. request reports onStart synchronously, then sends
 * UserInfo.setCustomInfo with qid, field and value, with Q and T as auth parameters. The RPC
 * result is relayed to the listener, which may be null.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Sets one field of the user's profile (sex, birthday, area, signature) on the accounts server
 * for the account whose Q and T are given.
 */
public abstract class BaseModifyCustomInfo {

    /** The profile field this request sets, as the server names it. */
    protected abstract String getField();

    public void request(Context context, String qid, String q, String t, String value,
                        final IModifyCustomInfoListener listener) {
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
                if (listener != null) {
                    listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
                }
            }
        });
        // Q and T go in a separate map from the API parameters, passed as the request's third
        // argument.
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("qid", qid);
        apiParams.put("field", getField());
        apiParams.put("value", value);
        rpc.request("UserInfo.setCustomInfo", apiParams, authParams);
    }

    public interface IModifyCustomInfoListener {

        void onStart();

        void onSuccess();

        /**
         * onError receives the RPC's errorCode as module and its optionCode as errNo, in that
         * order.
         */
        void onError(int module, int errNo, String errMsg, RpcResponseInfo info);
    }
}
