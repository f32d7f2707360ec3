/*
 * Holds the token CustomWebView appends to its WebView user agent.
 */
package com.qihoo.pay.webview

object HttpUserAgent {
    /**
     * 添加User-Agent
     */
    const val USER_AGENT_KEY = "huabao"
}
