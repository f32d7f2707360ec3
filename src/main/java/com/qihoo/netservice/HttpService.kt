/*
 * Builds and caches the networking stack for the api and user services: one shared OkHttpClient
 * and two Retrofit instances, one per service base URL. getRetrofit and getUserRetrofit both go
 * through getDefaultOkHttpClient, which adds the encryption and header interceptors and passes
 * them to getOkHttpClient. That method builds the client once and stores it in defaultHttpClient,
 * so both Retrofit instances share its cache, cookies and interceptors. Base URLs are read only
 * when a Retrofit is first built, so changing the server switch later does not move an existing
 * instance. getCookieJar reads from the stored client, so a client must be built before it is
 * called.
 */
package com.qihoo.netservice

import android.content.Context
import android.os.Build
import com.qihoo.netservice.cookie.PersistentCookieStore
import com.qihoo.netservice.interceptor.HeaderInterceptor
import net.landevex.LogoutInterceptor
import com.qihoo.netservice.interceptor.RequestEncryptInterceptor
import net.landevex.RetryInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import app.util2.ConfigUtils
import app.util2.ContextHolder
import app.util2.Logger
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import net.synovel.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object HttpService {
    private const val HOST_REL = "https://api.example" // 正式环境主机
    private const val HOST_TEST = "https://api-test.example" // 测试环境主机

    private const val USER_HOST_REL = "https://user.example"//用户服务地址
    private const val USER_HOST_TEST = "https://user-test.example"

    private fun getHost(): String {
        // When the server switch in ConfigUtils is on, requests go to the test host; otherwise to
        // the release host.
        // The "huabao.backend" setting points both hosts at another server (the stand-in).
        return System.getProperty("huabao.backend") ?: if (ConfigUtils.isServerEnabled())  HOST_TEST else HOST_REL
    }

    private fun getUserHost(): String {
        return System.getProperty("huabao.backend") ?: if (ConfigUtils.isServerEnabled())  USER_HOST_TEST else USER_HOST_REL
    }

    private val defaultDns: Dns by lazy { Dns.SYSTEM }

    /**
     * okhttp
     */
    private var defaultHttpClient: OkHttpClient? = null

    /**
     * 自定义HttpClient
     *
     */
    private fun getOkHttpClient(dns: Dns, interceptors: List<Interceptor>): OkHttpClient {
        // Only the first call builds a client; later calls return the stored one and ignore their
        // dns and interceptors arguments.
        if (defaultHttpClient == null) {
            val cacheFile = File(ContextHolder.getContext().cacheDir, "okhttpCache")
            // The response cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes, kept under
            // okhttpCache in the app cache directory.
            val builder = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).cache(Cache(cacheFile, (20 * 1024 * 1024).toLong())).cookieJar(CookieJarImpl(PersistentCookieStore(ContextHolder.getContext()))).dns(dns)
            // Application interceptors see the request in the order they are added. These two
            // therefore run before the logging and caller interceptors, and the logger sees
            // request bodies before the caller's encryption interceptor changes them.
            builder.addInterceptor(LogoutInterceptor())
            builder.addInterceptor(RetryInterceptor.Builder().setMaxRetries(3).setRetryDelay(1000).build())
            if (Logger.isDebug()) {
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }

            //低版本https处理
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the client also allows compatible TLS and plain-text connections.
                builder.connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            }
            defaultHttpClient = builder.build()

        }
        return defaultHttpClient!!
    }

    fun getCookieJar(): CookieJarImpl {
        // Throws if called before any client is built, since casting a null cookieJar fails.
        return defaultHttpClient?.cookieJar as CookieJarImpl
    }

    /**
     * 默认OkHttpClient
     */
    fun getDefaultOkHttpClient(context: Context): OkHttpClient {
        val interceptors = mutableListOf<Interceptor>()
        interceptors.add(RequestEncryptInterceptor(context))
        interceptors.add(HeaderInterceptor())
        return getOkHttpClient(defaultDns,interceptors)
    }


    /**
     * 默认retrofit
     */
    private var mRetrofit: Retrofit? = null
    @Synchronized
    fun getRetrofit(context: Context): Retrofit {
        // Synchronized so that concurrent first calls build one instance; the base URL and the
        // context are fixed by that first call.
        if (mRetrofit == null) {
            mRetrofit = Retrofit.Builder()
                .baseUrl(getHost())
                .client(getDefaultOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build()
        }
        return mRetrofit!!
    }

    /**
     * 用户服务地址。
     */
    private var mUserRetrofit: Retrofit? = null
    @Synchronized
    fun getUserRetrofit(context: Context): Retrofit {
        if (mUserRetrofit == null) {
            mUserRetrofit = Retrofit.Builder()
                .baseUrl(getUserHost())
                .client(getDefaultOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build()
        }
        return mUserRetrofit!!
    }
}
