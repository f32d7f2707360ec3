/*
 * Sends the upload form in one POST per call and turns the answer into a NetworkResult that
 * succeeds only on HTTP 200, with "http" and the code as the message otherwise. On success, a
 * "config" object in a non-empty JSON body is saved to preferences. The last response code stays
 * readable through getStatus.
 */
package com.qihoo.sdk.report.network;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.GlobalConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Posts the upload form to the collector. An answer of 200 is a success; a control config that
 * comes with the answer is kept for ConfigApplier.
 */
public final class DefaultProtocol implements NetworkClient {
    public static int protocolType;
    public static DefaultProtocol instance;
    private int status;

    @Override
    public NetworkResult request(Context context, String data) throws IOException {
        NetworkResult result = new NetworkResult();
        try {
            HttpURLConnection connection = CommonUtil.makeConnection(GlobalConfig.primaryUrl, "POST", data, "utf-8");
            // Kept in the field so getStatus reports the code of the latest request, for example
            // 404 after a missing page.
            status = connection.getResponseCode();
            String body = CommonUtil.readStream(connection.getInputStream(), "utf-8");
            result.success = status == 200;
            if (!result.success) {
                result.message = "http " + status;
            } else if (!TextUtils.isEmpty(body)) {
                JSONObject answer = new JSONObject(body);
                if (answer.has("config")) {
                    // The config is stored again as JSON text under "ControlConfig", replacing any
                    // earlier one.
                    DefaultPrefs.setValue(null, context, "ControlConfig", answer.getJSONObject("config").toString());
                }
            }
        } catch (Throwable th) {
            // -1 marks a request that ended in any throwable, including malformed JSON after a
            // 200.
            status = -1;
            result.success = false;
            result.message = String.valueOf(th);
        }
        return result;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
