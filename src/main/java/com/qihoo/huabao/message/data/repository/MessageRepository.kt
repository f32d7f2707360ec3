package com.qihoo.huabao.message.data.repository

import app.util2.ContextHolder
import com.qihoo.huabao.message.data.api.MessageApi
import com.qihoo.huabao.message.data.bean.MessageListInfo
import com.qihoo.huabao.message.data.bean.MessageNoReadInfo
import com.qihoo.netservice.HttpService

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import net.welrolor.BaseResponse

object MessageRepository{
    /**
     * Built once, on first access to the object, against the host app context. Every call below
     * shares this one instance.
     */
    private val messageApi: MessageApi =
        HttpService.getUserRetrofit(ContextHolder.hostAppContext).create(MessageApi::class.java)

    /**
     * 消息列表
     */
    fun getMessageList(params: MessageApi.MessageListParams, listener: MessageListListener){
        messageApi.getMessageList(params).enqueue(object :
            Callback<BaseResponse<MessageListInfo>> {
            override fun onFailure(call: Call<BaseResponse<MessageListInfo>>, t: Throwable) {
                listener.callback(null)
            }

            override fun onResponse(
                call: Call<BaseResponse<MessageListInfo>>,
                response: Response<BaseResponse<MessageListInfo>>
            ) {
                // For a non-2xx reply body() is null, so the listener gets null, the same as on a
                // network failure. Callers cannot tell an empty result from an error.
                listener.callback(response.body()?.data)
            }
        })
    }

    /**
     * 消息未读条数条数
     */
    fun getNoReadMessage(listener: MessageNoReadListener){
        val param = MessageApi.MessageNoReadParams()
        messageApi.getNoReadMessage(param).enqueue(object:Callback<BaseResponse<MessageNoReadInfo>>{
            // Every failure path reports null, so listeners must treat null as "no data".
            override fun onFailure(call: Call<BaseResponse<MessageNoReadInfo>>, t: Throwable) {
                listener.callback(null)
            }

            override fun onResponse(
                call: Call<BaseResponse<MessageNoReadInfo>>,
                response: Response<BaseResponse<MessageNoReadInfo>>
            ) {
                listener.callback(response.body()?.data)
            }
        })
    }

    /**
     * 消息操作
     */
    fun messageOption(listener: MessageOptionListener){
        val param = MessageApi.MessageOptionParams()
        messageApi.messageOption(param).enqueue(object:Callback<BaseResponse<JsonObject>>{
            override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
                listener.callback(false)
            }

            override fun onResponse(
                call: Call<BaseResponse<JsonObject>>,
                response: Response<BaseResponse<JsonObject>>
            ) {
                // Reports true for any reply that arrived, including HTTP error codes. Only a
                // transport failure yields false.
                listener.callback(true)
            }
        })
    }

    interface MessageListListener{
        fun callback(info:MessageListInfo?)
    }

    interface MessageNoReadListener{
        fun callback(info: MessageNoReadInfo?)
    }

    interface MessageOptionListener{
        fun callback(success:Boolean)
    }
}
