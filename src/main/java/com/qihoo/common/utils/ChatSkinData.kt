/*
 * Keeps chat skin settings for the TYPE_QQ and TYPE_WX chats in memory and mirrors them into
 * preferences as one JSON string. Every setter on the skin fields calls updateData, which rewrites
 * the whole JSON from the current values. parseData reads that JSON back into the fields. The
 * on/off switch chatSkinEnable is stored under its own preference key and is not part of the JSON.
 */
package com.qihoo.common.utils

import android.text.TextUtils
import app.util2.Logger
import app.util2.PrefsUtils
import org.json.JSONObject

object ChatSkinData {
    const val TAG = "ChatSkin_Data"

    const val TYPE_WX = "type_wx"
    const val TYPE_QQ = "type_qq"
    const val TYPE_STATIC = "static"
    const val TYPE_LIVE = "live"

    // 皮肤类型: 静态/动态
    var qqType: String = ""
        set(value) {
            field = value
            updateData()
        }
    var wxType: String = ""
        set(value) {
            field = value
            updateData()
        }

    // 皮肤资源
    var qqResource: String = ""
        set(value) {
            field = value
            updateData()
        }
    var wxResource: String = ""
        set(value) {
            field = value
            updateData()
        }

    // 皮肤透明度
    var alpha: Float = 0.45f
        set(value) {
            field = value
            updateData()
        }

    // 皮肤是否启用
    var qqEnable: Boolean = true
        set(value) {
            field = value
            updateData()
        }
    var wxEnable: Boolean = true
        set(value) {
            field = value
            updateData()
        }

    // 是否开启微信/QQ皮肤更换功能
    var chatSkinEnable: Boolean
        get() {
            // Defaults to false when the key has never been written.
            return PrefsUtils.get("key_chat_skin_enable", false) as Boolean
        }
        set(value) {
            PrefsUtils.put("key_chat_skin_enable", value)
        }

    /**
     * Keys here must match those parseData reads; qqType and wxType use camelCase while the others
     * use underscores.
     */
    private fun updateData() {
        val json = JSONObject()
        json.put("qqType", qqType)
        json.put("wxType", wxType)
        json.put("qq_resource", qqResource)
        json.put("wx_resource", wxResource)
        // Alpha is stored as text, so 0.45f becomes "0.45" and parseData turns it back with
        // toFloat.
        json.put("alpha", "$alpha")
        json.put("qq_enable", qqEnable)
        json.put("wx_enable", wxEnable)
        PrefsUtils.put("key_chat_skin_data", json.toString())
    }

    /**
     * Any type other than TYPE_QQ or TYPE_WX yields an empty string.
     */
    fun getSkinResourceByType(type: String): String {
        return when (type) {
            TYPE_QQ -> {
                qqResource
            }
            TYPE_WX -> {
                wxResource
            }

            else -> {
                ""
            }
        }
    }

    fun parseData() {
        val string = PrefsUtils.get("key_chat_skin_data", "") as String
        // Nothing stored yet, so the in-memory defaults stay.
        if (TextUtils.isEmpty(string)) {
            return
        }
        // Each assignment goes through a setter, so the JSON is rewritten seven times while
        // loading and ends holding the values just read.
        try {
            val json = JSONObject(string)
            qqType = json.optString("qqType", "")
            wxType = json.optString("wxType", "")
            qqResource = json.optString("qq_resource", "")
            wxResource = json.optString("wx_resource", "")
            // A non-numeric alpha throws here; the fields assigned before it keep their new values
            // and the rest keep their old ones.
            alpha = json.optString("alpha", "0.45").toFloat()
            qqEnable = json.optBoolean("qq_enable", true)
            wxEnable = json.optBoolean("wx_enable", true)
        } catch (e: Exception) {
            Logger.info(TAG, "parseData error: ${e.message}")
        }
    }
}
