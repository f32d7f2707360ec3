/*
 * Chooses release or test hosts from the server switch in ConfigUtils. It gives callers a Retrofit
 * for the app host, the update URL, and a way to send a raw asynchronous request.
 */
package com.qihoo.network

import app.util2.ConfigUtils
import net.synovel.a_2
import okhttp3.Callback
import okhttp3.Request
import retrofit2.Retrofit

/**
 * @Description: 网络请求类
 */
object RequestManager {


    private const val BASE_URL_REL = "https://app.example" // 正式环境主机
    private const val BASE_URL_REL_UPDATE = "https://update.example/" // 正式环境 升级的主机
    private const val BASE_URL_TEST = "http://app-test.example/" //测试环境主机
    private const val BASE_URL_TEST_UPDATE = "http://update-test.example/" //测试环境 升级的主机

    private fun getBaseUrl(): String {
        return if (ConfigUtils.isServerEnabled())  BASE_URL_TEST else BASE_URL_REL
    }

    fun getUpdateUrl(): String {
        return if (ConfigUtils.isServerEnabled())  BASE_URL_TEST_UPDATE + "zsSpeedUpdateSelf" else BASE_URL_REL_UPDATE + "zsSpeedUpdateSelf"
    }

    fun getAppHttpRetrofit(): Retrofit {
        // A new client and a new Retrofit are built on every call.
        return  HttpService.getRetrofit(
            getBaseUrl(),
            HttpService.getDefaultOkHttpClient(),
            a_2.f()
        )
    }

    fun sendRequest(url: String?, callback: Callback?) {
        val request: Request = Request.Builder().j(url).build()
        // Runs asynchronously; the response or failure goes to callback.
        HttpService.getDefaultOkHttpClient().newCall(request).enqueue(callback)
    }

}
