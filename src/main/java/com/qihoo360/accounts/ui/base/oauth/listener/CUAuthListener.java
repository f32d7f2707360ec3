/*
 * Handles unicom carrier authorization by replacing the base onComplete with one UserIntf.login
 * request carrying the carrier access token and SDK version. The raw string reply is validated
 * step by step before onLoginSuccess is called. Bundle options are re-read here because the base
 * class fields are private. The base bind path and parseParams are bypassed.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通授权登录，返回码监听
 */

public class CUAuthListener extends BaseAuthListener {
    private Context mContext;
    private AuthLoginListener mAuthLoginListener;
    private String mHeadType = "s";
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * Sent as sec_type; the bundle's user_login_sec_type replaces it unless that value is empty.
     */
    private String mSecType = "bool";

    public CUAuthListener(Context context, Bundle bundle, AuthLoginListener authListenerLogin) {
        super(context, bundle, authListenerLogin);
        mContext = context;
        mAuthLoginListener = authListenerLogin;
        mHeadType = bundle.getString("user_head_icon_size");
        if(TextUtils.isEmpty(mHeadType)){
            mHeadType = "s";
        }
        //第三方登录补全信息时的字段
        mFields = bundle.getString("oauth_user_info_fields");
        if(TextUtils.isEmpty(mFields)) {
            mFields = bundle.getString("user_info_fields");
        }
        if(TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mSecType = bundle.getString("user_login_sec_type");
        if(TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }
    }

    /**
     * Returned to the inherited onError, which uses it for every SDK error type except 30000.
     */
    @Override
    public int getErrorType() {
        return 1008;
    }

    /**
     * Unused by this class's onComplete, which assembles its own request parameters.
     */
    @Override
    public Map<String, String> parseParams(Map<String, String> origParams) {
        return null;
    }

    @Override
    public void onComplete(String platform, int action, Map<String, String> map) {
        if (mAuthLoginListener == null) {
            return;
        }
        mAuthLoginListener.onAuthComplete(platform, action, map);

        // Each check returns on failure. A parse failure or an empty qid yields 10002/20001, a
        // server errno other than 0 yields 10000 with that errno and errmsg, and a cookie update
        // failure yields 10002/20002. No stat events are recorded, unlike in the base class.
        final QucRpc rpc = new QucRpc(mContext, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int type, int code, String msg, RpcResponseInfo rpcResponseInfo) {
                mAuthLoginListener.onLoginError(type, code, msg);
            }
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                String response = rpcResponseInfo.getOriginalData();
                UserJsonInfo userJsonInfo = new UserJsonInfo("user");
                if(!userJsonInfo.from(response)) {
                    mAuthLoginListener.onLoginError(
                            10002,
                            20001,
                            null
                    );
                    return;
                }
                if (userJsonInfo.errno != 0) {
                    mAuthLoginListener.onLoginError(10000, userJsonInfo.errno, userJsonInfo.errmsg);
                    return;
                }
                if(TextUtils.isEmpty(userJsonInfo.qid)){
                    mAuthLoginListener.onLoginError(
                            10002,
                            20001,
                            null
                    );
                    return;
                }
                if (!userJsonInfo.updateUserCookie(rpcResponseInfo.getCookies())) {
                    mAuthLoginListener.onLoginError(
                            10002,
                            20002,
                            null
                    );
                    return;
                }
                mAuthLoginListener.onLoginSuccess(platform, userJsonInfo.toUserTokenInfo(""));
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("head_type", mHeadType);
        params.put("fields", mFields);
        // The SDK map's accessToken is renamed to cuAccessToken; an absent key is sent as null. No
        // gateway auth value is sent on this path.
        params.put("cuAccessToken", map.get("accessToken"));
        params.put("op_sdk_version", map.get("version"));
        params.put("sec_type", mSecType);
        params.put("is_keep_alive", "1");

        // The string response type keeps the raw body available through getOriginalData for the
        // parsing above.
        rpc.request("UserIntf.login", params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
