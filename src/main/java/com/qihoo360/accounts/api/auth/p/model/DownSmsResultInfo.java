package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/**
 * The reply to an SMS-code send: vt is the token the code is checked with.
 */
public class DownSmsResultInfo extends GeneralInfo {

    public String vt;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        // vt stays null when the reply has no data object.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            vt = data.optString("vt");
        }
    }
}
