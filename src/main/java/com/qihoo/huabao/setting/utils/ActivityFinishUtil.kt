package com.qihoo.huabao.setting.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The settings screens that close together once the account is closed.
 */
object ActivityFinishUtil {
    private val activities = mutableListOf<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        // Weak references don't keep closed screens alive, and cleared ones are pruned on each
        // add.
        activities.removeAll { it.get() == null }
        activities.add(WeakReference(activity))
    }

    fun finishAllActivity() {
        activities.forEach { ref -> ref.get()?.let { if (!it.isFinishing) it.finish() } }
        activities.clear()
    }
}
