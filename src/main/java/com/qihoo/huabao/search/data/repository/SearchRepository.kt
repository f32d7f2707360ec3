/*
 * Runs two search requests and hands each result to a callback listener. Each method enqueues a
 * Retrofit call on one shared SearchApi instance and returns at once. The listener gets the
 * response body's data, or null when the request fails or the body is missing. A null result can
 * mean a network failure, an unsuccessful response or an empty payload.
 */
package com.qihoo.huabao.search.data.repository

import app.net.bean.SearchAuthorListInfo
import app.net.bean.WallPagerListInfo
import net.welrolor.BaseResponse
import app.util2.ContextHolder
import com.qihoo.common.data.api.SearchApi
import com.qihoo.netservice.HttpService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SearchRepository{
    /**
     * Created when the object is first used, from the host app context, and shared by both request
     * methods.
     */
    private val searchApi = HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(SearchApi::class.java)
    /**
     * Does not block; the result reaches the listener later, on Retrofit's callback executor.
     */
    fun getCreatorList(params: SearchApi.CreatorListParams, listener: CreatorListListener){
        searchApi.searchCreatorList(params).enqueue(object : Callback<BaseResponse<SearchAuthorListInfo>> {
            override fun onFailure(call: Call<BaseResponse<SearchAuthorListInfo>>, t: Throwable) {
                // A transport failure becomes null, and the throwable is not passed on.
                listener.callback(null)
            }

            override fun onResponse(
                call: Call<BaseResponse<SearchAuthorListInfo>>,
                response: Response<BaseResponse<SearchAuthorListInfo>>
            ) {
               // Retrofit gives a null body for non-2xx responses, so those also reach the
               // listener as null.
               listener.callback(response.body()?.data)
            }

        })
    }

    fun getWallpaperList(params: SearchApi.WallpaperListParams, listener: WallpaperListListener){
        searchApi.searchWallpaperList(params).enqueue(object : Callback<BaseResponse<WallPagerListInfo>> {
            override fun onFailure(call: Call<BaseResponse<WallPagerListInfo>>, t: Throwable) {
                listener.callback(null)
            }

            override fun onResponse(
                call: Call<BaseResponse<WallPagerListInfo>>,
                response: Response<BaseResponse<WallPagerListInfo>>
            ) {
               // Like the creator request, an unsuccessful response or a missing body yields null.
               listener.callback(response.body()?.data)
            }

        })
    }

    interface CreatorListListener{
        fun callback(info: SearchAuthorListInfo?)
    }
    interface WallpaperListListener{
        fun callback(info: WallPagerListInfo?)
    }
}
