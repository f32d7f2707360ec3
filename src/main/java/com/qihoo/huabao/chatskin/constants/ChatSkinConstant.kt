/*
 * Groups two compile-time string constants, each a web page address, in one object.
 */
package com.qihoo.huabao.chatskin.constants

object ChatSkinConstant {
    /**
     * 隐私政策
     */
    const val PROCESS_LOCK_URL = "https://app.example/mobile/license/privacy.html"

    /**
     * 用户协议
     */
    const val STUDY_URL = "https://app.example/mobile/license/agreement.html"
}
