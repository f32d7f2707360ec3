/*
 * Fetches the signed-in account's bindings with UserInfo.get and hands the listener the array for
 * one platform. request reports onStart and sends Q and T as auth parameters, with bind=1 and
 * fields=bind as API parameters. On success it walks from the response JSON to its "bind" object
 * and then to the platform's array. A missing body, bind object or platform entry all end in an
 * empty array, never null, so the listener can iterate the result directly.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The third-party accounts bound to the signed-in account on one platform (qq, weixin, Sina):
 * UserInfo.get with bind=1, whose "bind" member lists them by platform.
 */
public class SettingGetBindAuthList {

    /**
     * platform is final because the success callback reads it to pick the array.
     */
    public void request(Context context, String q, String t, final String platform, final IGetBindListListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                // Each level is read with opt* and a null check, so a missing level stops the walk
                // without throwing: e.g. a body of {"bind":{}} with platform "qq" leaves list null
                // here.
                JSONObject data = rpcResponse.getJsonObject();
                JSONObject bind = data == null ? null : data.optJSONObject("bind");
                JSONArray list = bind == null ? null : bind.optJSONArray(platform);
                if (listener != null) {
                    // An absent list is replaced by a new empty JSONArray.
                    listener.onGetBindListSuccess(list == null ? new JSONArray() : list);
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
        apiParams.put("bind", "1");
        // Only the "bind" field is asked for, which is the only member the success path reads.
        apiParams.put("fields", "bind");
        rpc.request("UserInfo.get", apiParams, authParams);
    }

    public interface IGetBindListListener {

        void onStart();

        void onGetBindListSuccess(JSONArray list);

        void onError(int errorNo, int errorCode, String errMsg, RpcResponseInfo rpcInfo);
    }
}
