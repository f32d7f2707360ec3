/*
 * Bridges WebView chrome events to the app and to an optional CustomWebView.WebViewCallback.
 * Progress, title and file-chooser events go on to the callback when it is present; alerts and the
 * video poster are handled here. CustomWebView installs it with the same callback reference it
 * gives its WebViewClient.
 */
package com.qihoo.pay.webview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util2.ContextHolder
import app.util2.ToastUtils
import com.qihoo.pay.R

/**
 * 将 Js alert 转为安卓的 Toast，并把进度、标题和文件选择转给回调
 */
class CommonWebChromeClient(val callback: CustomWebView.WebViewCallback?) : WebChromeClient() {


    /**
     * Confirming the result lets the page's script resume; returning true tells the WebView the
     * alert was handled, so it shows no dialog of its own.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        ToastUtils.showToast(ContextHolder.getApplication(), message, 0);
        result?.confirm()
        return true
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        try {
            // If the drawable cannot be decoded, the exception is swallowed and the platform
            // default poster is used.
            return BitmapFactory.decodeResource(ContextHolder.getApplication().getResources(), R.drawable.ic_play_circle_outline_black_48dp)
        } catch (e: Exception) {
        }

        return super.getDefaultVideoPoster()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback?.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        callback?.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: FileChooserParams?): Boolean {

        callback?.onShowFileChooser(webView, filePathCallback, fileChooserParams);

        // Returning true means the WebView waits for filePathCallback to be answered, so the
        // callback's implementation has to deliver a value (null on cancel) for the page to get a
        // result.
        return true
    }


}
