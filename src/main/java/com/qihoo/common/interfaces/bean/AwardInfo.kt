package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

/**
 * What redeeming a guide code and a share code gave: the lines to show and the icon style.
 */
class AwardInfo {
    /**
     * Null when the response leaves the part out, so check each before use.
     */
    @SerializedName("guide_info")
    var guideInfo: GuideInfo? = null

    @SerializedName("share_info")
    var shareInfo: ShareAwardInfo? = null

    class GuideInfo {
        @SerializedName("toast")
        var toast: String? = null
    }

    class ShareAwardInfo {
        /**
         * Null when absent. It may hold more than one line.
         */
        @SerializedName("toasts")
        var toasts: List<String>? = null

        /** 0: membership, 1: beans. */
        @SerializedName("bean")
        var bean = 0
    }
}
