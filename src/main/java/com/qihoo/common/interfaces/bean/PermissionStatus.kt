/*
 * Permission state codes: closed 0, open 1, unknown 2.
 */
package com.qihoo.common.interfaces.bean

/**
 * 权限状态
 */

enum class PermissionStatus(val value: Int) {

    CLOSE(0x00),
    OPEN(0x01),
    UN_KNOW(0x02)
}
