/*
 * Retrofit contract for the three pay endpoints, each sent as a POST with a JSON body built from
 * one of the nested parameter classes. PayRepository creates the implementation from a Retrofit
 * instance and enqueues the returned Call objects. Every response is wrapped in BaseResponse, with
 * the product list left as a raw Gson JsonObject. The parameter classes are mutable holders:
 * callers create one, set its fields, then pass it to the matching method.
 */
package com.qihoo.pay.data.api

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import net.welrolor.BaseResponse
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.qihoo.pay.data.PayUrlConstant
import com.qihoo.pay.data.bean.CheckOrderInfo
import com.qihoo.pay.data.bean.PayOrderInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PayApi : IProvider {

    @POST(PayUrlConstant.PAY_PRODUCT_LIST)
    fun getProductList(@Body params: ProductListParams): Call<BaseResponse<JsonObject>>

    @POST(PayUrlConstant.PAY_ORDER)
    fun payOrder(@Body params: PayOrderParams): Call<BaseResponse<PayOrderInfo>>

    @POST(PayUrlConstant.PAY_CHECK_ORDER)
    fun checkPayResult(@Body params: PayResultParams): Call<BaseResponse<CheckOrderInfo>>

    /**
     * Required by IProvider; Retrofit's generated proxy is what PayRepository uses, so this is not
     * called on that path.
     */
    override fun init(context: Context?)

    /**
     * Has no fields, so Gson serializes it as an empty JSON object and the request body is {}.
     */
    class ProductListParams {

    }

    /**
     * The SerializedName values give the wire keys, so the Kotlin names can change but these
     * strings must match the server.
     */
    class PayOrderParams {
        @SerializedName("return_url")
        lateinit var returnUrl: String
        @SerializedName("product_id")
        var productId: Int? = null
        @SerializedName("paytype")
        var payType: Int? = null
    }

    class PayResultParams {
        @SerializedName("orderid")
        var orderId: String? = null
    }
}
