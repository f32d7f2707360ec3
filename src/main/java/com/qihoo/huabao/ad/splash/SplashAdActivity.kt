/*
 * Shows a splash ad before the app moves on, or in place of one. onCreate reads the destination
 * from the intent, shows a privacy dialog on first launch, checks that the ad SDK is ready, and
 * only then requests the ad. The ad callbacks update shared flags and send stat events. finishPage
 * is the common exit: it opens the destination or just finishes, and while the app is in the
 * background it sets jumpNext instead. onResume acts on that deferred close and starts a 3-second
 * fallback that closes the page when no ad event has arrived.
 */
package com.qihoo.huabao.ad.splash

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.qihoo.common.enum_.JumpType
import com.qihoo.common.interfaces.IApplicationService
import com.qihoo.common.manager.JumpManager
import com.qihoo.common.utils.NavigationUtils
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.MyApplication
import com.qihoo.huabao.ad.AdHelper
import com.qihoo.huabao.ad.AdManager
import com.qihoo.huabao.ad.R
import com.qihoo.huabao.dialog.PrivacyDialog
import com.qihoo.news.zt.base.ZtError

import app.stats.StatHelper
import app.util2.Logger
import app.util2.PrefsUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import d.n.l.a.c.g_2
import d.n.l.a.c.h_2
import ui.activity.FixedOrientationActivity

import java.util.Timer
import java.util.TimerTask

@SuppressLint("CheckResult")
class SplashAdActivity : FixedOrientationActivity() {

    companion object {
        const val TAG = "SplashAdActivity"
    }

    /**
     * Set on the first-launch path and by the click, image, skip and end callbacks; while it stays
     * false, the onResume timer may close the page.
     */
    private var adReady = false
    /**
     * Set once the ad is tapped; it keeps the onResume timer from closing the page.
     */
    private var clickAd = false
    /**
     * Set only when finishPage gets past the background check; onSplashEnd and the timer test it
     * before closing again.
     */
    private var hasFinish = false
    /**
     * Marks a close deferred because the app was in the background; onResume calls
     * finishPage(false) when it is set.
     */
    private var jumpNext = false
    /**
     * Kept so that finishPage can call a() on the ad that was shown; it stays null if no ad view
     * was attached.
     */
    private var splashAdView: h_2? = null
    private var splashBundle: Bundle? = null
    /**
     * Defaults used when the intent lacks the extras: come from the splash flow and go to HOME.
     */
    private var fromSplash = true
    private var terminal: JumpType = JumpType.HOME

    /**
     * Shared exit used by the privacy dialog, the SDK check, the ad callbacks and onResume.
     */
    private fun finishPage(hasError: Boolean) {
        Logger.warn(
            TAG,
            "finishPage" +
                    " \n\tfromSplash: " + fromSplash +
                    "\n\tterminal: " + terminal +
                    "\n\tsplashBundle: " + splashBundle
        )
        //跳转前确认画报是否在运行状态
        if (huaBaoIsBackground()) {
            // Nothing else runs; onResume sees jumpNext and retries once the app is back in front.
            jumpNext = true
            return
        }
        hasFinish = true
        splashAdView?.a()
        if (fromSplash) {
            // From the splash flow: open terminal with splashBundle, then finish 50 ms later
            // through a post on the container.
            JumpManager.jumpPage(this, terminal, splashBundle)
            findViewById<ConstraintLayout>(R.id.cl_splash_ad_container).postDelayed({
                finish()
            }, 50)
        } else if (hasError) {
            // Error outside the splash flow: no jump, and the page closes after 1000 ms.
            findViewById<ConstraintLayout>(R.id.cl_splash_ad_container).postDelayed({
                finish()
            }, 1000)
        } else {
            finish()
        }
    }

    /**
     * 跳转前确认画报是否在运行状态
     */
    private fun huaBaoIsBackground(): Boolean {
        // Resolves the service by route on every call and queries it twice, once for the log and
        // once for the result.
        val applicationService =
            ARouter.getInstance().build("/application/IApplicationServiceIml").navigation() as IApplicationService
        Logger.warn(TAG, "huaBaoIsBackground: \t" + applicationService.isBackground())
        return applicationService.isBackground()
    }

    override fun finish() {
        Logger.warn(TAG, "finish")
        super.finish()
    }

