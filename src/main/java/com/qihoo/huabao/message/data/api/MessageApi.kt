/*
 * Declares a Retrofit interface, also registered as an ARouter provider, for three POST endpoints
 * of the message service: a paged message list, the unread count and a message action. Each call
 * takes a body class serialized by Gson and returns a Call wrapping BaseResponse, so callers
 * choose whether to execute or enqueue it.
 */
package com.qihoo.huabao.message.data.api

import android.content.Context

import com.qihoo.huabao.message.data.bean.MessageListInfo
import com.qihoo.huabao.message.data.bean.MessageNoReadInfo

import com.alibaba.android.arouter.facade.template.IProvider
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import net.welrolor.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageApi : IProvider{

    override fun init(context: Context?)

    /**
     * 消息列表
     */
    @POST("/msg/m-lists")
    fun getMessageList(@Body params: MessageListParams):Call<BaseResponse<MessageListInfo>>
    /**
     * kind and size default to 1 and 30, while oft has no default and must be assigned by the
     * caller.
     */
    class MessageListParams{
        @SerializedName("kind")
        var kind = 1

        @SerializedName("oft")
        lateinit var oft: String

        @SerializedName("size")
        var size = 30
    }

    /**
     * 未读消息条数
     */
    @POST("/msg/m-noread")
    fun getNoReadMessage(@Body params:MessageNoReadParams):Call<BaseResponse<MessageNoReadInfo>>
    class MessageNoReadParams

    /**
     * 消息操作
     */
    @POST("/msg/m-option")
    fun messageOption(@Body params: MessageOptionParams):Call<BaseResponse<JsonObject>>
    class MessageOptionParams
}
