package com.qihoo360.accounts.api.auth.p.model;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * A reply that carries a user: the user object under its key, and the Q and T login cookies.
 */
public class UserJsonInfo extends GeneralInfo {

    private final String mResDataKey;
    public String qid;
    public String q;
    public String t;
    public JSONObject user;

    public UserJsonInfo() {
        this("user");
    }

    public UserJsonInfo(String resDataKey) {
        mResDataKey = resDataKey;
    }

    @Override
    public void from(JSONObject json) {
        super.from(json);
        user = json == null ? null : json.optJSONObject(mResDataKey);
        if (user != null) {
            qid = user.optString("qid");
            // A missing q or t stays null here, and updateUserCookie may then fill it from the
            // cookies.
            q = user.optString("q", null);
            t = user.optString("t", null);
        }
    }

    /**
     * Takes Q and T from the reply's cookies; false unless both are there.
     */
    public boolean updateUserCookie(Map<String, String> cookies) {
        // Cookies take precedence over the values from the body, and empty cookie values do not
        // erase them.
        if (cookies != null) {
            if (!TextUtils.isEmpty(cookies.get("Q"))) {
                q = cookies.get("Q");
            }
            if (!TextUtils.isEmpty(cookies.get("T"))) {
                t = cookies.get("T");
            }
        }
        // True only when both Q and T are set, from either the body or the cookies.
        return !TextUtils.isEmpty(q) && !TextUtils.isEmpty(t);
    }

    public UserTokenInfo toUserTokenInfo(String platformName) {
        UserTokenInfo info = new UserTokenInfo();
        // q and t are set below because UserTokenInfo.from does not read them; loginName stays
        // unset.
        info.from(user);
        info.qid = qid;
        info.q = q;
        info.t = t;
        info.mPlatformName = platformName;
        return info;
    }
}
