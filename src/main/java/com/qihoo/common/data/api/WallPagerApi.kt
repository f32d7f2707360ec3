/*
 * Declares the wallpaper Retrofit endpoints: paged material lists (browse, recommended, followed,
 * own, favourite, used, bought, creator materials and fans), tags, follow and favourite toggles,
 * checks, details, share data and usage records. Most list calls share MatListParams, whose id
 * defaults to -1, od to SortType.COMPLEX.value, k to 1 and size to null. Under Gson defaults a
 * null size is left out of the body. oft is lateinit and must be set before the Call is executed.
 * Single-item actions send only an id through WallPagerCommonRequestParams.
 */
package com.qihoo.common.data.api

import android.content.Context
import app.net.bean.TagListResponse
import app.net.bean.WallPagerCheckInfo
import app.net.bean.WallPagerListInfo
import com.google.gson.annotations.SerializedName
import com.qihoo.common.interfaces.bean.CreatorFansListInfo
import com.qihoo.common.interfaces.bean.CreatorInfo
import com.qihoo.common.interfaces.bean.ShareInfo
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.interfaces.type.SortType
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取壁纸列表服务端请求接口
 */
interface WallPagerApi : IProvider {
    // 壁纸列表请求参数实体类
    class MatListParams {
        /** 壁纸id */
        @SerializedName(value = "id")
        var id = -1

        /** 排序方式 */
        @SerializedName(value = "od")
        var od: Int? = SortType.COMPLEX.value

        /** 壁纸类型 */
        @SerializedName(value = "k")
        var k: Int = 1

        /** 排序分页标志 */
        @SerializedName(value = "oft")
        lateinit var oft: String

        /** 每页个数 */
        @SerializedName(value = "size")
        var size: Int? = null
    }

    // 标签列表请求参数实体类
    class MatTagParams {
        /** 壁纸类型 */
        @SerializedName(value = "k")
        var k: Int = 1
    }

    // 壁纸分享请求参数实体类
    class ShareWallpaperParams {
        /** 壁纸ID */
        @SerializedName(value = "img_id")
        var imgId = 1

        /** 标签ID */
        @SerializedName(value = "tid")
        var tid = 1

        /** 壁纸类型 */
        @SerializedName(value = "k")
        var k = 1
    }

    // 壁纸使用请求参数实体类
    class WallPagerSuccessRequestParams {
        /** 壁纸ID */
        @SerializedName(value = "ids")
        var ids: String? = null

        /** 使用场景 */
        @SerializedName(value = "scene")
        var scene: Int? = null

        /**
         * ids is one nullable String and scene a nullable Int, so under Gson defaults either is
         * dropped from the JSON when null. k is a non-null Int defaulting to -1, unlike the 1 used
         * by MatListParams, MatTagParams and ShareWallpaperParams, so an unset k is still sent as
         * k: -1. The same class is the body for both setWallPagerSuccess and removeWallPagerUse.
         */
        @SerializedName(value = "k")
        var k: Int = -1
    }

    // 壁纸相关请求参数实体类
    class WallPagerCommonRequestParams {
        /** 素材ID */
        @SerializedName(value = "id")
        var id: Int = -1
    }

    /** 获取素材列表 */
    @POST("/mb/mat/list")
    fun getMatList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取素材推荐列表 */
    @POST("/mb/mat/reco")
    fun getMatRecoList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取创作者的素材列表 */
    @POST("/mb/creator/mats")
    fun getCreatorList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取已关注的素材列表 */
    @POST("/mb/mat/atten")
    fun getMatAttenList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取素材标签 */
    @POST("/mb/mat/tags")
    fun getMatTags(@Body params: MatTagParams): Call<BaseResponse<TagListResponse>>

    /** 获取自己创作的素材列表 */
    @POST("/mb/creator/own_mats")
    fun getMyCreatorList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 关注创作者 */
    @POST("/mb/creator/lv")
    fun getAttentionCreator(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<Any>>

    /** 取消关注创作者 */
    @POST("/mb/creator/rmlv")
    fun getRemoveAttentionCreator(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<Any>>

    /** 收藏删除 */
    @POST("/mb/mat/rmlv")
    fun removeWallPagerLove(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<Any>>

    /** 收藏添加 */
    @POST("/mb/mat/lv")
    fun loveWallPager(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<Any>>

    /** 壁纸校验 */
    @POST("/mb/mat/check")
    fun checkWallPager(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<WallPagerCheckInfo>>

    /**
     * Fetches one material's details. The body is {id: n}, the same shape used by the follow,
     * favourite and check calls, so leaving id unset posts id -1.
     */
    @POST("/mb/mat/info")
    fun getWallPagerDetail(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<WallPaperInfo>>

    /** 获取壁纸分享的数据 */
    @POST("/mb/share/info")
    fun shareWallpaper(@Body params: ShareWallpaperParams): Call<BaseResponse<ShareInfo>>

    /** 成功
    使用素材
     * */
    @POST("/mb/mat/own")
    fun setWallPagerSuccess(@Body params: WallPagerSuccessRequestParams): Call<BaseResponse<Any>>

    /** 删除使用记录 */
    @POST("/mb/own/rmuse")
    fun removeWallPagerUse(@Body params: WallPagerSuccessRequestParams): Call<BaseResponse<Any>>

    /** 获取已收藏的素材列表 */
    @POST("/mb/own/lvs")
    fun getLoveWallPagerList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取使用过的素材列表 */
    @POST("/mb/own/whis")
    fun getUseWallPagerList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取已购买的素材列表 */
    @POST("/mb/own/buylist")
    fun getBuyWallPagerList(@Body params: MatListParams): Call<BaseResponse<WallPagerListInfo>>

    /** 获取创作者信息 */
    @POST("/mb/creator/info")
    fun getCreatorInfo(@Body params: WallPagerCommonRequestParams): Call<BaseResponse<CreatorInfo>>

    /** 获取创作者粉丝列表 */
    @POST("/mb/creator/fans")
    fun getCreatorFansList(@Body params: MatListParams): Call<BaseResponse<CreatorFansListInfo>>

    /** 获取关注的创作者信息请求数据列表 */
    @POST("/mb/own/creators")
    fun getOwnCreatorList(@Body params: MatListParams): Call<BaseResponse<CreatorFansListInfo>>

    /**
     * Context is nullable here, as in SearchApi, so init may receive null. The Call objects
     * returned above send nothing until the caller executes or enqueues them.
     */
    override fun init(context: Context?)
}
