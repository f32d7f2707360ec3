/*
 * Builds a single account report as a JSON string holding a type, an error message and, when a
 * client entry is given, that entry's uid, package name and ClientInfo values.
 */
package com.qihoo360.accounts.sso.cli.m;

import com.qihoo360.accounts.api.auth.AccountReport;

import sso.client.core.ClientInfo;
import sso.client.core.ClientList;

import org.json.JSONException;
import org.json.JSONObject;

public class Report implements AccountReport {
    public ClientList.ClientEntry<ClientInfo> mServiceInfo;
    public String type;
    public String errorMesg;

    public Report(ClientList.ClientEntry<ClientInfo> serviceInfo, String type, String errorMesg) {
        this.mServiceInfo = serviceInfo;
        this.type = type;
        this.errorMesg = errorMesg;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            // org.json's put drops null values, so a null type or message leaves that key out of
            // the result.
            object.put("errorMsg", errorMesg);
            if (mServiceInfo != null) {
                object.put("uid", mServiceInfo.uid);
                object.put("package", mServiceInfo.value.packageName);
                object.put("svc_v", mServiceInfo.value.svcVersion);
                object.put("rv", mServiceInfo.value.rv);
                object.put("fit", mServiceInfo.value.fit);
                object.put("fct", mServiceInfo.value.fct);
                object.put("fmt", mServiceInfo.value.fmt);
            }
        } catch (JSONException e) {
            // After a JSON error, the object built so far is still serialized and returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
