/*
 * Holds the code and message fields that Gson reads from a common response.
 */
package com.qihoo.network

import com.google.gson.annotations.SerializedName

data class CommonNetData (
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message : String,
)
