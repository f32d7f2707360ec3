/*
 * Holder for a nullable, mutable list of permission item rows.
 */
package com.qihoo.common.interfaces.bean

/**
 * 权限列表包装类
 */
class PermissionWrapBean {

    var mDataList: MutableList<PermissionItemBean>? = null

}
