/*
 * Declares a single Retrofit POST that buys a wallpaper by image id, plus the init hook that
 * ARouter's IProvider requires.
 */
package com.qihoo.common.data.api

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 购买壁纸服务端请求接口
 */
interface BuyWallPagerApi : IProvider {
    // 购买壁纸请求参数实体类
    class BuyWallpaperParams {
        /** 图片ID */
        @SerializedName(value = "img_id")
        var imgId = 1
    }

    /**
     * Gson sends imgId as img_id, and because it defaults to 1, an unset id posts img_id 1.
     */
    @POST("/own/m-buywallpaper")
    fun buyWallpaper(@Body params: BuyWallpaperParams): Call<BaseResponse<Any>>

    override fun init(context: Context)
}
