package com.qihoo.common.interfaces.type

/**
 * @Description 接口类型
 */
enum class ApiType(val value:Int) {
    //关注
    ATTENTION(1),
    //推荐
    RECOMMEND(2),
    //普通分类
    COMMON(3),
    //我喜欢
    LOVE(4),
    //我使用
    USE(5),
    //我购买
    BUY(6),
    //搜索
    SEARCH(7)
}
