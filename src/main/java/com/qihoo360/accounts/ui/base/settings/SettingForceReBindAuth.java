/*
 * Asks UserInfo.bindThird to bind a third-party account to the signed-in account even though
 * another account holds it. request reports onStart and sends Q and T as auth parameters. The API
 * parameters are the platform, the force flag and the current holder's bind_uid and bind_pid. The
 * listener then gets onRebindSuccess with no data, or onError with the RPC's values.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Moves a third-party account that is bound to another account (the bind_uid / bind_pid the
 * refused bind named) over to the signed-in account.
 */
public class SettingForceReBindAuth {

    /**
     * There is no instance state: each call builds its own RPC, and listener may be null.
     */
    public void request(Context context, String platform, String bindUid, String bindPid, String q, String t,
                        final IForceReBindListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    // The response body is not read, so success carries no data.
                    listener.onRebindSuccess();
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
        apiParams.put("platform", platform);
        // force_bind is sent as the string "1"; bind_uid and bind_pid name the account that now
        // holds the binding.
        apiParams.put("force_bind", "1");
        apiParams.put("bind_uid", bindUid);
        apiParams.put("bind_pid", bindPid);
        rpc.request("UserInfo.bindThird", apiParams, authParams);
    }

    public interface IForceReBindListener {

        void onStart();

        void onRebindSuccess();

        void onError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info);
    }
}
