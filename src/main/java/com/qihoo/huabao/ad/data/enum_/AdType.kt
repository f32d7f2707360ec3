/*
 * Lists the two ad kinds, each paired with its lowercase string value.
 */
package com.qihoo.huabao.ad.data.enum_

/**
 * 广告类型
 *
 * [SPLASH]
 * [REWARD]
 *
 */
enum class AdType(val value: String) {
    SPLASH("splash"),
    REWARD("reward");
}
