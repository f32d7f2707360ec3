/*
 * Backs the user-center service interface: both login entry points route to RouteLoginActivity,
 * while the user-data calls go to the local user-info store or to preferences.
 */
package com.qihoo.huabao.usercenter.impl;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.interfaces.IUserCenterService;
import com.qihoo.common.interfaces.bean.PayUserInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import app.util2.PrefsUtils;

/**
 * 账戶服務接口实现
 */
public class IUserCenterServiceIml implements IUserCenterService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void openUserCenter() {
        ARouter.getInstance()
                .build("/manager/RouteLoginActivity")
                .navigation();
    }

    @Override
    public void registerCallback(FragmentActivity callback) {
        // Starts the login screen for a result with request code 111, so the given activity
        // receives the 113 result that RouteLoginActivity sets on success.
        ARouter.getInstance()
                .build("/manager/RouteLoginActivity")
                .navigation(callback, 111);
    }

    @Override
    public void clearUserData() {
        UserInfoLocal.INSTANCE.clearUserInfo();
    }

    @Override
    public void refreshUserInfo() {
        // Only blanks the stored token; nothing is fetched here.
        PrefsUtils.putPref("sp_key_user_token", "");
    }

    @Override
    public PayUserInfo getPayUserInfo() {
        return UserInfoLocal.INSTANCE.getPayUserInfo();
    }
}
