package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/**
 * The server's judgement of one app: its id, permission flags, and the values and body it gave.
 */
public class CsAuthResult {

    public int id;
    public int flags;
    public String values;
    public String body;

    /**
     * json must not be null; missing keys become 0 or an empty string.
     */
    public static CsAuthResult from(JSONObject json) {
        CsAuthResult r = new CsAuthResult();
        r.id = json.optInt("id");
        r.flags = json.optInt("flags");
        r.values = json.optString("values");
        r.body = json.optString("body");
        return r;
    }
}
