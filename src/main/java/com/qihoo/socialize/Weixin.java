/*
 * A WeChat login platform that counts as configured only when its app id is neither null nor
 * empty.
 */
package com.qihoo.socialize;

import android.text.TextUtils;

/**
 * WeChat, with the app's WeChat app id.
 */
public class Weixin extends Platform {

    private final String mAppId;

    public Weixin(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public boolean isConfigured() {
        return !TextUtils.isEmpty(mAppId);
    }
}
