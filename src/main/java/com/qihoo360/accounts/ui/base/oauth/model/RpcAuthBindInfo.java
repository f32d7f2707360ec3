/*
 * Reads the nickname, mobile and bind ids of the already bound account from the reply's data
 * object, after the base class has parsed the reply.
 */
package com.qihoo360.accounts.ui.base.oauth.model;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/** The reply of a refused bind (5049): the account the third-party account is bound to. */
public class RpcAuthBindInfo extends RpcResponseInfo {

    private String mNickname;
    private String mMobile;
    private String mBindUid;
    private String mBindPid;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        JSONObject data = getJsonObject();
        // Without data all four fields stay null. With data, a missing key gives an empty string,
        // as optString does.
        if (data != null) {
            mNickname = data.optString("nickname");
            mMobile = data.optString("mobile");
            mBindUid = data.optString("bind_uid");
            mBindPid = data.optString("bind_pid");
        }
    }

    public String getNickname() {
        return mNickname;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getBindUid() {
        return mBindUid;
    }

    public String getBindPid() {
        return mBindPid;
    }
}
