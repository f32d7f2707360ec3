package com.qihoo.huabao.usercenter.impl;

import android.content.Context;

import b.m.a.d_2;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.interfaces.IUserCenterService;
import com.qihoo.common.interfaces.bean.PayUserInfo;

import d.b.a.a.c.a_2;
import app.util2.PrefsUtils;

/**
 * 账戶服務接口实现
 */
public class IUserCenterServiceIml implements IUserCenterService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void startLogin() {
        // Opens the login route without waiting for a result.
        a_2.c()
                .a("/manager/RouteLoginActivity")
                .B();
    }

    @Override
    public void startLoginForResult(d_2 callback) {
        // Opens the login route for a result. Request code 111 lets the caller tell this result
        // apart from others.
        a_2.c()
                .a("/manager/RouteLoginActivity")
                .E(callback, 111);
    }

    @Override
    public void clearUserInfo() {
        UserInfoLocal.INSTANCE.clearUserInfo();
    }

    @Override
    public void clearUserToken() {
        // Clears the token by writing an empty string rather than removing the key.
        PrefsUtils.putPref("sp_key_user_token", "");
    }

    @Override
    public PayUserInfo getPayUserInfo() {
        return UserInfoLocal.INSTANCE.getPayUserInfo();
    }
}
