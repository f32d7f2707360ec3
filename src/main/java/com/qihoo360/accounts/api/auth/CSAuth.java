/*
 * Wraps a QucRpc whose listener turns the reply into CsAuthResult objects for an IAuthListener.
 * authServer sends the servers JSON and asks for the reply's data as raw text, and the success
 * path parses that text as a JSON array. RPC failures are passed through with their original type
 * and code.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the accounts server which apps may take part in single sign-on (CommonAccount.csAuth).
 */
public class CSAuth {

    public interface IAuthListener {
        void onAuthSuccess(List<CsAuthResult> results);

        void onAuthFailed(int errorType, int errorCode, String errorMessage);
    }

    private final QucRpc mRpc;

    public CSAuth(Context context, ClientAuthKey authKey, final IAuthListener listener) {
        mRpc = new QucRpc(context, authKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                List<CsAuthResult> results = new ArrayList<CsAuthResult>();
                try {
                    // The data arrives as raw text because authServer requests RESPONSE_STRING;
                    // text that is not a JSON array throws and is reported below.
                    JSONArray array = new JSONArray(response.getDataString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        // Entries that are not objects are skipped, so an array holding one object
                        // and one number yields one result.
                        if (json != null) {
                            results.add(CsAuthResult.from(json));
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including one thrown by CsAuthResult.from, ends as error
                    // 10002/20001, and onAuthSuccess is then not called.
                    listener.onAuthFailed(10002, 20001, e.getMessage());
                    return;
                }
                listener.onAuthSuccess(results);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo response) {
                listener.onAuthFailed(errorType, errorCode, errorMessage);
            }
        });
    }

    public void authServer(String serversJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("servers", serversJson);
        mRpc.request("CommonAccount.csAuth", params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
