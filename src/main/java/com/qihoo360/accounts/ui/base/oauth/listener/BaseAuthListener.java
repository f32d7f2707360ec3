/*
 * Bridges a social SDK's authorization callbacks to an AuthLoginListener and to the account
 * server. Options are read once from a Bundle in the constructor. When authorization completes,
 * onComplete first reports onAuthComplete. It then either logs in with the platform credentials
 * or, when binding is requested, attaches them to the account identified by the Q and T values.
 * Server replies become listener calls, and login and SDK outcomes are also counted as stat events
 * per platform. Subclasses supply the error type for SDK errors and the platform-specific request
 * parameters.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.oauth.SocializeConstant;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthBindInfo;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAuthListener implements AuthListener {

    /**
     * May be null; every callback then returns at once and no request is sent.
     */
    private AuthLoginListener mAuthLoginListener;
    private Context mContext;
    /** 是否跳过补全信息 **/
    private String mIsSkip = SocializeConstant.KEY_NOT_SKIPED;
    /**
     * Passed through unchanged to onNeedCompleteInfo; initParams overwrites this default with
     * whatever the bundle holds for the show-view key, which is null when the key is absent.
     */
    private String mCompleteShowView = SocializeConstant.KEY_SHOW_ALL;
    private String mHeadType = "s";
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * Chosen once at construction; it makes onComplete send the bind request instead of the login
     * request.
     */
    private boolean mIsBind = false;

    /**
     * Q and T values from the bundle, sent only as the extra args of the bind request.
     */
    private String mQ;
    private String mT;

    /**
     * The bundle must be non-null, because initParams reads it before anything else.
     */
    public BaseAuthListener(Context context, Bundle bundle, AuthLoginListener authListenerLogin){
        mContext = context;
        initParams(bundle);
        this.mAuthLoginListener = authListenerLogin;
    }

    /**
     * Each option falls back to a default when empty. The fields value tries the OAuth-specific
     * key first, then the general user-info key, then the built-in list.
     */
    private void initParams(Bundle bundle) {
        mHeadType = bundle.getString("user_head_icon_size");
        if(TextUtils.isEmpty(mHeadType)){
            mHeadType = "s";
        }
        //第三方登录补全信息时的字段
        mFields = bundle.getString("oauth_user_info_fields");
        if(TextUtils.isEmpty(mFields)){
            mFields = bundle.getString("user_info_fields");
        }
        if(TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        //是否设置用户信息
        String isSkip = bundle.getString("socialize_login_set_userinfo");
        mCompleteShowView = bundle.getString("socialize_login_set_userinfo_showview");
        if(TextUtils.isEmpty(isSkip)){
            isSkip = SocializeConstant.KEY_NOT_SKIPED;
        }
        // Normalizes the skip flag to exactly "1" or "0": for example "2" or "yes" both become
        // "0", so skip_fill never carries any other value.
        mIsSkip = isSkip.equals(SocializeConstant.KEY_SKIPED)
                ? SocializeConstant.KEY_SKIPED
                : SocializeConstant.KEY_NOT_SKIPED;

        //是否直接走绑定逻辑，回传Q、T
        mIsBind = bundle.getBoolean(SocializeConstant.KEY_IS_BIND_LOGIC,false);
        // Left null when absent; only the bind path reads them.
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
    }

    /**
     * Records an SDK error event. Platform names are matched case-sensitively, so "sina" instead
     * of "Sina" records nothing. An empty platform or any unlisted platform is ignored.
     */
    private void trackError(String platform, String errorMsg) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("error", errorMsg);
        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatFail_jk", params);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqFail_jk", params);
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboFail_jk", params);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookFail_jk", params);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleFail_jk", params);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinFail_jk", params);
                break;
        }
    }

    /**
     * Uses the same platform mapping as trackError, but for a failed server login after
     * authorization succeeded.
     */
    private void trackLoginFail(String platform, String errorMsg) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("error", errorMsg);
        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginFail_jk", params);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginFail_jk", params);
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginFail_jk", params);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginFail_jk", params);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginFail_jk", params);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginFail_jk", params);
                break;
        }
    }

    /**
     * Called only when the server returns the user directly, not when profile completion is
     * needed.
     */
    private void trackLoginSuccess(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginSuccess_jk");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginSuccess_jk");
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginSuccess_jk");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginSuccess_jk");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginSuccess_jk");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginSuccess_jk");
                break;
        }
    }

    /**
     * The action code is dropped; only the platform reaches the listener.
     */
    @Override
    public void onCancel(String platform, int action) {
        if (mAuthLoginListener == null) {
            return;
        }
        mAuthLoginListener.onCancel(platform);
    }

     /**
      * Nothing is sent when no listener is set. The listener hears onAuthComplete before any
      * request goes out, so it sees that call even if the later RPC fails.
      */
     @Override
    public void onComplete(final String platform, int action, final Map<String, String> map) {
        if (mAuthLoginListener == null) {
            return;
        }

        mAuthLoginListener.onAuthComplete(platform, action, map);

        if(!mIsBind) {
            // Login reply: a non-empty access token means the user must fill in profile info. In
            // that case the token and openId are handed over with the must-set flag and the
            // show-view choice. Otherwise the reply carries the finished user token info.
            final QucRpc rpc = new QucRpc(mContext, ClientAuthKey.getInstance(), new IQucRpcListener() {
                @Override
                public void onRpcError(int type, int code, String msg, RpcResponseInfo rpcResponseInfo) {
                    mAuthLoginListener.onLoginError(type, code, msg);
                    trackLoginFail(platform, msg);
                }
                @Override
                public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                    // The cast relies on the parser below, which returns only RpcAuthInfo or null.
                    RpcAuthInfo rpcAuthInfo = (RpcAuthInfo) rpcResponseInfo;
                    String accessToken = rpcAuthInfo.getAccessToken();
                    String openId = rpcAuthInfo.getOpenId();

                    if (!TextUtils.isEmpty(accessToken)) {
                        mAuthLoginListener.onNeedCompleteInfo(accessToken, openId, rpcAuthInfo.isMustSetInfo(), platform, mCompleteShowView);
                    } else {
                        UserTokenInfo userInfo = rpcAuthInfo.getUserInfo();
                        mAuthLoginListener.onLoginSuccess(platform, userInfo);
                        trackLoginSuccess(platform);
                    }
                }
            });
            // Platform-specific values from parseParams are added last, so they replace any of
            // these keys that have the same name.
            Map<String, String> params = new HashMap<>();
            params.put("platform", platform);
            params.put("skip_fill", mIsSkip);
            params.put("head_type", mHeadType);
            params.put("fields", mFields);
            params.put("is_authorize","1"); //授权登录
            params.putAll(parseParams(map));

            rpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {
                @Override
                public RpcResponseInfo parser(String json) {
                    RpcAuthInfo rpcAuthInfo = new RpcAuthInfo();
                    // Returning null signals that the JSON could not be read into RpcAuthInfo.
                    if(rpcAuthInfo.from(json)) {
                        return rpcAuthInfo;
                    }
                    return null;
                }
            });
        }else {
            final QucRpc rpc = new QucRpc(mContext, ClientAuthKey.getInstance(), new IQucRpcListener() {
                @Override
                public void onRpcError(int type, int code, String msg, RpcResponseInfo rpcResponseInfo) {
                    // Code 5049 leads to onNeedReBind, with the nickname, mobile, uid and pid read
                    // from the RpcAuthBindInfo reply; every other code goes to onBindError. The
                    // bind path records no stat events.
                    if(code == 5049) {
                        RpcAuthBindInfo rpcAuthInfo = (RpcAuthBindInfo) rpcResponseInfo;
                        String nick = rpcAuthInfo.getNickname();
                        String phone = rpcAuthInfo.getMobile();
                        String uid = rpcAuthInfo.getBindUid();
                        String pid = rpcAuthInfo.getBindPid();
                        mAuthLoginListener.onNeedReBind(platform, nick, phone, uid, pid);
                    } else {
                        mAuthLoginListener.onBindError(type, code, msg);
                    }
                }
                @Override
                public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                    mAuthLoginListener.onBindSuccess(platform);
                }
            });
            Map<String, String> params = new HashMap<>();
            params.put("platform", platform);
            params.putAll(parseParams(map));

            // Q and T travel in a separate args map, not among the request params.
            Map<String, String> args = new HashMap<String, String>(){{
                put("Q", mQ);
                put("T", mT);
            }};

            rpc.request("UserInfo.bindThird", params, args, null, new QucRpc.RpcParserListener() {
                @Override
                public RpcResponseInfo parser(String json) {
                    RpcAuthBindInfo rpcAuthInfo = new RpcAuthBindInfo();
                    if(rpcAuthInfo.from(json)) {
                        return rpcAuthInfo;
                    }
                    return null;
                }
            });
        }

    }

    /**
     * SDK errors of type 30000 are reported with type 10003; all others use the subclass's
     * getErrorType. The error message is tracked whichever type is reported.
     */
    @Override
    public void onError(String platform, int action, SocializeException e) {
        if (mAuthLoginListener == null) {
            return;
        }
        if (e.getErrorType() == 30000) {
            mAuthLoginListener.onLoginError(10003, e.getErrorCode(), e.getMessage());
        }else{
            mAuthLoginListener.onLoginError(getErrorType(), e.getErrorCode(), e.getMessage());
        }
        trackError(platform, e.getMessage());
    }

    @Override
    public void onStop(String platform) {
        if (mAuthLoginListener == null) {
            return;
        }
        mAuthLoginListener.onStop(platform);
    }

    /**
     * Error type passed to onLoginError for SDK errors other than type 30000.
     */
    public abstract int getErrorType();

    /**
     * 平台个性化处理
     */
    public abstract Map<String, String> parseParams(Map<String, String> orig);
}
