package com.qihoo.socialize.quick.cu;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

/**
 * China Unicom one-tap login, with the app's key and secret for the carrier.
 */
public class CULogin extends Platform {

    private final String mAppKey;
    private final String mAppSecret;

    public CULogin(String appKey, String appSecret) {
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
