/*
 * Provides factory methods for OkHttpClient and Retrofit and caches nothing: each
 * getDefaultOkHttpClient call builds a new client with the system DNS and a CommonInterceptor, and
 * getRetrofit wires a given client and base URL together.
 */
package com.qihoo.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.qihoo.network.interceptor.CommonInterceptor
import com.qihoo.network.interceptor.HttpLoggingInterceptor
import app.util2.AppConfig
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * @Description: okhttp 配置
 */
object HttpService {

    val defaultDns: Dns by lazy { Dns.SYSTEM }

    val defaultGson: Gson by lazy { GsonBuilder().create() }

    fun getDefaultOkHttpClient(): OkHttpClient {
        return getOkHttpClient(defaultDns, listOf(CommonInterceptor()))
    }

    fun getOkHttpClient(dns: Dns, interceptors: List<Interceptor>): OkHttpClient {
        val builder = OkHttpClient.Builder().dns(dns)
        // The logging interceptor here comes from this package, not from okhttp, and is built only
        // when AppConfig.debug is set.
        if (AppConfig.debug) {
            builder.a(HttpLoggingInterceptor().c(HttpLoggingInterceptor.Level.BODY))
        }
        interceptors.forEach {
            builder.a(it)
        }
        return builder.build()
    }

    fun getRetrofit(
        baseUrl: String,
        client: OkHttpClient,
        converterFactory: Converter.Factory? = null,
        callAdapterFactory: CallAdapter.Factory? = null
    ): Retrofit {
        val builder = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)

        // Both factories are optional; a null leaves Retrofit with only its built-in converters
        // and call adapters.
        converterFactory?.let { builder.addConverterFactory(it) }
        callAdapterFactory?.let { builder.addCallAdapterFactory(it) }
        return builder.build()
    }

}
