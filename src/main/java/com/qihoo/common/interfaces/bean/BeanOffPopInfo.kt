package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

/**
 * The bean adjustment notice: the user's beans, the member days they turn into and the refund.
 */
class BeanOffPopInfo {
    @SerializedName("type")
    var type = 0

    @SerializedName("bean")
    var bean = 0

    /**
     * memberDay plus memberDayGive make the day count of the exchange notice.
     */
    @SerializedName("member_day")
    var memberDay = 0

    @SerializedName("member_day_give")
    var memberDayGive = 0

    @SerializedName("refund_money")
    var refundMoney = ""
}
