/*
 * An adapter that gives each AuthLoginListener callback shown here an empty body, so a subclass
 * overrides only the events it cares about. The one abstract method, onAuthPhoneNumber, is added
 * by this class and must be implemented to receive a phone number.
 */
package com.qihoo.socialize.quick.base;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;

import java.util.Map;

public abstract class UMCAuthLoginListener implements AuthLoginListener {

    @Override
    public void onLoginSuccess(String s, UserTokenInfo userTokenInfo) {

    }

    @Override
    public void onLoginError(int type, int code, String msg) {

    }

    @Override
    public void onBindSuccess(String s) {

    }

    @Override
    public void onBindError(int type, int code, String msg) {

    }

    @Override
    public void onAuthComplete(final String s, final int resultCode, Map<String, String> map) {

    }

    public abstract void onAuthPhoneNumber(String phone);

    @Override
    public void onNeedReBind(String appName, String encryptType, String token, String vc, String userName) {

    }

    @Override
    public void onNeedCompleteInfo(String loginName, String lastLoginName, boolean mid, String token, String vc) {

    }

    @Override
    public void onCancel(String s) {

    }

    @Override
    public void onStop(String s) {

    }
}
