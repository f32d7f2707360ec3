/*
 * Sends CommonAccount.checkSecWay to verify a code for one security way before a sensitive
 * operation, and relays the outcome to a listener. The Builder sets the Context and an optional
 * listener, and checkByType does the whole exchange in one call. It calls onStart, then sends the
 * account's Q and T as auth parameters with vtype, vc and sensop as API parameters. Success passes
 * the raw response on untouched, and an error passes through as the RPC gave it.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Checks a code sent to one of the signed-in account's security ways (vtype, e.g. "loginEmail")
 * before a sensitive operation (sensop, e.g. "modifyLoginEmail").
 */
public class SettingCheckSecWay {

    private final Context mContext;
    /**
     * Null is allowed, and then every callback is skipped.
     */
    private final ICheckSecWayListener mListener;

    private SettingCheckSecWay(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
    }

    /**
     * code is sent under the key "vc"; sensop names the operation being cleared and vtype the way
     * the code was sent by.
     */
    public void checkByType(String q, String t, String sensop, String vtype, String code) {
        if (mListener != null) {
            // Runs before the RPC is built, so the caller can show progress first.
            mListener.onStart();
        }
        QucRpc rpc = new QucRpc(mContext, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (mListener != null) {
                    // The listener gets the whole response, and nothing is read from it here.
                    mListener.onSuccess(rpcResponse);
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                if (mListener != null) {
                    mListener.onError(errorCode, optionCode, errorDesc, rpcResponse);
                }
            }
        });
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("vtype", vtype);
        apiParams.put("vc", code);
        apiParams.put("sensop", sensop);
        rpc.request("CommonAccount.checkSecWay", apiParams, authParams);
    }

    public interface ICheckSecWayListener {

        void onStart();

        void onSuccess(RpcResponseInfo info);

        void onError(int errType, int errCode, String errMsg, RpcResponseInfo info);
    }

    public static class Builder {
        private final Context mContext;
        private ICheckSecWayListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder listener(ICheckSecWayListener listener) {
            mListener = listener;
            return this;
        }

        public SettingCheckSecWay build() {
            return new SettingCheckSecWay(this);
        }
    }
}
