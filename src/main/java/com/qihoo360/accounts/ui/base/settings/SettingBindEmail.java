/*
 * Sends a code-checked email change to the accounts server and reports the outcome to a listener.
 * bindEmail fills in the method CommonAccount.bindEmail and the key "email", then hands off to the
 * static request, which SettingModifyEmail also calls with its own method and key. The Builder
 * carries the Context and the optional listener into the final fields. request calls onStart,
 * builds the RPC, sends Q and T as auth parameters apart from the API parameters, and maps success
 * to the new Q and T cookies or an error to onError unchanged.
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
 * Binds a login email to the signed-in account with the code sent to it; on success the server hands back the account's new Q and T
 * cookies.
 */
public class SettingBindEmail {

    private final Context mContext;
    /**
     * May be null; request then runs without reporting anything.
     */
    private final IBindEmailListener mListener;

    private SettingBindEmail(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
    }

    public void bindEmail(String q, String t, String email, String emailCode) {
        // The email goes under the "email" key; the modify flow reaches the same request with
        // "newemail".
        request(mContext, mListener, "CommonAccount.bindEmail", "email", q, t, email, emailCode);
    }

    /** Sends an email change by code (the RPC method, and the name it gives the email) for the account whose Q and T are given. */
    static void request(Context context, final IBindEmailListener listener, String method, String emailParam,
                        String q, String t, String email, String emailCode) {
        if (listener != null) {
            // onStart fires before the RPC is even built, so the caller can show its progress
            // state first.
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    Map<String, String> cookies = rpcResponse.getCookies();
                    // Either value is null when the response has no cookie map or lacks that
                    // cookie, so the listener must cope with nulls.
                    listener.onSuccess(cookies == null ? null : cookies.get("Q"), cookies == null ? null : cookies.get("T"));
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
                }
            }
        });
        // Q and T travel as auth parameters, kept apart from the API parameters the method reads.
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        // emailParam is the key for the address, e.g. "email" for bindEmail or "newemail" for
        // modifyEmail, while the code always goes under "emailcode".
        apiParams.put(emailParam, email);
        apiParams.put("emailcode", emailCode);
        rpc.request(method, apiParams, authParams);
    }

    public interface IBindEmailListener {

        void onStart();

        void onSuccess(String q, String t);

        void onError(int errType, int errCode, String errMsg, RpcResponseInfo info);
    }

    public static class Builder {
        private final Context mContext;
        private IBindEmailListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Optional; without a listener the request still goes out but nothing is reported.
         */
        public Builder listener(IBindEmailListener listener) {
            mListener = listener;
            return this;
        }

        public SettingBindEmail build() {
            return new SettingBindEmail(this);
        }
    }
}
