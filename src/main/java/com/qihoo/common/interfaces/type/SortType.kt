package com.qihoo.common.interfaces.type

/**
 * @Description 排序类型
 */
enum class SortType(val value:Int) {
    //综合
    COMPLEX(1),
    //最新
    NEW(2)
}
