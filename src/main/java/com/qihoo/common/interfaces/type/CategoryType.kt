package com.qihoo.common.interfaces.type

/**
 * @Description 主分类类型
 */
enum class CategoryType(val value:Int) {
    //静态
    STATIC(1),
    //动态
    LIVE(2)
}
