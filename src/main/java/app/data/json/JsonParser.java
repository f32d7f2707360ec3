/*
 * Thin fastjson wrapper; null or malformed input behaves exactly as fastjson does.
 */
package app.data.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON parsing through fastjson.
 */
public class JsonParser {
    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }
}
