/*
 * Destination kinds that JumpManager maps to routes, each carrying a string value.
 */
package com.qihoo.common.enum_

enum class JumpType(val value: String) {
    HOME("home"),
    DETAIL("detail"),
    CREATOR("creator"),
    WEB_VIEW("webview")
}
