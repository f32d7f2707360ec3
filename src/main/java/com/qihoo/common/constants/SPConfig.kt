/*
 * Names the SharedPreferences files and the keys stored in them: first-run and agreement flags,
 * cached user profile fields and login credentials, cached wallpaper lists and scroll states, and
 * cloud configuration switches. Only the string values reach storage, so a Kotlin name can be
 * changed freely, but changing a value leaves earlier saved data under the old key. The sp_key_
 * prefix is a habit, not a rule: KEY_CIA, KEY_FRIST, KEY_USER_LOGIN_ACCOUNT_ID and
 * KEY_WATERFALLS_DIALOG lack it.
 */
package com.qihoo.common.constants

/**
 * Holds only String constants and opens no file itself; a key has meaning only alongside the file
 * it is read from.
 */
object SPConfig {

    //是否首次运行
    const val KEY_FRIST = "WallPaperSettingHelper_FRIST"

    /**
     * The file sp's name of putting preference values.
     */
    const val FILE_SP_CIA_NAME = "sp_cia"

    //背景主色
    const val KEY_CIA = "KEY_CIA"


    /**
     * 获取是否同意用户协议
     */
    const val KEY_AGREE_PROTOCOL = "sp_key_agree_protocol"

    /**
     * 是否成功设置完成壁纸
     */
    const val KEY_SET_WALLPAPER_SUCCESS = "sp_key_set_wallpaper_success"

    /**
     * 是否同一天
     */

    const val KEY_IS_SAME_DAY = "sp_key_is_same_day"

    /**
     * 微信appId
     */
    const val KEY_WX_APP_ID = "sp_key_wx_app_id"

    /**
     * 首次启动
     */
    const val KEY_FIRST_START = "sp_key_first_start"

    /**
     * 是否弹出剪切板通知
     */
    const val KEY_GET_CLIPBOARD = "sp_key_get_clipboard"

    /**
     * 缓存用户信息
     */
    const val KEY_USER_INFO_USERNAME = "sp_key_user_info_username"
    /**
     * Each profile field has its own key under the shared sp_key_user_info_ prefix, so username,
     * nickname, image, VIP flag, expiry and creator id are written and removed one by one, not as
     * one entry.
     */
    const val KEY_USER_INFO_NICKNAME = "sp_key_user_info_nickname"
    const val KEY_USER_INFO_USERIMAGE = "sp_key_user_info_userimage"
    const val KEY_USER_INFO_ISVIP = "sp_key_user_info_isvip"
    /**
     * This key differs from SP_KEY_CLOUND_SHOW_VIP_EXPIRE, so the two entries never overwrite each
     * other.
     */
    const val KEY_USER_INFO_EXPIRE = "sp_key_user_info_expire"
    const val KEY_USER_INFO_CREATE_ID = "sp_key_user_info_create_id"

    /**
     * 缓存用户信息
     */
    const val KEY_USER_INFO_BEAN = "sp_key_user_info_bean"

    /**
     * 缓存用户信息
     */
    const val KEY_USER_INFO_REFRESH = "sp_key_user_info_refresh"

    /**
     * 缓存用户登录账号id
     */
    const val KEY_USER_LOGIN_ACCOUNT_ID = "login_account_id"

    /**
     * 是否获取会员
     */
    const val KEY_GET_MEMBER = "sp_key_get_member"

    /**
     * 领取会员所需启动次数
     */

    const val KEY_GET_MEMBER_CODE = "sp_key_get_member_code"

    /**
     * 会员提醒
     */
    const val KEY_REMIND_MEMBER = "sp_key_remind_member"

    /**
     * 请求通知权限
     */
    const val KEY_NOTIFY_PERMISSION = "sp_key_notify_permission"

    /**
     * 访问电话信息
     */
    const val KEY_READ_PHONE_STATE = "sp_key_read_phone_state"

    /**
     * 搜索历史记录
     */
    const val KEY_SEARCH_HISTORY = "sp_key_search_history"

    /**
     * 用来更新应用
     */
    const val KEY_CURRENT_VERSION = "sp_key_current_version"

    /**
     * 是否第一次启动
     */
    const val KEY_FIRST_RUN = "sp_key_first_run"

