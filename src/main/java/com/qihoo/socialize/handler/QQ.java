/*
 * A QQ login platform whose app id is passed to Tencent at login; it counts as configured only
 * when that id is non-empty.
 */
package com.qihoo.socialize.handler;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

/**
 * QQ, with the app's QQ app id.
 */
public class QQ extends Platform {

    private final String mAppId;

    public QQ(String appId) {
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
