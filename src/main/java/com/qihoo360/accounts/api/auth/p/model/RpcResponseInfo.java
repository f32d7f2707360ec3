/*
 * Parses an RPC reply beyond the common head. It keeps the raw text, the member under the data key
 * as a JSON object (and also as text when asked), and a cookie map the caller sets. The default
 * constructor reads "data" as an object.
 */
package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.CoreConstant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An RPC reply: the common head, the reply text, its "data" member (as an object, or as text for
 * RESPONSE_STRING) and the cookies the reply set.
 */
public class RpcResponseInfo extends GeneralInfo {

    private final CoreConstant.ResponseDataType mDataType;
    private final String mDataKey;
    private String mOriginalData;
    private JSONObject mJsonObject;
    private String mDataString;
    private Map<String, String> mCookies = new HashMap<String, String>();

    public RpcResponseInfo() {
        this(CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT);
    }

    public RpcResponseInfo(CoreConstant.ResponseDataType dataType) {
        this(dataType, "data");
    }

    public RpcResponseInfo(CoreConstant.ResponseDataType dataType, String dataKey) {
        mDataType = dataType;
        mDataKey = dataKey;
    }

    @Override
    public boolean from(String text) {
        // The text is stored before parsing, so it is kept even when it is not JSON. super.from
        // then calls the override below.
        mOriginalData = text;
        return super.from(text);
    }

    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (json == null) {
            return;
        }
        if (mDataType == CoreConstant.ResponseDataType.RESPONSE_STRING) {
            // For an object member optString gives its JSON text, and a missing key gives an empty
            // string.
            mDataString = json.optString(mDataKey);
        }
        // This is read for both data types and is null when the member is not a JSON object.
        mJsonObject = json.optJSONObject(mDataKey);
    }

    public String getOriginalData() {
        return mOriginalData;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getDataString() {
        return mDataString;
    }

    public Map<String, String> getCookies() {
        return mCookies;
    }

    public void setCookies(Map<String, String> cookies) {
        // A null map is ignored, so getCookies never returns null. The given map itself is kept,
        // not copied.
        if (cookies != null) {
            mCookies = cookies;
        }
    }
}
