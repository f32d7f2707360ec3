/*
 * Declares how an authorization flow is handled: an implementation reports whether it is an auth
 * login and whether it has its own view, builds an AuthListener from a context, request Bundle and
 * AuthLoginListener, and handles named result events against a presenter and data Bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

public interface IAuthListenerProcessor {

    /**
     * 是否授权登录
     */
    public boolean isAuthLogin();

    /**
     * 是否有展示界面
     */
    public boolean hasDisplayView();
    
    /**
     * 创建AuthListener
     */
    public AuthListener createAuthListener(Context context, final Bundle requestData, final AuthLoginListener listener);

    /**
     * 处理认证结果
     * @param name 认证结果名称
     * @param presenter Presenter
     * @param data 结果数据
     */
    public boolean executeEvent(String name, final AbsBasePresenter presenter, Bundle data);
    
}
