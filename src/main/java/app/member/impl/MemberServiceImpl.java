/*
 * Serves the member plug-in's questions about the user from UserInfoLocal and AppConfig, and lets
 * it start a login. login stores the plug-in's callback and opens the login route; pushUserInfo
 * later answers that callback once with a fresh UserInfo and drops it. release clears both stored
 * callbacks, so a later pushUserInfo does nothing until login is called again.
 */
package app.member.impl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralemex.ixvatec.UserInfo;
import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.interfaces.bean.PayUserInfo;

import java.util.HashMap;
import java.util.Map;

import app.ixvatec.aidl.ActionCallback;
import app.ixvatec.aidl.ActionService;
import app.ixvatec.aidl.IMSPayCommonActionCallback;
import app.ixvatec.aidl.IWebviewAction;
import app.member.MemberCallback;
import app.util2.AppConfig;

/**
 * What the host tells the member plug-in: the logged-in user, read from UserInfoLocal. A login the
 * plug-in asks for opens the app's login page; the user reaches the plug-in through pushUserInfo.
 */
public class MemberServiceImpl extends ActionService.ActionStub implements MemberCallback {
    /**
     * Set by login and cleared after pushUserInfo answers it or by release; at most one login is
     * pending, and a second login replaces the first callback.
     */
    private ActionCallback loginCallback;
    /**
     * Stored by registerCommonCallback and cleared by release.
     */
    private IMSPayCommonActionCallback commonCallback;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return UserInfoLocal.INSTANCE.isLogin();
    }

    @Override
    public boolean isAuthenticated() {
        // No separate authentication step: logged in counts as authenticated.
        return isLoggedIn();
    }

    @Override
    public void release() {
        loginCallback = null;
        commonCallback = null;
    }

    @Override
    public void openPage(int type, String id, int sharingSwitch) {
    }

    @Override
    public void login(String countryCode, String phone, boolean endpage, ActionCallback callback) {
        // The callback is saved before navigating so the answer can reach it when pushUserInfo is
        // called; the country code, phone and end-page flag are not used.
        loginCallback = callback;
        ARouter.getInstance().build("/manager/RouteLoginActivity").navigation();
    }

    @Override
    public void exit() {
        UserInfoLocal.INSTANCE.clearUserInfo();
    }

    @Override
    public String getMobile() {
        return UserInfoLocal.INSTANCE.getPayUserInfo().userName;
    }

    @Override
    public String getNickname() {
        return UserInfoLocal.INSTANCE.getPayUserInfo().nickName;
    }

    @Override
    public String getAccessToken() {
        return UserInfoLocal.INSTANCE.getPayUserInfo().token;
    }

    @Override
    public String getDeviceId() {
        return AppConfig.m2;
    }

    @Override
    public UserInfo getUserInfo() {
        // Builds a new UserInfo on each call from the stored PayUserInfo fields, with the oaid
        // taken from AppConfig rather than from the stored user.
        PayUserInfo payUserInfo = UserInfoLocal.INSTANCE.getPayUserInfo();
        UserInfo userInfo = new UserInfo();
        userInfo.setAvatar(payUserInfo.avatar);
        userInfo.setNickName(payUserInfo.nickName);
        userInfo.setUserName(payUserInfo.userName);
        userInfo.setQid(payUserInfo.Qid);
        userInfo.setQ(payUserInfo.Q);
        userInfo.setT(payUserInfo.T);
        userInfo.setOaid(AppConfig.oaid);
        return userInfo;
    }

    @Override
    public Map getConfigMap() {
        // A new empty map on each call.
        return new HashMap<String, String>();
    }

    @Override
    public IWebviewAction getWebviewAction() {
        return null;
    }

    @Override
    public String getPayChannel() {
        return AppConfig.channel;
    }

    @Override
    public void registerCommonCallback(IMSPayCommonActionCallback callback) {
        commonCallback = callback;
    }

    /**
     * Answers the plug-in's pending login, if there is one.
     */
    @Override
    public void pushUserInfo() {
        if (loginCallback == null) {
            return;
        }
        try {
            // A RemoteException on the call is logged, and the callback is cleared either way, so
            // a login is answered at most once.
            loginCallback.onUserInfo(getUserInfo());
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        loginCallback = null;
    }
}
