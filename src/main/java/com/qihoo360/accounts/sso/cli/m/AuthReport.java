/*
 * Turns a client entry and a type label into a JSON report item. When an entry is present, the
 * object carries its uid, package name and the other ClientInfo values. With no entry, it carries
 * only the type and a fixed message.
 */
package com.qihoo360.accounts.sso.cli.m;

import sso.client.core.ClientInfo;
import sso.client.core.ClientList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthReport implements ReportItem {
    private ClientList.ClientEntry<ClientInfo> mServiceInfo;
    private String type;

    public AuthReport(ClientList.ClientEntry<ClientInfo> serviceInfo, String type) {
        this.mServiceInfo = serviceInfo;
        this.type = type;
    }

    @Override
    public JSONObject toJsonObject() {
        if (mServiceInfo != null)
            return allInfoJson();
        else
            return emptyInfoJson();
    }

    /**
     * Keys are added in order, so if any access fails midway the returned object holds only the
     * keys added before the failure. A JSONException is printed; other exceptions are dropped.
     */
    private JSONObject allInfoJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("uid", mServiceInfo.uid);
            object.put("package", mServiceInfo.value.packageName);
            object.put("svc_v", mServiceInfo.value.svcVersion);
            object.put("rv", mServiceInfo.value.rv);
            object.put("fit", mServiceInfo.value.fit);
            object.put("fct", mServiceInfo.value.fct);
            object.put("fmt", mServiceInfo.value.fmt);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return object;
    }

    private JSONObject emptyInfoJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("msg", "ServerInfo is Empty");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return object;
    }

    public String getType() {
        return type;
    }

    /**
     * The new label applies to every later toJsonObject call.
     */
    public void setType(String type) {
        this.type = type;
    }
}
