package com.qihoo.socialize.quick.base;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

/**
 * A carrier's one-tap login, with the app's key and secret for that carrier.
 */
public class CarrierLogin extends Platform {

    private final String mAppKey;
    private final String mAppSecret;

    public CarrierLogin(String appKey, String appSecret) {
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
        // Both the key and the secret are needed; either one null or empty leaves the carrier
        // unconfigured.
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret);
    }
}
