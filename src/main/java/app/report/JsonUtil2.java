/*
 * Null-tolerant helpers for reading and writing org.json objects; they catch every Throwable and
 * fall back to a default value or false instead of throwing. Writes into the nested "ext" object
 * go through putExt, which creates "ext" on first use and delegates to putValue. putExtChild does
 * the same for an "ext" inside a named child object. getLong and getString log failures; the other
 * helpers stay silent.
 */
package app.report;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil2 {
    /**
     * 取JSONObject的Long属性，不存在时返回默认值
     * @param  jsonobj 要取的JSONObject
     * @param  key  要取的key
     * @param  defaultValue  不存在时默认值
     */
    public static Long getLong(JSONObject jsonobj, String key, Long defaultValue)
    {
        if (jsonobj == null)
            return defaultValue;
        try
        {
            if (jsonobj.has(key))
            {
                // getLong also accepts numeric strings such as "12", which org.json coerces. A
                // non-numeric value or JSONObject.NULL throws, is logged, and the default is
                // returned.
                return Long.valueOf(jsonobj.getLong(key));
            }
        }
        catch (Throwable e)
        {
            CommonUtil.logException("JSONUtil","",e);
        }

        return defaultValue;
    }
    public static String getExtString(JSONObject jsonobj, String key, String defaultValue)
    {
        if (jsonobj == null)
            return defaultValue;
        try
        {
            // Only the key inside the "ext" child is read. A missing or non-object "ext" gives
            // defaultValue.
            if (jsonobj.has("ext"))
            {
                JSONObject jsonobjExt = jsonobj.getJSONObject("ext");
                return getString(jsonobjExt, key, defaultValue);
            }
        }
        catch (Throwable e)
        {
            //默认只捕获异常不打印
        }
        return defaultValue;
    }


    public static boolean putValue(JSONObject jsonobj,String key,Object value)
    {
        if(jsonobj == null)
            return false;
        try
        {
            // On Android's org.json, putting a null value removes the key, so callers pass null to
            // clear a field.
            jsonobj.put(key,value);
            return true;
        }
        catch (Throwable e)
        {
            //默认只捕获异常不打印
            return false;
        }

    }

    public static boolean putExtChild(JSONObject jsonobj,String key,String subKey,Object value)
    {
        if (jsonobj == null)
            return false;
        try
        {
            // key must already name a JSONObject and is not created here; only the "ext" inside it
            // is created, by putExt.
            if(jsonobj.has(key))
            {
                JSONObject subJsonObj = jsonobj.getJSONObject(key);
                return putExt(subJsonObj,subKey,value);
            }
            else
            {
                return false;
            }
        }
        catch (Throwable e)
        {
            return false;
        }
    }
    public static boolean appendToArray(JSONObject jsonobj,String key,JSONObject item)
    {
        JSONArray jsonArray = null;
        try
        {
            // A null jsonobj or a non-array value at key throws inside the try and returns false.
            if(jsonobj.has(key))
            {
                jsonArray = jsonobj.getJSONArray(key);
            }
            else
            {
                jsonArray = new JSONArray();
                jsonobj.put(key,jsonArray);
            }
            jsonArray.put(item);
            return true;
        }
        catch(Throwable e)
        {
            return false;
        }
    }

    /**
     * 取JSONObject的String属性，不存在时返回默认值
     * @param  jsonobj 要取的JSONObject
     * @param  key  要取的key
     * @param  defaultValue  不存在时默认值
     */
    public static String getString(JSONObject jsonobj, String key, String defaultValue)
    {
        if (jsonobj == null)
            return defaultValue;
        try
        {
            if (jsonobj.has(key))
            {
                return jsonobj.getString(key);
            }
        }
        catch (Throwable e)
        {
            CommonUtil.logException("JSONUtil","",e);
        }

        return defaultValue;
    }


    public static boolean putExt(JSONObject jsonobj,String key,Object value)
    {
        if(jsonobj == null)
            return false;
        try
        {
            JSONObject jsonobjExt;
            // "ext" is attached before the value is put. For example, putExt(obj, "se", null) on
            // an object without "ext" leaves an empty "ext" behind.
            if(jsonobj.has("ext"))
            {
                jsonobjExt = jsonobj.getJSONObject("ext");
            }
            else
            {
                jsonobjExt = new JSONObject();
                jsonobj.put("ext",jsonobjExt);
            }
            return putValue(jsonobjExt,key,value);
        }
        catch (Throwable e)
        {
            return false;
        }

    }
}
