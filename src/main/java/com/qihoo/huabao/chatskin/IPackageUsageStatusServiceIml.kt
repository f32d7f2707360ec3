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

    private val chatSkinWindow = ChatSkinWindow()

    override fun init(context: Context?) {
    }

    override fun l(): Boolean = ChatSkinData.wxEnable

    override fun u(): Boolean = ChatSkinData.qqEnable

    override fun d(): Int = (ChatSkinData.alpha * 100).toInt()

    override fun G(wxEnable: Boolean) {
        ChatSkinData.wxEnable = wxEnable
    }

    override fun c(qqEnable: Boolean) {
        ChatSkinData.qqEnable = qqEnable
    }

    override fun y(progress: Int) {
        ChatSkinData.alpha = progress * 0.01f
    }

    override fun m(context: Context, skinType: String) {
        chatSkinWindow.showChatSkin(context, skinType)
    }

    override fun q() {
        chatSkinWindow.hideChatSkin()
    }

    override fun F(context: Context): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()

    override fun start(context: Context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(PermissionWorker::class.java))
    }
}
