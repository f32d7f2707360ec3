/*
 * Puts the chat skin service into the foreground with an ongoing notification; tapping it opens
 * the intent supplied by the IPackageUsageStatusService implementation. startNotify first
 * registers the notification channel on Android O and later. It then builds the notification
 * through getNotification and passes it to startForeground.
 */
package com.qihoo.monitor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.os.Build

import com.qihoo.common.interfaces.IPackageUsageStatusService

import app.util2.Logger
import com.alibaba.android.arouter.launcher.ARouter

object PackageUsageStatusUtils {

    const val NOTIFICATION_ID = "chatSkinNotifyId"
    const val NOTIFICATION_NAME = "chatSkinNotifyName"

    private fun getNotification(context: Context): Notification {
        Logger.info("ChatSkin_PackageUsageStatus", "getNotification - start")

        // 点击通知时跳转的intent
        val iPackageUsageStatusService =
            ARouter.getInstance().build("/app/IPackageUsageStatusServiceIml")
                .navigation() as IPackageUsageStatusService
        val intent = iPackageUsageStatusService.getNotificationIntent(context)

        // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // creates a fresh one.
        val pendingIntent =
            PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // The notification is ongoing, so the user cannot swipe it away.
        val builder = Notification.Builder(context)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(context.resources.getString(R.string.skin_notify))
            .setContentIntent(pendingIntent)
            .setOngoing(true)

        // On O and later the builder must name the channel created in startNotify, which uses
        // NOTIFICATION_ID as its channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_ID)
        }
        Logger.info("ChatSkin_PackageUsageStatus", "getNotification - end")
        return builder.build()
    }

    fun startNotify(service: Service, context: Context) {
        Logger.info("ChatSkin_PackageUsageStatus", "startNotify - start")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    NOTIFICATION_ID,
                    NOTIFICATION_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
            manager.createNotificationChannel(channel)
        }
        // Any exception from startForeground is caught and dropped, so the service still goes on
        // to schedule its polling.
        try {
            Logger.info("ChatSkin_PackageUsageStatus", "startNotify - handle")
            service.startForeground(1, getNotification(context))

        } catch (e: Exception) {
        }
    }
}
