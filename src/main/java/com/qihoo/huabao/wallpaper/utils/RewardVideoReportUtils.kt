/*
 * Sends one statistics event through StatHelper for each rewarded-video step (request, show,
 * click, close), each built from a fresh Bundle with a fixed event code.
 */
package com.qihoo.huabao.wallpaper.utils

import android.content.Context
import android.os.Bundle

import app.stats.StatHelper

object RewardVideoReportUtils {
    fun requestRewardVideo(context: Context, scene: String) {
        val bundle = Bundle()
        bundle.putString("scene", scene)
        StatHelper.sendEvent(context, "100408", bundle)
    }

    fun showRewardVideo(context: Context, picId: String, scene: String) {
        val bundle = Bundle()
        bundle.putString("picture_id", picId)
        bundle.putString("scene", scene)
        StatHelper.sendEvent(context, "100409", bundle)
    }

    /**
     * The click event carries an empty Bundle, so only the event code identifies it.
     */
    fun clickRewardVideo(context: Context) {
        val bundle = Bundle()
        StatHelper.sendEvent(context, "100410", bundle)
    }

    fun closeRewardVideo(context: Context, reward: Boolean) {
        val bundle = Bundle()
        // Unlike the other extras, reward is sent as a boolean.
        bundle.putBoolean("reward", reward)
        StatHelper.sendEvent(context, "100411", bundle)
    }
}
