/*
 * Builds the options for fetching a user's profile and sends them as a "UserInfo.get" RPC through
 * QucRpc, with the account's Q and T values as auth parameters. The getParams methods pack a bind
 * flag and a comma-separated field list into a Bundle under private keys. Each getUserInfo
 * overload funnels into the Bundle version, which unpacks those keys into API parameters. Results
 * come back through IGetUserInfoListener: onStart fires before the request, then either onSuccess
 * with the response JSON or onError with the codes QucRpc reports.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户个人信息
 */
public class SettingUserInfoManager {

    /**
     * These are the only accepted bind values; getParams replaces anything else with
     * DEFAULT_PARAM_BIND, so bind=7 is sent as 0.
     */
    public static final int PARAM_GET_USERINFO_NO_BIND = 0;
    public static final int PARAM_GET_USERINFO_BIND = 1;

    private static final int DEFAULT_PARAM_BIND = 0;

    private static final String PARAM_KEY_BIND = "param.key.bind";
    private static final String PARAM_KEY_FIELDS = "param.key.fields";

    /**
     * Used when the field list is null or empty, and by getDefaultParams; getParams(int) sends its
     * own, different list instead.
     */
    private static final String DEFAULT_PARAM_FIELDS = "userName,nickName,loginEmail,sex,birthday,src,sign,head_pic,areacd,mobile";

    public Bundle getDefaultParams() {
        Bundle defaultParams = new Bundle();
        defaultParams.putInt(PARAM_KEY_BIND, DEFAULT_PARAM_BIND);
        defaultParams.putString(PARAM_KEY_FIELDS, DEFAULT_PARAM_FIELDS);
        return defaultParams;
    }

    public Bundle getParams(int bind) {
        // Uses a fixed field list that, unlike DEFAULT_PARAM_FIELDS, has no src entry and spells
        // loginemail in lower case.
        return getParams(bind, "userName,nickName,loginemail,sex,birthday,sign,head_pic,areacd,mobile");
    }

    public Bundle getParams(int bind, String fields) {
        Bundle params = new Bundle();
        if (bind == PARAM_GET_USERINFO_NO_BIND || bind == PARAM_GET_USERINFO_BIND) {
            params.putInt(PARAM_KEY_BIND, bind);
        } else {
            params.putInt(PARAM_KEY_BIND, DEFAULT_PARAM_BIND);
        }
        // TextUtils.isEmpty covers both null and "", so either falls back to the default field
        // list.
        if (TextUtils.isEmpty(fields)) {
            params.putString(PARAM_KEY_FIELDS, DEFAULT_PARAM_FIELDS);
        } else {
            params.putString(PARAM_KEY_FIELDS, fields);
        }
        return params;
    }

    public void getUserInfo(Context context, QihooAccount account, IGetUserInfoListener listener) {
        // Passes null params, so the request carries no bind or fields API parameters at all,
        // rather than the values from getDefaultParams.
        getUserInfo(context, account, null, listener);
    }

    public void getUserInfo(Context context, QihooAccount account, int bind, IGetUserInfoListener listener) {
        getUserInfo(context, account, getParams(bind), listener);
    }

    public void getUserInfo(Context context, QihooAccount account, int bind, String selectFields, IGetUserInfoListener listener) {
        getUserInfo(context, account, getParams(bind, selectFields), listener);
    }

    public void getUserInfo(Context context, QihooAccount account, Bundle params, final IGetUserInfoListener listener) {
        // A null account ends the call silently, with no listener callback at all, not even
        // onStart.
        if (account == null) {
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        // QucRpc is built with the ClientAuthKey singleton, and its callbacks reach the listener
        // only when one was given.
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    JSONObject jsonObject = rpcResponse.getJsonObject();
                    listener.onSuccess(jsonObject);
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
                }
            }
        });
        // Q and T are read straight from the account and go in the auth map, kept apart from the
        // API parameters.
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", account.mQ);
        authParams.put("T", account.mT);

        HashMap<String, String> apiParams = new HashMap<String, String>();
        if (params != null) {
            // getInt returns 0 when the bind key is missing, so such a Bundle is sent as bind=0. A
            // missing fields key yields a null value.
            apiParams.put("bind", String.valueOf(params.getInt(PARAM_KEY_BIND)));
            apiParams.put("fields", params.getString(PARAM_KEY_FIELDS));
        }
        rpc.request("UserInfo.get", apiParams, authParams);
    }

    public interface IGetUserInfoListener {

        void onStart();

        void onSuccess(JSONObject jsonObject);

        void onError(int code, int optionCode, String desc, RpcResponseInfo rpcResponse);

    }

}
