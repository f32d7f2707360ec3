/*
 * Null-tolerant helpers around org.json that return false or a default value instead of throwing.
 * Several of them follow the convention that extra fields live in a nested object under "ext",
 * which putExt creates on the first write.
 */
package com.qihoo.sdk.report.common;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil2 {

	public static boolean put(JSONObject holder, String key, Object value) {
		if (null == holder)
			return false;
		try {
			holder.put(key, value);
			return true;
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * If "ext" exists but is not an object, getJSONObject throws and false is returned.
	 */
	public static boolean putExt(JSONObject holder, String key, Object value) {
		if (null == holder)
			return false;
		try {
			JSONObject ext;
			if (holder.has("ext")) {
				// 当存在时，直接写，避免二次读
				ext = holder.getJSONObject("ext");
			} else {
				ext = new JSONObject();
				holder.put("ext", ext);
			}
			return put(ext, key, value);
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * 从ext中读取字符串。 如果ext不存在，或者读取过程中发生异常，则返回输入的默认值
	 *
	 * @param obj
	 *            JSON对象
	 * @param key
	 *            字段key
	 * @param defaultValue
	 *            未找到字段时的返回值
	 * @return 如果字段存在，则返回；如果未找到字段或者读取过程发生异常，返回输入的默认值
	 */
	public static String getExtString(JSONObject obj, String key, String defaultValue) {
		if (null == obj)
			return defaultValue;
		try {
			if (obj.has("ext")) {
				return getString(obj.getJSONObject("ext"), key, defaultValue);
			}
		} catch (Throwable ignored) {
		}
		return defaultValue;
	}

	/**
	 * Returns true even when the key was not present in ext.
	 */
	public static boolean removeExt(JSONObject holder, String key) {
		if (null == holder)
			return false;
		try {
			if (!holder.has("ext"))
				return false;

			holder.getJSONObject("ext").remove(key);

			return true;
		} catch (Throwable ignored) {
		}
		return false;
	}

	/**
	 * JSONObject.getString coerces non-string values, so a stored number 5 comes back as "5".
	 */
	public static String getString(JSONObject obj, String key, String defValue) {
		if (null == obj)
			return defValue;
		try {
			if (obj.has(key)) {
				return obj.getString(key);
			}
		} catch (Throwable e) {
			CommonUtil.logError("JSONUtil", "", e);
		}
		return defValue;
	}

	/**
	 * 向一级节点的ext中写入字段key
	 * 
	 * @param obj
	 *            json obj
	 * @param keyNode
	 *            一级节点key
	 * @param key
	 *            要添加的字段key
	 * @param value
	 *            要添加的值
	 */
	public static boolean putSubValue(JSONObject obj, String keyNode, String key, Object value) {
		// Writes only when keyNode already exists and holds an object; keyNode is not created.
		if (null == obj)
			return false;

		try {
			if (obj.has(keyNode)) {
				JSONObject node = obj.getJSONObject(keyNode);
				return putExt(node, key, value);
			}
		} catch (Throwable ignored) {
		}
		return false;

	}

	/**
	 * getLong coerces numeric strings; an unparsable value is logged and the default is returned.
	 */
	public static Long getLong(JSONObject obj, String key, Long defValue) {
		if (null == obj)
			return defValue;
		try {
			if (obj.has(key)) {
				return obj.getLong(key);
			}
		} catch (Throwable e) {
			CommonUtil.logError("JSONUtil", "", e);
		}
		return defValue;
	}

	/**
	 * A null holder throws inside the try, so the call returns false.
	 */
	public static boolean appendToArray(JSONObject holder, String key, JSONObject value) {
		try {
			JSONArray array;
			if (holder.has(key)) {
				array = holder.getJSONArray(key);
			} else {
				array = new JSONArray();
				holder.put(key, array);
			}
			array.put(value);
			return true;
		} catch (Throwable ignored) {
		}
		return false;
	}
}
