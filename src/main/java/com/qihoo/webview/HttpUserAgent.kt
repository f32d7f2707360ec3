/*
 * Holds the token that CustomWebView appends, after a semicolon, to its user agent.
 */
package com.qihoo.webview

object HttpUserAgent {

    const val USER_AGENT_KEY = "huabao"
}
