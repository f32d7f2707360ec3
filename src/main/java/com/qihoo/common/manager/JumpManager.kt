/*
 * Opens a page through ARouter for the given JumpType, building the route path for that type and
 * forwarding selected extras. For each type only the named keys are copied, and only when the
 * bundle contains them. Any other keys are dropped, and a null bundle navigates with no extras.
 */
package com.qihoo.common.manager

import android.content.Context
import android.os.Bundle
import com.qihoo.common.enum_.JumpType
import com.alibaba.android.arouter.launcher.ARouter

object JumpManager {
    fun jumpPage(packageContext: Context, terminal: JumpType, bundle: Bundle?){
        when(terminal){
            JumpType.HOME -> {
                val postcard = ARouter.getInstance().build("/home/HomeActivity")
                bundle?.apply {
                    // Example: a bundle with tabPosition=2 and an unrelated key opens the home
                    // route with only tabPosition=2 attached.
                    if (containsKey("tabPosition")) postcard.withInt("tabPosition", getInt("tabPosition"))
                    if (containsKey("home_jump_type")) postcard.withInt("home_jump_type", getInt("home_jump_type"))
                    if (containsKey("home_cate1")) postcard.withInt("home_cate1", getInt("home_cate1"))
                    if (containsKey("home_cate2")) postcard.withInt("home_cate2", getInt("home_cate2"))
                }
                postcard.navigation()
            }
            JumpType.DETAIL -> {
                val postcard = ARouter.getInstance().build("/detail/WallpaperDetailActivity")
                bundle?.apply {
                    // The id is read with getInt, so a value stored under another type arrives as
                    // 0.
                    if (containsKey("wallpaper_id")) postcard.withInt("wallpaper_id", getInt("wallpaper_id"))
                }

                postcard.navigation()
            }
            JumpType.CREATOR -> {
                val postcard = ARouter.getInstance().build("/creator/CreatorActivity")
                bundle?.apply {
                    if (containsKey("creator_id")) postcard.withInt("creator_id", getInt("creator_id"))
                }
                postcard.navigation()
            }
            JumpType.WEB_VIEW ->{
                val postcard = ARouter.getInstance().build("/webview/WebViewActivity")
                bundle?.apply {
                    // url is forwarded as a String, the only non-Int extra among these routes.
                    if (containsKey("url")) postcard.withString("url", getString("url"))
                }
                postcard.navigation()
            }
        }
    }
}
