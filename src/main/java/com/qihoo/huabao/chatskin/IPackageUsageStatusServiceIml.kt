/*
 * Maps the usage-status service interface onto ChatSkinData properties, converting between percent
 * values and a fractional alpha. Showing and hiding the skin are forwarded to one ChatSkinWindow.
 * start hands monitoring to WorkManager.
 */
package com.qihoo.huabao.chatskin

import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.qihoo.common.interfaces.IPackageUsageStatusService
import com.qihoo.common.utils.ChatSkinData
import com.qihoo.huabao.chatskin.window.ChatSkinWindow

/**
 * The chat skin settings kept in ChatSkinData, the skin window, and the start of the usage monitor
 * (PermissionWorker starts PackageUsageStatusService).
 */
class IPackageUsageStatusServiceIml : IPackageUsageStatusService {

    /**
     * One window per service instance; show and hide calls both go to this same object.
     */
    private val chatSkinWindow = ChatSkinWindow()

    override fun init(context: Context?) {
    }

    override fun isWxEnable(): Boolean = ChatSkinData.wxEnable

    override fun isQqEnable(): Boolean = ChatSkinData.qqEnable

    /**
     * Alpha is stored as a fraction. A value of 0.35 gives 35, and toInt truncates, so 0.349 gives
     * 34.
     */
    override fun getAlphaPercent(): Int = (ChatSkinData.alpha * 100).toInt()

    override fun setWxEnable(wxEnable: Boolean) {
        ChatSkinData.wxEnable = wxEnable
    }

    override fun setQqEnable(qqEnable: Boolean) {
        ChatSkinData.qqEnable = qqEnable
    }

    override fun setAlphaPercent(progress: Int) {
        // The inverse conversion: 35 becomes 0.35. Nothing clamps the value, so the stored range
        // is whatever the caller passes.
        ChatSkinData.alpha = progress * 0.01f
    }

    override fun showChatSkin(context: Context, skinType: String) {
        chatSkinWindow.showChatSkin(context, skinType)
    }

    override fun hideChatSkin() {
        chatSkinWindow.hideChatSkin()
    }

    override fun getNotificationIntent(context: Context): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()

    override fun start(context: Context) {
        // Each call enqueues a new one-time request; nothing here deduplicates them.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(PermissionWorker::class.java))
    }
}
