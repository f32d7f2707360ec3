/*
 * Sends a new nickname with UserIntf.modifyNickName and turns the answer into one of three
 * listener calls. request reports onStart and sends Q and T as auth parameters, with the nickname
 * as the only API parameter. Success passes on the new Q and T cookies. An error whose JSON
 * carries a "recommend" array becomes onOccupied with those names, and any other error goes to
 * onError unchanged.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes the user's nickname on the accounts server; on success the server hands back the
 * account's new Q and T cookies.
 */
public class SettingModifyNickname {

    public void request(Context context, String q, String t, String nickname, final IModifyNicknameListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponse) {
                if (listener != null) {
                    Map<String, String> cookies = rpcResponse.getCookies();
                    // Either cookie is null when the response has no cookie map or lacks that
                    // cookie.
                    listener.onSuccess(cookies == null ? null : cookies.get("Q"), cookies == null ? null : cookies.get("T"));
                }
            }

            @Override
            public void onRpcError(int errorCode, int optionCode, String errorDesc, RpcResponseInfo rpcResponse) {
                // Returning here skips parsing the error body when no listener would hear the
                // result.
                if (listener == null) {
                    return;
                }
                // A taken nickname comes back with the names the server suggests instead.
                JSONArray recommend = rpcResponse == null || rpcResponse.getJsonObject() == null ? null
                        : rpcResponse.getJsonObject().optJSONArray("recommend");
                // The array's presence alone chooses onOccupied, whatever the error code; an empty
                // array still gives onOccupied with an empty list.
                if (recommend != null) {
                    List<String> nicknames = new ArrayList<String>();
                    for (int i = 0; i < recommend.length(); i++) {
                        // Names keep the order the server listed them in.
                        nicknames.add(recommend.optString(i));
                    }
                    // errorDesc becomes the message shown with the suggestions, while errorCode
                    // and optionCode are not passed on.
                    listener.onOccupied(errorDesc, nicknames);
                    return;
                }
                listener.onError(errorCode, optionCode, errorDesc, rpcResponse);
            }
        });
        HashMap<String, String> authParams = new HashMap<String, String>();
        authParams.put("Q", q);
        authParams.put("T", t);
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("nickname", nickname);
        rpc.request("UserIntf.modifyNickName", apiParams, authParams);
    }

    public interface IModifyNicknameListener {

        void onStart();

        void onSuccess(String q, String t);

        void onOccupied(String message, List<String> nicknames);

        void onError(int module, int errNo, String errMsg, RpcResponseInfo info);
    }
}
