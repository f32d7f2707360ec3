/*
 * Gson-mapped creator profile with counts, a follow flag, id, nickname and avatar URL; any key
 * missing from the JSON leaves its default of 0 or an empty string.
 */
package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description //创作者信息
 */
class CreatorInfo {

    @SerializedName("fans_cnt")
    var fansCount = 0

    /**
     * The follow state is kept as an Int flag, not a Boolean.
     */
    @SerializedName("has_atten")
    var hasAtten = 0

    @SerializedName("id")
    var id = 0

    @SerializedName("img_cnt")
    var imgCount = 0

    @SerializedName("lvs_cnt")
    var lvsCount = 0

    @SerializedName("mat_cnt")
    var matCount = 0

    @SerializedName("video_cnt")
    var videoCount = 0

    @SerializedName("nick_name")
    var nickName = ""

    @SerializedName("head_img_url")
    var headImgUrl = ""
}
