package com.qihoo360.accounts.ui.base.oauth.listener;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

/**
 * Callbacks for a third-party authorization followed by account login or binding.
 */
public interface AuthLoginListener {
    /**
     * 授权成功
     */
    void onAuthComplete(String platform, int i, Map<String, String> map);

    /**
     * 登陆成功
     */
    void onLoginSuccess(String platform, UserTokenInfo userTokenInfo);

    /**
     * 需要补全信息
     * @param accessToken accessToken
     * @param platform 登录平台
     */
    void onNeedCompleteInfo(String accessToken, String openId, boolean mustComplete, String platform, String showView);

    /**
     * 登陆失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onLoginError(int type, int code, String msg);

    /**
     * 取消授权
     */
    void onCancel(String platform);

    /**
     * 停止登录
     */
    void onStop(String platform);

    /**
     * Bind callbacks fire only when the listener was built with the bind flag set.
     */
    void onBindSuccess(String platform);

    /**
     * Unlike onNeedReBind, this covers every bind error except code 5049.
     */
    void onBindError(int type, int code, String msg);

    /**
     * 需要重新绑定
     * @param nickName 已绑定用户名
     * @param phone 已绑定手机号
     */
    void onNeedReBind(String platform, String nickName, String phone, String uid, String pid);
}
