/*
 * Plain record of a package's id, signature, name and version, converted to and from a JSON object
 * with the keys id, sig, pkg and ver.
 */
package com.qihoo360.accounts.sso.cli.impl;

import org.json.JSONException;
import org.json.JSONObject;

public final class SSOServerInfo {
    public int id;
    public String sig;
    public String packageName;
    public String version;

    /**
     * Missing keys give 0 for id and an empty string for the text fields rather than an error.
     */
    public static SSOServerInfo fromJsonObject(JSONObject json) {
        SSOServerInfo info = new SSOServerInfo();
        info.id = json.optInt("id");
        info.packageName = json.optString("pkg");
        info.sig = json.optString("sig");
        info.version = json.optString("ver");
        return info;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("sig", this.sig);
            json.put("pkg", this.packageName);
            json.put("ver", this.version);
        } catch (JSONException e) {
        }
        return json;
    }
}
