/*
 * Turns a finished third-party authorization into an account login by exchanging the returned
 * token over the UserIntf.login RPC. The constructor reads the avatar size, the requested field
 * list and the security type from the Bundle, and falls back to defaults for each one. onComplete
 * first passes the raw result to the login listener, then sends the RPC with those settings plus
 * the token and the version from the result map. The response is parsed and checked step by step;
 * the first check that fails goes to onLoginError, and a response that passes every check goes to
 * onLoginSuccess.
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

public class CmAuthListener extends BaseAuthListener {
    private AuthLoginListener mAuthLoginListener;
    private Context mContext;
    private String mHeadType = "s";//头像类型
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";//需要返回的字段
    private String mSecType = "bool";
    public CmAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
        super(context, bundle, listener);
        mContext = context;
        mAuthLoginListener = listener;
        // The bundle must be non-null because getString is called on it directly. A missing or
        // empty "user_head_icon_size" restores the default "s" that the assignment just overwrote.
        if (TextUtils.isEmpty(mHeadType = bundle.getString("user_head_icon_size"))) {
            mHeadType = "s";
        }

        // The field list is looked up in order: "oauth_user_info_fields" first, then
        // "user_info_fields", and finally the hard-coded default below when both are empty.
        if (TextUtils.isEmpty(mFields = bundle.getString("oauth_user_info_fields"))) {
            mFields = bundle.getString("user_info_fields");
        }

        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        if (TextUtils.isEmpty(mSecType = bundle.getString("user_login_sec_type"))) {
            mSecType = "bool";
        }
    }

    @Override
    public int getErrorType() {
        return 1007;
    }

    @Override
    public void onComplete(String platform, int type, Map<String, String> ret) {
        // Without a listener, no result could be delivered, so the RPC is not sent at all.
        if (mAuthLoginListener == null) {
            return;
        }
        // This is reported before the RPC starts, so the presenter can show its loading dialog
        // while the login request runs.
        mAuthLoginListener.onAuthComplete(platform, type, ret);
        final QucRpc rpc = new QucRpc(mContext, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                String originalData = responseInfo.getOriginalData();
                UserJsonInfo userJsonInfo = new UserJsonInfo("user");
                // from returns false when the raw response cannot be parsed, and that case is
                // reported as an error before any field is read.
                boolean ret = userJsonInfo.from(originalData);
                if (!ret) {
                    mAuthLoginListener.onLoginError(10002, 20001, "AAAA");
                    return;
                }
                int errnoInt = userJsonInfo.errno;
                // A non-zero server errno is passed on unchanged together with the server's
                // message, under error type 10000.
                if (errnoInt != 0) {
                    mAuthLoginListener.onLoginError(10000, userJsonInfo.errno, userJsonInfo.errmsg);
                    return;
                }
                if (TextUtils.isEmpty(userJsonInfo.qid)) {
                    mAuthLoginListener.onLoginError(10002, 20001, "BBB");
                    return;
                }
                // A login only succeeds if the response cookies can be stored into the user info,
                // so a failure here is reported as an error even though the qid is present.
                boolean b = userJsonInfo.updateUserCookie(responseInfo.getCookies());
                if (!b) {
                    mAuthLoginListener.onLoginError(10002, 20002, "CCC");
                    return;
                } else {
                    // platform is the name given to onComplete, captured by this anonymous
                    // listener.
                    mAuthLoginListener.onLoginSuccess(platform, userJsonInfo.toUserTokenInfo(""));
                    return;
                }
            }

            @Override
            public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo responseInfo) {
                mAuthLoginListener.onLoginError(errType, errCode, errMsg);
            }
        });
        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("head_type", mHeadType);
        otherParams.put("fields", mFields);
        // If the result map has no "token" or "version" entry, null values are sent for these
        // parameters.
        otherParams.put("cmtoken", ret.get("token"));
        otherParams.put("op_sdk_version", ret.get("version"));
        otherParams.put("sec_type", mSecType);
        otherParams.put("is_keep_alive", "1");

        // The response is requested as a string, and onRpcSuccess reads it back as raw text
        // through getOriginalData.
        rpc.request("UserIntf.login", otherParams, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    /**
     * Returns null because this listener reads the token straight from the result map in
     * onComplete.
     */
    @Override
    public Map<String, String> parseParams(Map<String, String> params) {
        return null;
    }
}
