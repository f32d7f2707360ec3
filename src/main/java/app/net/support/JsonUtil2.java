/*
 * Helpers over org.json that turn failures into a default return value or false instead of
 * exceptions. Several read or write a key inside the nested "ext" object, and putExtValue creates
 * that object when it is missing.
 */
package app.net.support;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil2 {
    /**
     * A key that is present but not numeric is logged, and the default is returned.
     */
    public static Long optLong(JSONObject json, String key, Long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Throwable th) {
            CommonUtil.logException("JSONUtil", "", th);
        }
        return defaultValue;
    }

    /**
     * When "ext" is missing or is not an object, the default is returned without logging.
     */
    public static String optExtString(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (json.has("ext")) {
                return optString(json.getJSONObject("ext"), key, defaultValue);
            }
        } catch (Throwable th) {
        }
        return defaultValue;
    }

    /**
     * A null value removes the key and still returns true. Failures such as NaN or infinite
     * numbers return false.
     */
    public static boolean putSafe(JSONObject json, String key, Object value) {
        if (json == null) {
            return false;
        }
        try {
            json.put(key, value);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Writes into the parent's own "ext", not the parent directly: parentKey "a" and key "b" set
     * json.a.ext.b. A missing parent returns false.
     */
    public static boolean putNestedValue(JSONObject json, String parentKey, String key, Object value) {
        if (json == null) {
            return false;
        }
        try {
            if (json.has(parentKey)) {
                return putExtValue(json.getJSONObject(parentKey), key, value);
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * A null json or an existing non-array value throws internally, and false is returned.
     */
    public static boolean appendToArray(JSONObject json, String key, JSONObject item) {
        try {
            JSONArray array;
            if (json.has(key)) {
                array = json.getJSONArray(key);
            } else {
                array = new JSONArray();
                json.put(key, array);
            }
            array.put(item);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * getString turns non-string values into text, so the number 5 comes back as "5".
     */
    public static String optString(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (Throwable th) {
            CommonUtil.logException("JSONUtil", "", th);
        }
        return defaultValue;
    }

    /**
     * Creates "ext" when it is absent. An existing non-object "ext" makes getJSONObject throw, so
     * false is returned.
     */
    public static boolean putExtValue(JSONObject json, String key, Object value) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject ext;
            if (json.has("ext")) {
                ext = json.getJSONObject("ext");
            } else {
                ext = new JSONObject();
                json.put("ext", ext);
            }
            return putSafe(ext, key, value);
        } catch (Throwable th) {
            return false;
        }
    }
}
