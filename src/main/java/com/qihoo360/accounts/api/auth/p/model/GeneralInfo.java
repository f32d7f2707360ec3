package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/**
 * The common head of every accounts server reply: errno, errmsg and the optional errdetail.
 */
public class GeneralInfo {

    /**
     * Holding -1 until a reply is read, or when errno is missing, means such a reply does not
     * count as success (0).
     */
    public int errno = -1;
    public String errmsg;
    public JSONObject errDetail;

    /**
     * Reads a reply; false when it is not a JSON object.
     */
    public boolean from(String text) {
        if (text == null) {
            return false;
        }
        try {
            from(new JSONObject(text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void from(JSONObject json) {
        if (json == null) {
            return;
        }
        errno = json.optInt("errno", -1);
        errmsg = json.optString("errmsg");
        errDetail = json.optJSONObject("errdetail");
    }
}
