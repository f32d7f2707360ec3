/*
 * ARouter provider service for user-center work: refreshing and clearing user data, opening the
 * user center, registering an activity for callbacks and returning PayUserInfo.
 */
package com.qihoo.common.interfaces;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.interfaces.bean.PayUserInfo;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IUserCenterService extends IProvider {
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
    void registerCallback(FragmentActivity callback);

    PayUserInfo getPayUserInfo();

    void clearUserData();
}
