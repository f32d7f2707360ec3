package com.qihoo360.replugin.base.annotation

/**
 * desc : 标识该类有被 RePlugin Modify 过
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class PluginModified
