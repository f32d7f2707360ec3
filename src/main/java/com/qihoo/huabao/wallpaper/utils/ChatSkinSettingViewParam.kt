/*
 * Shared mutable chat skin preview state: QQ and WeChat switches, preview mode, which app is
 * selected, and an alpha that starts at 0.45.
 */
package com.qihoo.huabao.wallpaper.utils

object ChatSkinSettingViewParam {
    // 设置页面默认透明度
    const val CHAT_SKIN_DEFAULT_TRANSPARENT: Float = 0.45F

    // qq聊天皮肤总开关
    var previewQqEnable = true

    // 微信聊天皮肤总开关
    var previewWxEnable = true

    // 是否是在预览模式
    var skinPreviewMode = false

    // 预览时默认选中微信
    var skinPreviewWX = true

    var previewAlpha: Float = CHAT_SKIN_DEFAULT_TRANSPARENT


}
