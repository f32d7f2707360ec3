package com.qihoo.common.utils

import android.content.Context

/** The system navigation bar: whether the device shows one and how tall it is. */
object NavigationUtils {

    fun hasNavigationBar(context: Context): Boolean {
        // Looked up by name in the system resources. An id of 0 means the resource is missing,
        // which counts as no bar.
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }

    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // The height comes back even when no bar is shown; check hasNavigationBar.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
