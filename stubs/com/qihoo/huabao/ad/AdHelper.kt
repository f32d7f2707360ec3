// Stand-in for the app's ad SDK wrapper: the ad SDK (an ad service) is not rebuilt, it is never
// ready and has no ad to show, so the pages that ask for one go on.
package com.qihoo.huabao.ad

import android.app.Activity
import com.qihoo.news.zt.base.ZtError
import d.n.l.a.c.g_2

object AdHelper {
    fun sdkIsReady(): Boolean = false

    fun getSplashAdView(activity: Activity, listener: g_2) {
        listener.onSplashError(ZtError(-1, "no ad"))
    }

    fun isSuccessPreloadReward(): Boolean = false

    fun preloadRewardVideo() {}

    fun showRewardVideo(callback: IRewardVideoCallback) {
        callback.onRewardError()
    }

    interface IRewardVideoCallback {
        fun onRewardError()
        fun onRewardShow()
        fun onRewardClick()
        fun onRewardResult(rewardResult: Boolean, adId: String)
    }
}
