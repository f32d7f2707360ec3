package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of a creator's fans or of the creators the user follows; next is the cursor of the
 * following page.
 */
class CreatorFansListInfo {
    /**
     * Pass this back to load the following page. It is null when absent.
     */
    @SerializedName("next")
    var next: String? = null

    /**
     * An int flag, not a boolean. It is 0 when the field is absent.
     */
    @SerializedName("has_more")
    var hasMore = 0

    @SerializedName("list")
    var list: List<FansInfoBean>? = null

    /** A fan (nickname, image) or a followed creator (nick_name, head_img_url, has_atten). */
    class FansInfoBean {
        @SerializedName("id")
        var id = 0

        @SerializedName("nickname")
        var nickname: String? = null

        @SerializedName("image")
        var image: String? = null

        @SerializedName("nick_name")
        var attentionNickName: String? = null

        @SerializedName("head_img_url")
        var attentionHeadImage: String? = null

        /**
         * False when absent, as Gson leaves the default.
         */
        @SerializedName("has_atten")
        var attention = false
    }
}
