package com.qihoo.huabao.wallpaper.utils

import android.content.Context
import android.os.Bundle

import d.n.s.e_2

/**
 * Each call sends one analytics event under a fixed event id, with the listed values in a Bundle.
 */
object RewardVideoReportUtils {
    fun requestRewardVideo(context: Context, scene: String) {
        val bundle = Bundle()
        bundle.putString("scene", scene)
        e_2.a(context, "100408", bundle)
    }

    fun showRewardVideo(context: Context, picId: String, scene: String) {
        val bundle = Bundle()
        bundle.putString("picture_id", picId)
        bundle.putString("scene", scene)
        e_2.a(context, "100409", bundle)
    }

    /**
     * Sends the event with an empty Bundle, so no extra fields go with it.
     */
    fun clickRewardVideo(context: Context) {
        val bundle = Bundle()
        e_2.a(context, "100410", bundle)
    }

    fun closeRewardVideo(context: Context, reward: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("reward", reward)
        e_2.a(context, "100411", bundle)
    }
}
