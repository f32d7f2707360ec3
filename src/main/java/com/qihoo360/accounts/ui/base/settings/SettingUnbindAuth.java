/*
 * Removes one third-party binding from the signed-in account through UserInfo.unbindThird. request
 * reports onStart and sends Q and T as auth parameters, with the binding's app and uid as API
 * parameters. The listener then gets onSuccess with no data, or onError with the RPC's values.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/** Unbinds one third-party account (its app and uid) from the signed-in account: UserInfo.unbindThird. */
public class SettingUnbindAuth {

    /**
     * listener may be null, and then the call runs without reporting anything.
     */
    public void request(Context context, String q, String t, String bindApp, String bindUid, final IUnBindAuthListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    // The response is not read, so success carries no data.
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
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("bindapp", bindApp);
        // The keys are spelled exactly as sent: "bindapp" all lower case, "bindUid" in camel case.
        apiParams.put("bindUid", bindUid);
        rpc.request("UserInfo.unbindThird", apiParams, authParams);
    }

    public interface IUnBindAuthListener {

        void onStart();

        void onSuccess();

        void onError(int errorNo, int errorCode, String errMsg, RpcResponseInfo rpcInfo);
    }
}
