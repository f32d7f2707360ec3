/*
 * Gson-mapped share data: title, description and URL, each defaulting to empty.
 */
package com.qihoo.common.interfaces.bean

import com.google.gson.annotations.SerializedName

class ShareInfo {

    @SerializedName("title")
    var title = ""

    @SerializedName("desc")
    var desc = ""

    @SerializedName("url")
    var url = ""
}
