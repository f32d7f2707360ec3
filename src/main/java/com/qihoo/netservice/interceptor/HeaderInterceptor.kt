/*
 * Adds the saved user token as the Authorization header on each outgoing request, or sends the
 * request unchanged when no token is stored.
 */
package com.qihoo.netservice.interceptor

import android.text.TextUtils
import app.util2.PrefsUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor : Interceptor {
    private val KEY_USER_TOKEN = "sp_key_user_token" // 用户token

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // The token is read on every request, so a token saved or cleared takes effect on the next
        // call; the empty default makes a missing key count as no token.
        val token = PrefsUtils.getPref(KEY_USER_TOKEN,"")
        return if (TextUtils.isEmpty(token.toString())) {
            // 没有登录成功或者没有拿到token
            chain.proceed(chain.request())
        } else {
            chain.proceed(
                chain
                    .request()
                    .newBuilder()
                    .header("Authorization", token.toString())
                    .build())
        }

    }
}
