/*
 * Has-next flag values: 1 means more data, 0 means none.
 */
package com.qihoo.common.interfaces.type

/**
 * @Description 是否有下一条数据
 */
enum class HasNextType(val value:Int) {
    HAS_DATA(1),
    NO_DATA(0)
}
