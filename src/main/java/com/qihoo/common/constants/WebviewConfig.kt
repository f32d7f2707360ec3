package com.qihoo.common.constants

/**
 * It holds only String constants, each copied into its callers at compile time.
 */
object WebviewConfig {
    //WEBVIEW配置文件
    const val SP_FILE = "lite_data.conf"

    //用户协议
    const val USER_AGREEMENT_URL = "https://wallpaper.example/mobile/license/agreement.html"

    //隐私协议
    const val PRIVACY_AGREEMENT_URL =
        "https://wallpaper.example/mobile/license/privacy.html"

    //版权声明
    const val COPY_RIGHT_URL = "https://wallpaper.example/mobile/license/copyright.html"

    //官网
    const val OFFICIAL_WEBSITE_URL = "https://wallpaper.example"

    //会员协议
    const val MEMBERSHIP_AGREEMENT_URL = "https://wallpaper.example/mobile/license/member.html"

    //侵权投诉
    const val TORT_URL = "https://wallpaper.example/mobile/tort.html"

    //版权通知
    const val COPYRIGHT_NOTICE_URL = "https://wallpaper.example/mobile/license/copyright.html"

    //意见反馈
    const val USER_FEEDBACK_URL = "https://wallpaper.example/mobile/feedback.html"

    //充值
    const val RECHARGE_URL = "https://wallpaper.example/mobile/recharge.html"

    //创作者申请
    const val CREATOR_URL = "https://wallpaper.example/mobile/settled.html"
}