    /**
     * The steps below must stay in order: every early finishPage depends on the destination being
     * read from the intent first, and the ad is requested only after the privacy and SDK checks
     * pass.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveStyle(this)
        setContentView(R.layout.activity_splash_ad)

        // Animated placeholder shown until an ad image is ready; onSplashImageReady hides it.
        Glide.with(this).asGif().load(R.drawable.splash_gif).into(findViewById<ImageView>(R.id.iv_splash_ad_bg))

        //底部栏Margin
        if (NavigationUtils.hasNavigationBar(this)) {
            val navigationBarHeight = NavigationUtils.getNavigationBarHeight(this)
            val layoutParams = findViewById<ConstraintLayout>(R.id.cl_splash_ad_bottom_in).layoutParams as ConstraintLayout.LayoutParams
            // Raises the bottom bar above the navigation bar, e.g. a 48 px navigation bar gives a
            // 48 px bottom margin.
            layoutParams.setMargins(0, 0, 0, navigationBarHeight)
        }

        //获取跳转数据
        if (intent != null) {
            // A missing from_splash reads as true, and a missing or unknown terminal string falls
            // back to HOME.
            fromSplash = intent.getBooleanExtra("from_splash", true)
            splashBundle = intent.getBundleExtra("splash_bundle")
            terminal = when (intent.getStringExtra("terminal")) {
                "detail" -> JumpType.DETAIL
                "home" -> JumpType.HOME
                "creator" -> JumpType.CREATOR
                "webview" -> JumpType.WEB_VIEW
                else -> JumpType.HOME
            }
        }

        //首次启动: 同意隐私协议后再初始化SDK
        if (!PrefsUtils.hasKey("sp_key_agree_protocol")) {
            // No stored agreement: adReady keeps the timer away while the dialog is open, and any
            // dialog result, whatever its code, sends the init and leaves through the error path.
            adReady = true
            val privacyDialog = PrivacyDialog(this)
            privacyDialog.setDialogCallback(object : IDialogCallback {
                override fun callBack(code: Int) {
                    MyApplication.sendGxbInit(this@SplashAdActivity)
                    finishPage(true)
                }
            })
            privacyDialog.show()
            return
        }

        //是否初始化完成
        if (!AdHelper.sdkIsReady()) {
            // SDK not ready: no ad is requested and the page leaves through the error path.
            Logger.warn(TAG, "sdk未初始化")
            finishPage(true)
            return
        }else{
            Logger.warn(TAG, "sdk初始化成功")
        }

        //事件上报
        val bundle = Bundle()
        // Reported as a cold or warm start depending on fromSplash.
        bundle.putString("status", if (fromSplash) "冷启" else "热启")
        StatHelper.sendEvent(this, "100400", bundle)

        //请求开屏广告
        AdHelper.getSplashAdView(this, object : g_2 {

            // A tap only records state and the stat event; closing is left to the later skip or
            // end events.
            override fun onSplashClick() {
                adReady = true
                //事件上报
                clickAd = true
                Logger.debug(TAG, "onSplashClick")
                StatHelper.sendEvent(this@SplashAdActivity, "100402", null)
            }

            override fun onSplashError(error: ZtError?) {
                // Ad request failed: leave through the error path.
                finishPage(true)
            }

            override fun onSplashImageReady(adView: h_2?) {
                adReady = true
                // A null view, or an activity that is already closing, gets the error path instead
                // of an attached view.
                if (adView == null || isFinishing || isDestroyed) {
                    finishPage(true)
                    return
                }
                //开屏广告计时
                val count = AdManager.splashAdCount()
                PrefsUtils.put("key_ad_splash_time", System.currentTimeMillis())
                PrefsUtils.put("key_ad_splash_count", count + 1)

                //事件上报
                findViewById<ConstraintLayout>(R.id.cl_splash_ad_bottom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_splash_ad_bg).visibility = View.GONE
                StatHelper.sendEvent(this@SplashAdActivity, "100401", null)

                //显示开屏广告
                splashAdView = adView
                val layoutParams = adView.layoutParams
                // Safe calls mean that a view without layout params is added without being
                // resized.
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                findViewById<ConstraintLayout>(R.id.cl_splash_ad_container).addView(adView)
            }

            // Left empty; only onSplashImageReady attaches a view.
            override fun onSplashLoad(adView: h_2?, preload: Boolean) {
            }

            override fun onSplashSkip() {
                adReady = true
                //事件上报
                val skipBundle = Bundle()
                // Skip and natural end send the same event, 100403, told apart by the auto value.
                skipBundle.putString("auto", "点击跳过")
                StatHelper.sendEvent(this@SplashAdActivity, "100403", skipBundle)
                //关闭页面
                finishPage(false)
            }

            override fun onSplashEnd(animationType: Int) {
                adReady = true
                //事件上报
                val endBundle = Bundle()
                endBundle.putString("auto", "自动点击")
                StatHelper.sendEvent(this@SplashAdActivity, "100403", endBundle)
                Logger.debug(
                    TAG,
                    "onSplashEnd" +
                            " \n\t!jumpNext: ${!jumpNext}" +
                            " \n\t!hasFinish: ${!hasFinish}" +
                            " \n\t!clickAd: ${!clickAd}"
                )
                //关闭页面
                if (huaBaoIsBackground() || hasFinish) {
                    // While the app is in the background, or after an earlier finishPage, the
                    // close waits for onResume through jumpNext.
                    jumpNext = true
                } else {
                    finishPage(false)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume" + " jumpNext: ${jumpNext}")
        // The fallback runs after 3000 ms on the Timer's own thread and closes only when no ad
        // event, deferred close, finish or tap has happened and the app is in front.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Logger.debug(
                    TAG,
                    "onResume Timer run:" +
                            " \n\t!adReady: ${!adReady}" +
                            " \n\t!jumpNext: ${!jumpNext}" +
                            " \n\t!hasFinish: ${!hasFinish}" +
                            " \n\t!clickAd: ${!clickAd}"
                )
                if (!adReady && !jumpNext && !huaBaoIsBackground() && !hasFinish && !clickAd) {
                    finishPage(false)
                }
            }
        }, 3000)
        // Carries out a close that was deferred while the app was in the background.
        if (jumpNext) {
            finishPage(false)
        }
    }
}
