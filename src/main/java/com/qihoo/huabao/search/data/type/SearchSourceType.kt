/*
 * Lists the places a search can start from, each tied to a fixed lowercase string.
 */
package com.qihoo.huabao.search.data.type

enum class SearchSourceType(val value:String) {
    /**搜索来源来自键盘上搜索*/
    KEYBOARD("keyboard"),
    /**搜索来源是搜索按钮*/
    SEARCH_BTN("searchbtn"),
    /**搜索来源是首页推荐搜索*/
    RECOMMEND("recommend"),
    /**搜索来源是搜索历史*/
    HISTORY("history")
}
