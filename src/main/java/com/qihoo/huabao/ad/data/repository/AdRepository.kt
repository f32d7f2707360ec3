/*
 * Sends a list of mat-dot parameters through a shared API client and reports the outcome to a
 * listener, with a success flag plus an optional code and message.
 */
package com.qihoo.huabao.ad.data.repository

import com.qihoo.common.data.listener.CommonListener
import com.qihoo.huabao.ad.data.api.AdApi
import com.qihoo.netservice.HttpService

import d.n.t.l

import d.n.j.e.a_2

import i.d_2
import i.f_2
import i.r

object AdRepository {

    /**
     * Created once, when the object is first used, and reused by every call.
     */
    private val adApi = HttpService.getRetrofit(l.b).b(AdApi::class.java)

    fun matDot(params: AdApi.MatDotParamsList, listener: CommonListener) {
        adApi.matDot(params).i(object : f_2<a_2<Any?>> {
            override fun onResponse(call: d_2<a_2<Any?>>, response: r<a_2<Any?>>) {
                val body = response.a()
                // A missing body counts as failure and reports code -1 with an empty message;
                // otherwise a nonzero b is passed on with c, e.g. b = 3 gives callback(false, 3,
                // c), and only b = 0 reports plain success.
                if (body == null || body.b != 0) {
                    listener.callback(false, body?.b ?: -1, body?.c ?: "")
                } else {
                    listener.callback(true)
                }
            }

            override fun onFailure(call: d_2<a_2<Any?>>, t: Throwable) {
                listener.callback(true, -101, t.message ?: "")
            }

        })
    }

}