    /**
     * 用户登录凭证
     */
    const val KEY_USER_Q = "sp_key_user_q"
    /**
     * With KEY_USER_Q, these four keys hold the login credential values as separate entries, so
     * removing only some of them leaves the rest in place.
     */
    const val KEY_USER_T = "sp_key_user_t"
    const val KEY_USER_QID = "sp_key_user_qid"
    const val KEY_USER_TOKEN = "sp_key_user_token"


    /**
     * 豆子变动弹窗
     */
    const val KEY_BEAN_ADJUST_DIALOG = "sp_key_bean_adjust_dialog"

    /***
     * 静态壁纸数据
     */

    const val KEY_STATIC_WALLPAPER_PAPER = "sp_key_static_wallpaper_paper"

    /***
     * 动态壁纸数据
     */

    const val KEY_LIVE_WALLPAPER_PAPER = "sp_key_live_wallpaper_paper"

    /***
     * 静态壁纸首次登录
     */

    const val KEY_STATIC_LOGIN = "sp_key_attention_static_login"


    /**
     * 动态壁纸登录
     */
    const val KEY_LIVE_LOGIN = "sp_key_live_attention_login"

    /**
     * 我的壁纸
     */
    //缓存数据
    const val KEY_MYWALLPAPER_PAPER = "sp_key_mywallpaper_paper"
    //滚动顶部局部
    const val KEY_MYWALLPAPER_SCROLL = "sp_key_mywallpaper_scroll"
    /**
     * The scroll position and expanded state of the my-wallpaper page use two keys, so either can
     * be reset alone.
     */
    const val KEY_MYWALLPAPER_SCROLL_EXPANDED = "sp_key_mywallpaper_scroll_expanded"

    //创作者布局
    const val KEY_CREATOR_ATTENTION_CLICK = "sp_key_creator_attention_click"
    /**
     * Its value differs from KEY_MYWALLPAPER_PAPER, so the creator page and my-wallpaper caches
     * stay apart.
     */
    const val KEY_CREATOR_PAPER = "sp_key_creator_paper"
    const val KEY_CREATOR_WALLPAPER_SCROLL = "sp_key_creator_wallpaper_scroll"
    const val KEY_CREATOR_WALLPAPER_EXPANDED = "sp_key_creator_wallpaper_expanded"
    /**
     * Its value differs from KEY_SET_WALLPAPER_SUCCESS by one word, so these are two independent
     * entries, and a read of one never sees a write to the other.
     */
    const val KEY_WALLPAPER_SUCCESS = "sp_key_wallpaper_success"

    //瀑布流弹窗
    const val KEY_WATERFALLS_DIALOG = "waterfalls_dialog"


    /**
     * 是否第一次请求云配置
     */
    const val SP_KEY_CLOUD_DATA_ID = "sp_key_cloud_data_id"

    //云配置数据
    const val SP_NAME_CLOUD_DATA = "qihoo360_cloud_data"

    /**
     * 是否开启自制设置锁屏弹窗
     */
    const val SP_KEY_CLOUND_SHOW_TIME_WINDOW = "sp_key_cloud_show_time_window"

    /**
     * 是否开启自制设置锁面壁纸搜索
     */
    const val SP_KEY_CLOUND_SHOW_TIME_OWN_PIC = "sp_key_cloud_show_time_own_pic"

    /**
     * 是否开启自制挂件功能
     */
    const val SP_KEY_CLOUND_SHOW_TIME_PENDANT = "sp_key_cloud_show_time_pendant"

    /**
     * 云配置自制显示时间
     */
    const val SP_KEY_CLOUND_SHOW_TIME_DAY = "sp_key_cloud_show_time_day"

    /**
     * 会员过期
     */
    const val SP_KEY_CLOUND_SHOW_VIP_EXPIRE = "sp_key_cloud_show_time_vip_expire"

    /**
     * 云配置显示时间文件名
     */
    const val SP_NAME_CLOUND_SHOW_TIME = "qihoo360_cloud_show_time"

    /**
     * 用户登录账号文件名
     */
    const val SP_NAME_USER_LOGIN_ACCOUNT = "qihoo360_login_account"
}
