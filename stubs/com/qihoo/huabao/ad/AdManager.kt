// Stand-in for the app's ad manager: the ad SDK (an ad service) is not rebuilt.
package com.qihoo.huabao.ad

import app.util2.PrefsUtils
import com.qihoo.common.data.listener.CommonListener

object AdManager {
    /** How many splash ads were shown, as the splash page stores it. */
    fun splashAdCount(): Int = PrefsUtils.get("key_ad_splash_count", 0) as Int

    /** Whether reward videos are offered: there are none to show. */
    fun showRewardAd(): Boolean = AdHelper.sdkIsReady()

    /** No reward video is ever watched, so there is nothing to report. */
    fun reportRewardVideoSuccess(id: Int, adId: String, listener: CommonListener) {
        listener.callback(false, -1, "no ad")
    }
}
