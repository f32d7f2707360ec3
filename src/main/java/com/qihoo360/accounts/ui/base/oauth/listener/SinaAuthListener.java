/*
 * Turns the parameters Weibo returned into the map that the shared auth flow sends to the server.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Weibo login: the token and uid Weibo returned go to the server's oauth login. */
public class SinaAuthListener extends BaseAuthListener {

    public SinaAuthListener(Context context, Bundle bundle, AuthLoginListener authListener) {
        super(context, bundle, authListener);
    }

    @Override
    public int getErrorType() {
        // Weibo's value; WeixinAuthListener returns 1006.
        return 1007;
    }

    @Override
    public Map<String, String> parseParams(Map<String, String> params) {
        Map<String, String> parsed = new HashMap<>();
        String accessToken = params.get("access_token");
        // access_token and uid go in only when the token is non-empty, and uid is copied as given,
        // even when null. Without a token the map comes back empty.
        if (!TextUtils.isEmpty(accessToken)) {
            parsed.put("access_token", accessToken);
            parsed.put("uid", params.get("uid"));
        }
        return parsed;
    }
}
