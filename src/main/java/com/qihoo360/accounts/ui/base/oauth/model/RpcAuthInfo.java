package com.qihoo360.accounts.ui.base.oauth.model;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/**
 * The reply of an authorized login ("CommonAccount.oauthLoginNew"): either the user, or an access
 * token and open id when the account must complete its info first.
 */
public class RpcAuthInfo extends RpcResponseInfo {

    private String mAccessToken;
    private String mOpenId;
    private boolean mMustSetInfo;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        JSONObject data = getJsonObject();
        if (data != null) {
            mAccessToken = data.optString("access_token");
            mOpenId = data.optString("openid");
            // Only the value 1 counts; a missing field reads as 0 and asks for nothing.
            mMustSetInfo = data.optInt("must_set_info") == 1;
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isMustSetInfo() {
        return mMustSetInfo;
    }

    /** The user of the reply's "data", with the Q/T cookies the reply set. */
    public UserTokenInfo getUserInfo() {
        UserTokenInfo info = new UserTokenInfo();
        JSONObject data = getJsonObject();
        info.from(data);
        // A missing q or t stays null rather than becoming an empty string.
        info.q = data == null ? null : data.optString("q", null);
        info.t = data == null ? null : data.optString("t", null);
        // Non-empty Q/T cookies of the reply win over the values in "data".
        if (!TextUtils.isEmpty(getCookies().get("Q"))) {
            info.q = getCookies().get("Q");
        }
        if (!TextUtils.isEmpty(getCookies().get("T"))) {
            info.t = getCookies().get("T");
        }
        return info;
    }
}
