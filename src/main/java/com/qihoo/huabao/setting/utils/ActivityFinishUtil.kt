package com.qihoo.huabao.setting.utils

import android.app.Activity

/**
 * The settings screens that close together once the account is closed.
 */
object ActivityFinishUtil {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivity() {
        activities.forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }
}
