// Stand-in for the app's ad manager: the ad SDK (an ad service) is not rebuilt.
package com.qihoo.huabao.ad

import app.util2.PrefsUtils

object AdManager {
    /** How many splash ads were shown, as the splash page stores it. */
    fun splashAdCount(): Int = PrefsUtils.get("key_ad_splash_count", 0) as Int
}
