package com.qihoo.common.interfaces;

import b.m.a.d_2;

import com.qihoo.common.interfaces.bean.PayUserInfo;

import d.b.a.a.b.d.c_2;

public interface IUserCenterService extends c_2 {
    /**
     * 手动获取用户信息
     */
    void refreshUserInfo();

    /**
     * 打开用户中心
     */
    void openUserCenter();

    /**
     * 注册相关回调
     */
    void registerCallback(d_2 callback);

    /**
     * Returns the payment user info bean; clearUserData takes no arguments.
     */
    PayUserInfo getPayUserInfo();

    void clearUserData();
}
