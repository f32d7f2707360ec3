/*
 * Runs as a WorkManager task that logs one line and starts PackageUsageStatusService as a
 * foreground service. It reports success as soon as the start call returns.
 */
package com.qihoo.huabao.chatskin

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.qihoo.monitor.PackageUsageStatusService
import app.util2.Logger

class PermissionWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Logger.info("ChatSkin_PackageUsageStatus", "doWork")
        val intent = Intent(appContext, PackageUsageStatusService::class.java)
        // Requires API 26 or later. The started service must then call startForeground promptly,
        // or the system stops it.
        appContext.startForegroundService(intent)
        return Result.success()
    }
}
