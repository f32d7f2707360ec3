/*
 * Holds one signed-in account as read from a server user object and turns it into a QihooAccount
 * for storage. UserJsonInfo.toUserTokenInfo fills it through from and then sets qid, q, t and the
 * platform. toQihooAccount packs the profile values into an attribute JSON object.
 */
package com.qihoo360.accounts.api.auth.model;

import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in user as the server returned it: ids, the Q and T cookies, profile values and the
 * password-strength notices.
 */
public class UserTokenInfo {

    /** The login name shown to the user (masked by the login screens). */
    public String u;
    /** The name the account is stored under; u when not set. */
    public String loginName;
    public String qid;
    public String q;
    public String t;
    public String mUsername;
    public String mNickname;
    public String mLoginEmail;
    public String mMobile;
    public String mSecPhoneNumber;
    public String mAvatorUrl;
    public boolean mAvatorFlag;
    public String mPlatformName = "default_360";
    public boolean isWeakPwd;
    public boolean noticeWhenWeak;
    public boolean isLeakPwd;
    public boolean noticeWhenLeak;
    public boolean isLimitWhenLeak;
    /**
     * The raw user object, kept as it was passed in.
     */
    public JSONObject mOrgInfo;

    /**
     * A null object leaves every field as it was, and q, t and loginName are never set here.
     * Missing string keys read as empty strings and missing flags as 0.
     */
    public void from(JSONObject user) {
        if (user == null) {
            return;
        }
        mOrgInfo = user;
        qid = user.optString("qid");
        mUsername = user.optString("username");
        mNickname = user.optString("nickname");
        mLoginEmail = user.optString("loginemail");
        mMobile = user.optString("mobile");
        mSecPhoneNumber = user.optString("secmobile");
        mAvatorUrl = user.optString("head_pic");
        // Any nonzero head_flag counts as true.
        mAvatorFlag = user.optInt("head_flag") != 0;
        u = firstNonEmpty(mUsername, mLoginEmail, mMobile, qid);
        // Each password flag is true only when its value is exactly 1, so 2 counts as false.
        isWeakPwd = user.optInt("weakpass") == 1;
        noticeWhenWeak = user.optInt("notice_weak") == 1;
        isLeakPwd = user.optInt("leakpass") == 1;
        noticeWhenLeak = user.optInt("notice_leak") == 1;
        isLimitWhenLeak = user.optInt("limit_leak") == 1;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    public QihooAccount toQihooAccount() {
        JSONObject attrs = new JSONObject();
        try {
            attrs.put("username", mUsername);
            attrs.put("nickname", mNickname);
            attrs.put("loginemail", mLoginEmail);
            attrs.put("mobile", mMobile);
            attrs.put("secmobile", mSecPhoneNumber);
            attrs.put("head_pic", mAvatorUrl);
            attrs.put("head_flag", mAvatorFlag ? 1 : 0);
            attrs.put("platform", mPlatformName);
        } catch (JSONException ignored) {
        }
        // loginName is used when it is non-empty, else u. A JSONException while packing keeps the
        // attributes added before it.
        return new QihooAccount(TextUtils.isEmpty(loginName) ? u : loginName, qid, q, t, false, attrs);
    }
}
