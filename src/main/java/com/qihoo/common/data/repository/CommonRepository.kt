/*
 * Wraps asynchronous Retrofit calls to a CommonApi service and hands each result to a
 * single-method listener. Two service instances are built when the object is first used: commonApi
 * from the user Retrofit client for the CD, RWD and start requests, and mobileApi from the general
 * client for the cloud configuration request. Each call fills a params object, enqueues it and
 * unwraps BaseResponse.data in onResponse. Some requests also carry a share code stored under the
 * clipboard preference key. Network failures report null to the listener, and so does a null body
 * or null data, except in the award request.
 */
package com.qihoo.common.data.repository

import com.qihoo.common.data.api.CommonApi
import com.qihoo.common.interfaces.bean.AwardInfo
import com.qihoo.common.interfaces.bean.CloudInfo
import com.qihoo.common.interfaces.bean.CommonStartInfo
import com.qihoo.netservice.HttpService
import com.google.gson.JsonObject
import net.welrolor.BaseResponse
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.PrefsUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CommonRepository {

    /**
     * Both proxies are created during object initialisation, so the first access to this object
     * builds both services at once.
     */
    private val commonApi: CommonApi =
        HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(CommonApi::class.java)
    private val mobileApi: CommonApi =
        HttpService.getRetrofit(ContextHolder.hostAppContext).create(CommonApi::class.java)

    interface CommonCDListener {
        fun callback(data: JsonObject?)
    }

    fun commonCD(listener: CommonCDListener) {
        val params = CommonApi.CommonCDParams()
        val shareCode = PrefsUtils.getPref("sp_key_get_clipboard", "") as String
        params.code = shareCode
        return commonApi.commonCD(params).enqueue(
            object : Callback<BaseResponse<JsonObject?>?> {
                override fun onResponse(
                    call: Call<BaseResponse<JsonObject?>?>,
                    response: Response<BaseResponse<JsonObject?>?>
                ) {
                    // Retrofit leaves body() null for non-2xx responses, so an HTTP error reaches
                    // the listener as null, just like a transport failure in onFailure.
                    listener.callback(response.body()?.data)
                }

                override fun onFailure(
                    call: Call<BaseResponse<JsonObject?>?>,
                    t: Throwable
                ) {
                    listener.callback(null)
                }
            })
    }


    interface CommonRSListener {
        fun callback(data: JsonObject?)
    }


    interface CommonRWDListener {
        fun callback(awardData: AwardInfo?)
    }

    fun commonRWD(code: String, listener: CommonRWDListener) {
        val params = CommonApi.CommonRWDParams()
        params.guideCode = code
        // guideCode comes from the caller, while shareCode is whatever was last stored under the
        // clipboard key, or empty if nothing was.
        val shareCode = PrefsUtils.getPref("sp_key_get_clipboard", "") as String
        params.shareCode = shareCode
        return commonApi.commonRWD(params).enqueue(
            object : Callback<BaseResponse<AwardInfo?>?> {
                override fun onResponse(
                    call: Call<BaseResponse<AwardInfo?>?>,
                    response: Response<BaseResponse<AwardInfo?>?>
                ) {
                    val awardInfo = response.body()?.data
                    // Only a non-null award reaches the listener and triggers the stat event. A
                    // null body or null data produces no callback here, whereas onFailure reports
                    // null.
                    if (awardInfo != null) {
                        listener.callback(awardInfo)
                        StatHelper.sendEvent(ContextHolder.hostAppContext, "100197", null)
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse<AwardInfo?>?>,
                    t: Throwable
                ) {
                    listener.callback(null)
                }
            })
    }


    interface CommonStartListener {
        fun callback(data: CommonStartInfo?)
    }

    fun commonStart(cia: String, listener: CommonStartListener) {
        val params = CommonApi.CommonStartParams()
        params.cia=cia
        return commonApi.commonStart(params).enqueue(object : Callback<BaseResponse<CommonStartInfo?>?> {
                override fun onResponse(
                    call: Call<BaseResponse<CommonStartInfo?>?>,
                    response: Response<BaseResponse<CommonStartInfo?>?>
                ) {
                    val commonStartInfo = response.body()?.data
                    // Both a non-null payload and a response code of 0 are required. For example,
                    // code 1 with data present still reports null.
                    if (commonStartInfo != null && response.body()?.code == 0) {
                        listener.callback(commonStartInfo)
                    } else {
                        listener.callback(null)
                    }

                }

                override fun onFailure(call: Call<BaseResponse<CommonStartInfo?>?>, t: Throwable) {
                    listener.callback(null)
                }
            })
    }

    interface CloundInfoListener {
        fun callback(resultInfo: CloudInfo?)
    }

    fun getCloundConfInfo(listener: CloundInfoListener) {
        // A fresh CommonCDParams with no field set is sent, and it goes through mobileApi rather
        // than commonApi.
        val params = CommonApi.CommonCDParams()
        return mobileApi.getCloundConfInfo(params)
            .enqueue(object : Callback<BaseResponse<CloudInfo?>?> {
                override fun onResponse(
                    call: Call<BaseResponse<CloudInfo?>?>,
                    response: Response<BaseResponse<CloudInfo?>?>
                ) {
                    // The payload is passed through unchecked, so an HTTP error or missing data
                    // reaches the listener as null.
                    listener.callback(response.body()?.data)
                }

                override fun onFailure(call: Call<BaseResponse<CloudInfo?>?>, t: Throwable) {
                    listener.callback(null)
                }
            })
    }
}
