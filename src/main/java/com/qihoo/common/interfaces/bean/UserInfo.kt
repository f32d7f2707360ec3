/*
 * Gson-mapped login response holding a token and a nested InfoBean with the account's profile, VIP
 * flag, balance and expiry fields.
 */
package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

class UserInfo {

    /**
     * If the JSON has no info object, this property stays uninitialized, and reading it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("info")
    lateinit var info: InfoBean

    @SerializedName("token")
    var token = ""

    class InfoBean {
        @SerializedName("bean")
        var bean = 0

        @SerializedName("creatorId")
        var creatorId = 0

        @SerializedName("creatorNum")
        var creatorNum = 0

        @SerializedName("expire")
        var expire = 0L

        @SerializedName("isVip")
        var isVip = 0

        @SerializedName("nickname")
        var nickname = ""

        @SerializedName("username")
        var username = ""

        @SerializedName("userImage")
        var userImage = ""
    }
}
