/*
 * Serializable parameters for a wallpaper list request: apiType picks the list source, while id,
 * od and searchKey narrow it.
 */
package com.qihoo.common.interfaces.bean

import com.qihoo.common.interfaces.type.ApiType
import com.qihoo.common.interfaces.type.SortType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description 分类列表参数
 */
class WallPaperListRequestParams : Serializable {
    /**
     * This property is lateinit, so it must be assigned before it is first read, or the read
     * throws.
     */
    @SerializedName("oft")
    lateinit var oft: String

    /**
     * Stays null until a page size is set.
     */
    @SerializedName("size")
    var size: Int? = null

    // 1：关注  2：推荐 3：普通分类请求  4：我喜欢  5.我使用  6.我购买  7搜索
    @SerializedName("api_type")
    var apiType: ApiType = ApiType.COMMON

    @SerializedName("k")
    var k: Int = 1

    //分类ID
    @SerializedName("id")
    var id: Int = -1

    //排序类型（1:综合，2:最新）
    @SerializedName("od")
    var od: SortType = SortType.COMPLEX

    //搜索
    @SerializedName("search_key")
    var searchKey: String = ""
}
