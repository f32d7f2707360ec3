/*
 * String keys for the four permission types, plus PERMISSION_TYPE, the intent extra name under
 * which one of them is passed to the guide screens.
 */
package com.qihoo.permission_guide.constans

object PermissionGuideConstant {
    const val PERMISSION_AUTO_START = "permission_auto_start"
    const val PERMISSION_BATTERY = "permission_battery"
    const val PERMISSION_FLOAT = "permission_float"
    const val PERMISSION_TYPE = "permission_type"
    const val PERMISSION_USAGE = "permission_usage"
}
