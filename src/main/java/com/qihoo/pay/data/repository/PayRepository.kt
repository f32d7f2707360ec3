/*
 * Runs the pay requests asynchronously and turns each Retrofit outcome into a call on a small
 * listener interface. Each method builds its parameter object, enqueues the call, and reports back
 * from onFailure or onResponse. A success flag tells whether a response arrived, not whether the
 * business operation worked. getProductList hands back a JSON string, while order and
 * checkPayResult hand back the typed data bean plus a message.
 */
package com.qihoo.pay.data.repository

import net.welrolor.BaseResponse
import app.util2.ContextHolder.hostAppContext
import com.google.gson.JsonObject
import com.qihoo.netservice.HttpService
import com.qihoo.pay.data.api.PayApi
import com.qihoo.pay.data.bean.CheckOrderInfo
import com.qihoo.pay.data.bean.PayOrderInfo
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PayRepository {
    /**
     * Created once, when the object is first used, from the host application context, and shared
     * by all three methods.
     */
    private val payApi = HttpService.getUserRetrofit(hostAppContext).create(PayApi::class.java)

    fun getProductList(listener:ProductListListener){
        val payParams = PayApi.ProductListParams()
        payApi.getProductList(payParams).enqueue(object : Callback<BaseResponse<JsonObject>>{
            override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
                // A network or conversion failure becomes a fixed envelope with code 500 and empty
                // msg and data, so listeners parse one shape for both outcomes.
                val allInfo = JSONObject()
                allInfo.put("code",500) //自定义错误
                allInfo.put("msg","") //自定义错误信息
                allInfo.put("data","")
                listener.callback(false,allInfo.toString())
            }
            override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
                // The Gson JsonObject is turned into an org.json JSONObject by way of its string
                // form; if the body or its data is null, data stays null.
                val responseData = response.body()?.data
                val data: org.json.JSONObject? = responseData?.let { JSONObject(it.toString()) }
                val allInfo = JSONObject()
                // Any HTTP status counts as success here, so a 404 arrives as success true with
                // code 404.
                allInfo.put("code",response.code())
                allInfo.put("msg",response.message())
                // org.json's put with a null value removes the key, so a missing payload gives an
                // envelope with no data field rather than data null.
                allInfo.put("data",data)
                listener.callback(true,allInfo.toString())
            }
        })
    }

    fun order(productId: Int, payType: Int, returnUrl: String?, listener: OrderListener) {
        val payParams = PayApi.PayOrderParams()
        payParams.productId = productId
        payParams.payType = payType
        // returnUrl is lateinit and non-null, so a null argument is sent as an empty string.
        payParams.returnUrl = returnUrl ?: ""
        payApi.payOrder(payParams).enqueue(object : Callback<BaseResponse<PayOrderInfo>> {
            override fun onFailure(call: Call<BaseResponse<PayOrderInfo>>, t: Throwable) {
                listener.callback(false,null,t.message)
            }

            override fun onResponse(call: Call<BaseResponse<PayOrderInfo>>, response: Response<BaseResponse<PayOrderInfo>>) {
                // Unlike the other two methods, this one reports a non-2xx status as a failure,
                // passing the HTTP reason phrase as the message.
                if (!response.isSuccessful) {
                    listener.callback(false, null, response.message())
                    return
                }
                // success true can still come with null info when the body or its data is missing.
                val info = response.body()?.data
                listener.callback(true, info,"下单成功")
            }

        })
    }

    fun checkPayResult(orderId: String, listener: PayResultListListener) {
        val resultParam = PayApi.PayResultParams()
        resultParam.orderId = orderId
        payApi.checkPayResult(resultParam).enqueue(object : Callback<BaseResponse<CheckOrderInfo>> {
            override fun onFailure(call: Call<BaseResponse<CheckOrderInfo>>, t: Throwable) {
                listener.callback(false, info=null,msg = t.message)
            }

            // The HTTP status is not checked, so an error response reaches the listener as success
            // true with null info.
            override fun onResponse(call: Call<BaseResponse<CheckOrderInfo>>, response: Response<BaseResponse<CheckOrderInfo>>) {
                val info = response.body()?.data
                listener.callback(true, info, "获取支付结果成功")
            }
        })
    }


    interface ProductListListener {
        fun callback(success: Boolean, info: String)
    }

    interface OrderListener {
        fun callback(success: Boolean, info: PayOrderInfo?, msg: String?)
    }

    interface PayResultListListener {
        fun callback(success: Boolean, info: CheckOrderInfo?, msg: String?)
    }
}
