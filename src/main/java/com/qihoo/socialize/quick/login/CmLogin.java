package com.qihoo.socialize.quick.login;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

/**
 * China Mobile one-tap login, with the app's key and secret for the carrier.
 */
public class CmLogin extends Platform {

    private final String mAppKey;
    private final String mAppSecret;

    public CmLogin(String appKey, String appSecret) {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    @Override
    public boolean isConfigured() {
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret);
    }
}
