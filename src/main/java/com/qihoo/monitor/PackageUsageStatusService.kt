/*
 * Polls on the main thread to show the chat skin overlay over QQ or WeChat. Each start command
 * makes the service foreground and restarts a 500 ms loop. Each pass reads the ChatSkinData
 * switches and asks the IPackageUsageStatusService implementation obtained from ARouter to show or
 * hide the skin. It then reschedules itself while the master switch stays on.
 */
package com.qihoo.monitor

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils

import com.qihoo.common.interfaces.IPackageUsageStatusService
import com.qihoo.common.utils.ChatSkinData

import app.util2.Logger
import com.alibaba.android.arouter.launcher.ARouter
import d.n.t.TopAppUtils

/**
 * @description 检测程序使用状态的服务.
 */
class PackageUsageStatusService : Service() {
    companion object {
        const val TAG = "ChatSkin_PackageUsageStatus"
        private const val INTERVAL_TIME = 500L
        const val QQ_PACKAGE_NAME = "com.tencent.mobileqq"
        const val WX_PACKAGE_NAME = "com.tencent.mm"
    }

    private val handler = Handler(Looper.getMainLooper())
    private val iPackageUsageStatusService =
        ARouter.getInstance().build("/app/IPackageUsageStatusServiceIml")
            .navigation() as IPackageUsageStatusService

    private val topAppRunnable = Runnable {
        dealWithChatSkin()
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.info(TAG, "onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "onStartCommand")
        PackageUsageStatusUtils.startNotify(this, this)
        // Clears pending polls so that repeated start commands do not run several loops side by
        // side.
        handler.removeCallbacksAndMessages(null)
        // 定时检测程序事件
        handler.postDelayed(topAppRunnable, INTERVAL_TIME)
        // The system will not recreate the service after killing it; polling resumes only on a new
        // start command.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
    }

    /**
     * 定时检测处于顶层的app，然后获取对应的状态，关闭后停止该后台服务。
     */
    private fun dealWithChatSkin() {
        // 正在前台打开的app packageName
        val topRunningApp = TopAppUtils.c(this)

        Logger.d(TAG, "top running app is : $topRunningApp")

        // qq、微信皮肤开关状态
        val chatSkinData = ChatSkinData
        Logger.debug(
            TAG,
            "ChatSkinEnable: ${chatSkinData.chatSkinEnable}, QqChatSkinEnable: ${chatSkinData.qqEnable}, WxChatSkinEnable: ${chatSkinData.wxEnable}"
        )

        // An empty result or "android" leaves the overlay as it is. Example: with com.tencent.mm
        // on top and wxEnable true, "type_wx" is shown; with wxEnable false, it falls through to
        // the hide branch.
        if (!TextUtils.isEmpty(topRunningApp) && topRunningApp != "android") {
            if (topRunningApp == QQ_PACKAGE_NAME && chatSkinData.qqEnable) {
                // 处于前台的程序是QQ
                iPackageUsageStatusService.showChatSkin(
                    this,
                    "type_qq"
                )
            } else if (topRunningApp == WX_PACKAGE_NAME && chatSkinData.wxEnable) {
                // 处于前台的程序是微信app
                iPackageUsageStatusService.showChatSkin(
                    this,
                    "type_wx"
                )
            } else {
                // 隐藏悬浮窗
                iPackageUsageStatusService.hideChatSkin()
            }
        }

        // With the master switch off the loop ends: the overlay is hidden and the service stops,
        // so only a new start command can resume it.
        if (chatSkinData.chatSkinEnable) {
            handler.postDelayed(topAppRunnable, INTERVAL_TIME)
        } else {
            // 隐藏悬浮窗
            iPackageUsageStatusService.hideChatSkin()
            stopSelf()
        }
    }
}
