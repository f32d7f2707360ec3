package com.qihoo.socialize.quick.ct;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

/**
 * China Telecom one-tap login, with the app's key and secret for the carrier.
 */
public class CTLogin extends Platform {

    private final String mAppKey;
    private final String mAppSecret;

    public CTLogin(String appKey, String appSecret) {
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
