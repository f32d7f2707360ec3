/*
 * A WebView subclass that configures itself entirely in its constructor. It enables JavaScript,
 * storage, zoom and file access, tags the user agent, and installs the chrome and view clients
 * along with a JavaScript bridge. Page events reach the caller through the WebViewCallback passed
 * at construction. That callback is handed to both clients once, at construction.
 */
package com.qihoo.pay.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

@SuppressLint("ViewConstructor")
class CustomWebView(context: Context, var callback: WebViewCallback?) : WebView(context) {

    /**
     * Pages reach the bridge object under this global name, for example window.AndroidWebview.
     */
    val JAVASCRIPT_INTERFACE_NAME = "AndroidWebview";

    interface WebViewCallback {
        fun onPageFinished(view: WebView, url: String)
        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
        fun onProgressChanged(newProgress: Int)
        fun onReceivedTitle(view: WebView?, title: String?)
        fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)
        fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?)
    }

    private var mJavaScriptInterface: JavascriptInterface? = null

    /**
     * The constructor property callback is assigned before this block runs, so initView can
     * already pass it to the clients.
     */
    init {
        initView()
    }

    private fun generateUA(ws: WebSettings): String {
        // Appends a semicolon and the key to the system default, e.g. "…Mobile
        // Safari/537.36;huabao".
        return ws.userAgentString + ";" + HttpUserAgent.USER_AGENT_KEY
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initView() {
        settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            setSupportZoom(true)
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            useWideViewPort = true
            databaseEnabled = true //数据库存储API打开
            setGeolocationEnabled(true) //地理位置相关API打开
            // Resolves a dummy database file name just to get its parent, the app's databases
            // directory.
            setGeolocationDatabasePath(context.applicationContext.getDatabasePath(" ").parent)
            domStorageEnabled = true
            userAgentString = generateUA(this)
            setAppCacheEnabled(true)
            allowFileAccess = true
            textSize = WebSettings.TextSize.NORMAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        // Both clients capture the callback value as it is now; assigning callback later does not
        // reach them.
        webViewClient = CommonWebViewClient(callback)
        webChromeClient = CommonWebChromeClient(callback)

        mJavaScriptInterface = JavascriptInterface(context, this)
        addJavascriptInterface(mJavaScriptInterface, JAVASCRIPT_INTERFACE_NAME)

        isVerticalScrollBarEnabled = true
        //水平滚动条是否有叠加样式
        setHorizontalScrollbarOverlay(true)
        //垂直滚动条是否有叠加样式
        setVerticalScrollbarOverlay(true)
        //默认不显示滚动条
        isScrollbarFadingEnabled = true
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // This is a process-wide static switch, turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Allows third-party cookies for this WebView; any exception is printed and
                // construction continues.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }

    }
}
