package com.qihoo.common.constants

/**
 * Paths are relative and must be joined to a base host elsewhere. Each starts with a slash, so the
 * base must not end with one or the result contains a double slash.
 */
object UrlConstant {
    //搜索壁纸（结果页）
    const val SEARCH_WALLPAPER = "/search/m-qimg"

    //搜索创作者（结果页）
    const val SEARCH_CREATOR = "/search/m-qcreator"

    //登录
    const val USER_LOGIN = "/user/m-login"

    //登出
    const val USER_LOGOUT = "/user/m-logout"

    //创作者信息
    const val CREATOR_INFO = "/mb/creator/info"

    //创作者壁纸
    const val CREATOR_MATS = "/mb/creator/mats"

    //消息列表
    const val MSG_LIST = "/msg/m-lists"

    //消息未读数
    const val MSG_NO_READ = "/msg/m-noread"

    //消息已读
    const val MSG_OPTION = "/msg/m-option"

    //壁纸信息
    const val MAT_INFO = "/mb/mat/info"

    //壁纸回复列表
    const val MAT_LIST = "/mb/mat/list"

    //查询是否点赞
    const val MAT_CHECK = "/mb/mat/check"

    //壁纸点赞(评论)
    const val MAT_LOVE = "/mb/mat/lv"

    //壁纸取消点赞
    const val MAT_RM_LOVE = "/mb/mat/rmlv"

    //创作者关注列表
    const val ATTENTION_CREATORS = "/mb/creator/lv"

    //创作者粉丝
    const val CREATOR_FANS = "/mb/creator/fans"

    //分享配置
    const val SHARE_CONFIG = "/share/m-conf"

    //分享信息
    const val SHARE_INFO = "/mb/share/info"

    //取消关注创作者
    const val REMOVE_ATTENTION_CREATORS = "/mb/creator/rmlv"

    //开屏
    const val COMMON_START = "/common/m-start"

    //配置
    const val CONF_INFO = "/mb/conf/info"

    //我的-收藏壁纸
    const val OWN_LOVES = "/mb/own/lvs"

    //我的-收藏创作者
    const val OWN_CREATORS = "/mb/own/creators"

    //我的-删除收藏
    const val OWN_RM_USE = "/mb/own/rmuse"

    //我的-使用记录列表
    const val OWN_WHIS = "/mb/own/whis"

    //打点
    const val COMMON_CD = "/common/m-cd"

    //奖励打点
    const val COMMON_RWD = "/common/m-rwd"

    //我的-分享码
    const val SHARE_CODE = "/share/m-cd"

    //我的-分享记录
    const val SHARE_HISTORY = "/share/m-owninfo"

    //购买壁纸
    const val BUY_WALLPAPER = "/own/m-buywallpaper"

    //豆子记录
    const val OWN_BUY_LIST = "/mb/own/buylist"

    //壁纸创作者
    const val CREATOR_OWN_MATS = "/mb/creator/own_mats"

    //修改用户信息
    const val UPDATE_USER_INFO = "/user/m-upinfo"

    //会员收回豆子
    const val USER_BEAN_OFF_MEMBER = "/user/m-beanoffmember"

    //用户查询蜡笔记录
    const val USER_BEAN_OFF_POP = "/user/m-beanoffpop"

    //用户查询蜡笔记录退还
    const val USER_BEAN_OFF_REFUND = "/user/m-beanoffrefund"


    //用户信息
    const val USER_INFO = "/user/m-info"

    //删除用户
    const val USER_RM = "/user/m-rm"

    //默认标签
    const val MAT_TAGS = "/mb/mat/tags"

    //关注壁纸
    const val MAT_ATTEN = "/mb/mat/atten"

    //标签搜索壁纸 cate1=0 cate2=0 tag_id=0 p=1 limit=100
    const val MAT_OWN = "/mb/mat/own"

    //壁纸库推荐 cate1=0 p= limit=20
    const val MAT_RECO = "/mb/mat/reco"
}
