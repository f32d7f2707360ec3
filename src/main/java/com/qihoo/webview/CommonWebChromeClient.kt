/*
 * Routes WebView page events to an optional WebViewCallback. Progress, title and file chooser
 * requests are forwarded, JavaScript alerts become toasts, and video elements without a poster get
 * a bundled play icon.
 */
package com.qihoo.webview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import app.util2.ContextHolder
import app.util2.ToastUtils

class CommonWebChromeClient(val callback: CustomWebView.WebViewCallback?) : WebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap? {
        return try {
            BitmapFactory.decodeResource(ContextHolder.getApplicationContext().resources, R.drawable.ic_play_circle_outline_black_48dp)
        } catch (e: Exception) {
            super.getDefaultVideoPoster()
        }

    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        ToastUtils.showToast(
            ContextHolder.getApplicationContext(),
            message,
            Toast.LENGTH_SHORT
        )
        // Confirming at once lets the page's script continue, and returning true stops the WebView
        // from showing its own dialog.
        result?.confirm()
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback?.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        callback?.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        callback?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        // Returning true claims the request, so the callback is responsible for answering
        // filePathCallback.
        return true
    }

}
