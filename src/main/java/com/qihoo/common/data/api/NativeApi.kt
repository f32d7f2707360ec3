/*
 * Declares Retrofit POST calls for share codes, share configuration and share history, each
 * returning a raw JsonObject payload. It does not extend IProvider, so unlike the other interfaces
 * here it has no init hook.
 */
package com.qihoo.common.data.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 分享服务端请求接口
 */
interface NativeApi {
    // 获取分享码请求参数实体类
    class ShareCodeParams {
        /** 图片ID */
        @SerializedName(value = "img_id")
        var imgId = 0

        /** 类型 */
        @SerializedName(value = "type")
        var type = 1
    }
    @POST("/share/m-cd")
    fun getShareCode(@Body params: ShareCodeParams): Call<BaseResponse<JsonObject>>

    // 获取分享配置请求参数实体类
    class ShareConfigParams
    /**
     * ShareConfigParams has no fields, so this body is always an empty JSON object {}.
     */
    @POST("/share/m-conf")
    fun getShareConfig(@Body params: ShareConfigParams): Call<BaseResponse<JsonObject>>

    // 获取分享历史记录请求参数实体类
    class ShareHistoryParams {
        /** 类型 */
        @SerializedName(value = "type")
        var type = 1
    }
    @POST("/share/m-owninfo")
    fun getShareHistory(@Body params: ShareHistoryParams): Call<BaseResponse<JsonObject>>
}
