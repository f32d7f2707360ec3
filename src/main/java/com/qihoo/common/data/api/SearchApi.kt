/*
 * Declares two paged Retrofit search calls, one for wallpapers and one for creators, whose bodies
 * carry the keyword q, the paging marker oft and a size that defaults to 10. Both q and oft are
 * lateinit and must be set before the Call runs. Only the wallpaper search also sends the material
 * type k, which defaults to 1.
 */
package com.qihoo.common.data.api

import android.content.Context
import app.net.bean.SearchAuthorListInfo
import app.net.bean.WallPagerListInfo
import com.google.gson.annotations.SerializedName
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 搜索服务端请求接口
 */
interface SearchApi : IProvider {
    // 搜索壁纸列表参数实体类
    class WallpaperListParams {
        // 排序分页标志
        @SerializedName("oft")
        lateinit var oft : String

        // 每页个数
        @SerializedName("size")
        var size = 10

        // 搜索关键字
        @SerializedName("q")
        lateinit var q : String

        // 素材类型
        @SerializedName("k")
        var kind = 1;
    }

    /**
     * 根据条件搜索获取壁纸列表
     */
    @POST("/search/m-qimg")
    fun searchWallpaperList(@Body params: WallpaperListParams): Call<BaseResponse<WallPagerListInfo>>

    // 搜索作者列表参数实体类
    class CreatorListParams {
        // 排序分页标志
        @SerializedName("oft")
        lateinit var oft: String

        // 每页个数
        @SerializedName("size")
        var size: Int = 10

        // 搜索关键字
        @SerializedName("q")
        lateinit var q: String
    }
    /** 根据条件搜索作者列表 */
    @POST("/search/m-qcreator")
    fun searchCreatorList(@Body params: CreatorListParams): Call<BaseResponse<SearchAuthorListInfo>>

    /**
     * Context is nullable here, so init may be handed null.
     */
    override fun init(context: Context?)
}
