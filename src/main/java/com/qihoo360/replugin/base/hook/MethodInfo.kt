package com.qihoo360.replugin.base.hook

/**
 * desc   : 记录需要被 hook 的 Method 信息
 */
data class MethodInfo(val className: String, val methodName: String,
                               val methodDesc: String, val optCode: Int,
                               val isInterface: Boolean)
