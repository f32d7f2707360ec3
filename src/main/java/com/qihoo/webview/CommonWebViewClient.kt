/*
 * Passes WebViewClient page events on to an optional CustomWebView.WebViewCallback after the
 * default handling has run, so a screen can follow loading without subclassing WebViewClient; with
 * a null callback only the default handling happens.
 */
package com.qihoo.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Hands the page's start, finish and error on to the web view's callback.
 */
class CommonWebViewClient(val callback: CustomWebView.WebViewCallback?) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        callback?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Only main-frame failures reach the callback, so a broken image or script on an otherwise
        // loaded page does not switch WebViewActivity to its refresh view.
        if (request.isForMainFrame) {
            callback?.onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
        }
    }
}
