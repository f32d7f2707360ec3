package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An app to be judged by the server's SSO check: its id (package name hash), package, version and
 * first certificate hash.
 */
public class CsAuthServer {

    public int id;
    public String pkg;
    public String ver;
    public String sig;

    /**
     * list must not be null. A null field is left out of its entry, because JSONObject.put with
     * null removes the key.
     */
    public static String toJson(List<CsAuthServer> list) {
        JSONArray array = new JSONArray();
        for (CsAuthServer s : list) {
            try {
                array.put(new JSONObject().put("id", s.id).put("pkg", s.pkg).put("ver", s.ver).put("sig", s.sig));
            } catch (JSONException ignored) {
            }
        }
        return array.toString();
    }
}
