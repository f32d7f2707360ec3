/*
 * Holds compile-time constants: login app ids, store channel numbers, key names for passed or
 * saved values, activity request and result codes, and the string values a push or home jump type
 * can take. Every member is a const val, so Kotlin copies each value into the code that reads it,
 * and a changed value takes effect only once that code is rebuilt.
 */
package com.qihoo.common.constants

/**
 * Has no state and no methods; it holds only String and Int constants, which can be read without
 * any setup.
 */
object Constant {
    //QQ登录
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    //微信登录
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    //小米商店渠道号
    const val XIAOMI_CHANNEL = "120002"

    //vivo商店渠道号
    const val VIVO_CHANNEL = "120003"

    //渠道号
    const val MAILIANG_CHANNEL = "190041"

    //用户协议
    const val USER_AGREEMENT = "user_agreement"

    //隐私协议
    const val PRIVACY_AGREEMENT = "privacy_agreement"

    //用户协议链接
    const val LICENSE_URL = "https://wallpaper.example/mobile/license/agreement.html"

    //隐私协议链接
    const val PRIVACY_STATEMENT_URL = "https://wallpaper.example/mobile/license/privacy.html"

    //跳转链接
    const val JUMP_URL = "jump_url"

    //壁纸id
    const val WALLPAPER_ID = "wallpaper_id"

    //是否还有更多
    const val WALLPAPER_HASMORE = "wallpaper_more"

    //zip包的路径
    const val WALLPAPER_ZIP_PATH = "wallpaperZip"

    //video包的路径
    const val WALLPAPER_VIDEO_PATH = "wallpaperMp4"

    //image包的路径
    const val WALLPAPER_IMAGE_PATH = "wallpaperImg"

    //视频缓存文件夹
    const val WALLPAPER_VIDEO_CACHE = "videoCache"

    //wallpaper_select
    const val WALLPAPER_SELECT = "wallpaper_select"

    //保存调整好的第一个帧
    const val WALLPAPER_FIRST_ID = "wallpaper_first_id"

    //创作者id
    const val CREATOR_ID = "creator_id"

    //保存静态调整好后的壁纸
    const val WALLPAPERS_P = "wallpapers_p"

    //保存调整好后的壁纸
    const val WALLPAPERS = "wallpapers"

    //登录
    const val LOGIN_WALLPAPER_DETAIL_CODE = 110
    /**
     * The request and result codes run from 110 to 115 with no value repeated, so a new code
     * should stay outside that range to keep each one distinct; COMMON_DIALOG_SUCCESS sits apart
     * at 0.
     */
    const val LOGIN_GIVE_MEMBER_CODE = 111

    //创作者壁纸
    const val CREATOR_2_WALLPAPER_DETAIL_CODE = 112

    //从协议弹窗到登录 登录成功后去支付页面
    const val LOGIN_PAY_ACTIVITY_CODE = 114

    //登录结果码
    const val RESULT_CODE_LOGIN = 113

    //保存点击跳转的url
    const val PUSH_KEY = "key_message"

    //保存首页点击状态
    const val HOME_TAB_POSITION = "tabPosition"

    //跳转类型
    const val PUSH_JUMP_TYPE = "push_jump_type"

    //首页跳类型
    const val HOME_JUMP_TYPE = "home_jump_type"

    //首页跳一级类目
    const val HOME_CATE1 = "home_cate1"
    //首页跳二级类目
    const val HOME_CATE2 = "home_cate2"

    //首页
    const val PUSH_JUMP_TYPE_HOME = "home"

    //详情页
    const val PUSH_JUMP_TYPE_DETAIL = "detail"

    //创作者壁纸
    const val PUSH_JUMP_TYPE_CREATOR = "creator"

    //网页
    const val PUSH_JUMP_TYPE_WEBVIEW = "webview"

    //登录通用请求
    const val LOGIN_COMMON_REQUEST_CODE = 115

    //弹窗返回
    const val COMMON_DIALOG_SUCCESS = 0
}
