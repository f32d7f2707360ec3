/*
 * Authorization listener that reduces a platform result map to its two credentials, access_token
 * and openid, and reports error type 1005 through getErrorType.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QQAuthListener extends BaseAuthListener {

    public QQAuthListener(Context context, Bundle bundle, AuthLoginListener authListener) {
        super(context, bundle, authListener);
    }

    @Override
    public int getErrorType() {
        return 1005;
    }

    @Override
    public Map<String, String> parseParams(Map<String, String> params) {
        // Keys that are missing or empty are left out, so the result may be an empty map but is
        // never null.
        Map<String, String> parsed = new HashMap<>();
        String accessToken = params.get("access_token");
        if (!TextUtils.isEmpty(accessToken)) {
            parsed.put("access_token", accessToken);
        }
        String openId = params.get("openid");
        if (!TextUtils.isEmpty(openId)) {
            parsed.put("openid", openId);
        }
        return parsed;
    }
}
