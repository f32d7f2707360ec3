package com.qihoo.webview

import android.content.Context
import android.webkit.WebView

/**
 * The object the pages reach as window.AndroidWebview.
 */
class JavascriptInterface(val context: Context, val webView: WebView)
