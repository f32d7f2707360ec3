/*
 * Wraps each request body in a signed, encrypted envelope before it is sent. intercept builds a
 * JSON object of device and client fields and adds a sign computed from five of them. It then
 * parses the original body as URL-encoded JSON and stores it under param. The whole object is
 * encrypted and replaces the body of POST and PUT requests; requests with no body, or whose body
 * cannot be read and parsed, go out unchanged.
 */
package com.qihoo.netservice.interceptor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.qihoo.netservice.SignGenerator
import app.util2.AesUtils
import app.util2.AppConfig
import com.qihoo.utils.DeviceUtils
import app.util2.NetworkUtil
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.Locale

class RequestEncryptInterceptor(val context: Context): Interceptor {

    private fun toJSONObject(vararg params: Pair<String, Any?>): JSONObject {
        val jsonObject = JSONObject()
        params.forEach {
            jsonObject.put(it.first, it.second)
        }
        return jsonObject
    }

    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val UTF8 = Charset.forName("UTF-8")
        // Lowercased so the post and put checks below match whatever case the method arrives in.
        val method = request.method.lowercase(Locale.getDefault()).trim().toString()
        val json: JSONObject = toJSONObject(
            "product" to "huabao",
            "model" to AppConfig.model,
            "cli_ver" to DeviceUtils.getClientVersion(),
            "oaid" to (AppConfig.oaid ?: ""),
            "mid" to (AppConfig.mid ?: ""),
            "pid" to AppConfig.pid,
            "plat" to "android",
            "timestamp" to System.currentTimeMillis() / 1000,
            "maker" to DeviceUtils.getMaker(),
            "os_user" to "",
            "os_ver" to Build.VERSION.RELEASE,
            "cia" to (AppConfig.cia ?: ""),
            "net_type" to (NetworkUtil.getInstance().getNetworkType(context)).value.toString(),
        )
        // The sign is computed after the fields are filled, so it covers the final timestamp, mid,
        // oaid, product and cli_ver; param, added later, is not covered.
        json.put("sign", SignGenerator().generate(json.get("timestamp").toString(), json.get("mid").toString(), json.get("oaid").toString(), json.get("product").toString(),json.get("cli_ver").toString()))
        request.body?.let {
            val contentType = it.contentType()
            try {
                val buffer = Buffer()
                it.writeTo(buffer)
                val content = buffer.readString(UTF8).trim().toString()
                // The body is decoded before parsing; a body that is not a JSON object makes
                // JSONObject throw, which ends in the catch.
                val body = URLDecoder.decode(content, "utf-8")

                json.put("param", JSONObject(body))
                val requestBody = RequestBody.create(contentType,AesUtils.encrypt(json.toString()))
                val builder = request.newBuilder()
                // Any other method that has a body keeps its original body.
                if (method == "post") {
                    builder.post(requestBody)
                } else if (method == "put") {
                    builder.put(requestBody)
                }

                request = builder.build()
            } catch (e: Exception) {
                // Any read, parse or encryption failure sends the original, unencrypted request.
                return chain.proceed(request)
            }
        }
        return chain.proceed(request)
    }
}
