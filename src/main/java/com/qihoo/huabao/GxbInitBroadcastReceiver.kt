package com.qihoo.huabao

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.stats.StatAgentProxy
import app.util2.Logger

/**
 * Finishes app startup when the init broadcast arrives. It initializes the stats SDKs and then the
 * application's own SDKs, and unregisters itself so this runs once.
 */
class GxbInitBroadcastReceiver(private val app: MyApplication) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action is ignored and the receiver stays registered.
        if (!TextUtils.equals(intent?.action, ACTION_GXB_INIT)) {
            return
        }

        StatAgentProxy.initSdks(app)
        app.initSdks();

        Logger.log("performance", "AppStoreApplication onCreate()... end");

        app.unregisterReceiver(this)
    }

    companion object {
        const val ACTION_GXB_INIT: String = "com.qihoo.huabao.action.GXB_INIT";
        const val PERMISSION_GXB_INIT: String = "com.qihoo.huabao.permission.GXB_INIT";
    }
}
