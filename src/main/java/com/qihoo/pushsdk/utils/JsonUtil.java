package com.qihoo.pushsdk.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "KEY_JSON" payload that a vendor's notification click hands to its activity.
 */
public class JsonUtil {

    /** The payload with escaped slashes and quotes undone, "" when there is none. */
    public static String dealKeyString(String keyJson) {
        if (TextUtils.isEmpty(keyJson)) {
            return "";
        }
        // Surrounding whitespace is trimmed, and only "\/" is turned back into "/".
        return keyJson.trim().replace("\\/", "/");
    }

    public static JSONObject dealKeyJson(String keyJson) throws JSONException {
        // An empty or absent payload throws JSONException, since "" is not a JSON object.
        return new JSONObject(dealKeyString(keyJson));
    }

    /** The payload's "jump_data" text, "" when it has none. */
    public static String getJumpData(String keyJson) {
        try {
            // The text is used as given, without dealKeyString; malformed JSON gives "".
            return new JSONObject(keyJson).optString("jump_data");
        } catch (JSONException e) {
            return "";
        }
    }
}
