/*
 * Declares Retrofit POST calls for share-code lookup, reward claiming, startup info and cloud
 * configuration, each returning an unexecuted Call whose BaseResponse payload is nullable. The
 * parameter classes hold lateinit strings that must be assigned before the call runs; under Gson's
 * default settings a never-assigned one is left out of the JSON.
 */
package com.qihoo.common.data.api

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.qihoo.common.interfaces.bean.AwardInfo
import com.qihoo.common.interfaces.bean.CloudInfo
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取通用信息服务端请求接口
 */
interface CommonApi : IProvider {

    // 分享码请求参数实体类
    class CommonCDParams {
        /** 分享码 */
        @SerializedName(value = "share_code")
        lateinit var code: String
    }

    class CommonRSParams {
        @SerializedName(value = "code")
        lateinit var code: String
    }

    @POST("/common/m-cd")
    fun commonCD(@Body params: CommonCDParams): Call<BaseResponse<JsonObject?>>

    @POST("/common/m-rwd")
    fun commonRWD(@Body params: CommonRWDParams): Call<BaseResponse<AwardInfo?>>

    // 获取服务前置信息参数实体类
    class CommonStartParams {
        @SerializedName(value = "cia")
        lateinit var cia: String
    }

    @POST("/common/m-start")
    fun commonStart(@Body params: CommonStartParams): Call<BaseResponse<CommonStartInfo?>>

    /**
     * Both keys are lateinit, so shareCode and guideCode must be assigned before commonRWD is
     * executed.
     */
    class CommonRWDParams {
        @SerializedName(value = "share_code")
        lateinit var shareCode: String

        @SerializedName(value = "guide_code")
        lateinit var guideCode: String
    }

    /**
     * Reuses CommonCDParams, so this request body carries share_code rather than a field of its
     * own.
     */
    @POST("/mb/conf/info")
    fun getCloundConfInfo(@Body params: CommonCDParams): Call<BaseResponse<CloudInfo?>>

    override fun init(context: Context)
}
