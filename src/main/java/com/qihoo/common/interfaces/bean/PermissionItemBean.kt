/*
 * Mutable row holding a title, content and a permission status that defaults to unknown.
 */
package com.qihoo.common.interfaces.bean

/**
 * 协议内容item
 */
class PermissionItemBean (){

    var title: String = ""
    var content: String = ""
    var status: PermissionStatus = PermissionStatus.UN_KNOW

}
