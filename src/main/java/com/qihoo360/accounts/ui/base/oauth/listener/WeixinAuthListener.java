/*
 * Picks WeChat's authorization code out of the returned parameters for the shared auth flow.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** WeChat login: the authorization code WeChat returned goes to the server's oauth login. */
public class WeixinAuthListener extends BaseAuthListener {

    public WeixinAuthListener(Context context, Bundle bundle, AuthLoginListener authListener) {
        super(context, bundle, authListener);
    }

    @Override
    public int getErrorType() {
        // Weixin's value; SinaAuthListener returns 1007.
        return 1006;
    }

    @Override
    public Map<String, String> parseParams(Map<String, String> params) {
        Map<String, String> parsed = new HashMap<>();
        String code = params.get("code");
        // Only a non-empty code is put in; otherwise the map comes back empty.
        if (!TextUtils.isEmpty(code)) {
            parsed.put("code", code);
        }
        return parsed;
    }
}
