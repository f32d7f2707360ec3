/*
 * Turns a JSON request description into an asynchronous Retrofit call and reports the outcome
 * through a NativeRequestListener. nativeRequest reads "isMg" and "path", picks one of two
 * NativeApi instances, then checks the endpoint's parameters from "params". If they pass, it
 * enqueues the call and hands the raw Response or an error message to the listener. A path that
 * matches none of the three branches returns without calling the listener.
 */
package com.qihoo.common.data.repository

import com.google.gson.JsonObject
import com.qihoo.common.data.api.NativeApi
import com.qihoo.netservice.HttpService
import net.welrolor.BaseResponse
import app.util2.ContextHolder
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NativeRepository {

    /**
     * Used when isMg is true. Both APIs are built once, on first access to the object, so
     * ContextHolder.context must already be set by then.
     */
    private val mgNativeApi = HttpService.getUserRetrofit(ContextHolder.context).create(NativeApi::class.java)

    private val mobileNativeApi = HttpService.getRetrofit(ContextHolder.context).create(NativeApi::class.java)

    /**
     * 按 path 分发原生接口请求
     */
    fun nativeRequest(inputJson: JSONObject, callback: NativeRequestListener) {
        // Declared without values and assigned inside the try, so both are definitely assigned
        // once the catch has returned.
        val isMg: Boolean
        val path: String
        try {
            // A missing key or a value of the wrong type throws, and the catch reports "外部参数解析错误"
            // without making any network call.
            isMg = inputJson.getBoolean("isMg")
            path = inputJson.getString("path")
        } catch (e: Exception) {
            callback.callback(false, null, "外部参数解析错误")
            return
        }
        // For example, {"isMg":false,"path":"share/m-conf"} goes through mobileNativeApi to
        // getShareConfig.
        val api = if (isMg) mgNativeApi else mobileNativeApi
        when (path) {
            "share/m-cd" -> {
                val params = NativeApi.ShareCodeParams()
                try {
                    val paramsObj = inputJson.getJSONObject("params")
                    // "type" is optional here, but when present it must be 1 or 2. A value of 3
                    // reports "请求参数值错误" and sends nothing.
                    if (paramsObj.has("type")) {
                        val type = paramsObj.getInt("type")
                        if (type == 1 || type == 2) {
                            params.type = type
                        } else {
                            callback.callback(false, null, "请求参数值错误")
                            return
                        }
                    }
                    if (paramsObj.has("img_id")) {
                        val imgId = paramsObj.getInt("img_id")
                        params.imgId = imgId
                    }
                } catch (e: Exception) {
                    callback.callback(false, null, "请求参数解析错误")
                    return
                }
                api.getShareCode(params).enqueue(object : Callback<BaseResponse<JsonObject>> {
                    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
                        // If the throwable has no message, null.toString() yields the text "null".
                        callback.callback(false, null, t.message.toString())
                    }

                    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
                        // Any HTTP reply, including error status codes, is reported with isSuccess
                        // true, so the listener must inspect the response itself.
                        callback.callback(true, response)
                    }
                })
            }
            "share/m-owninfo" -> {
                val params = NativeApi.ShareHistoryParams()
                try {
                    val paramsObj = inputJson.getJSONObject("params")
                    // Unlike share/m-cd, "type" is required here. If it is missing, getInt throws
                    // and the catch reports a parse error.
                    val type = paramsObj.getInt("type")
                    if (type == 1 || type == 2) {
                        params.type = type
                    } else {
                        callback.callback(false, null, "请求参数值错误")
                        return
                    }
                } catch (e: Exception) {
                    callback.callback(false, null, "请求参数解析错误")
                    return
                }
                api.getShareHistory(params).enqueue(object : Callback<BaseResponse<JsonObject>> {
                    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
                        callback.callback(false, null, t.message.toString())
                    }

                    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
                        callback.callback(true, response)
                    }
                })
            }
            "share/m-conf" -> {
                // Reads nothing from "params" and always sends default ShareConfigParams.
                api.getShareConfig(NativeApi.ShareConfigParams()).enqueue(object : Callback<BaseResponse<JsonObject>> {
                    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
                        callback.callback(false, null, t.message.toString())
                    }

                    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
                        callback.callback(true, response)
                    }
                })
            }
        }
    }

    /**
     * 请求回调
     */
    interface NativeRequestListener {
        /**
         * message defaults to an empty string, so success callbacks leave it out.
         */
        fun callback(isSuccess: Boolean,  response: Response<BaseResponse<JsonObject>>?, message: String = "")
    }


}
