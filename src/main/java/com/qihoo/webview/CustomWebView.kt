/*
 * Builds a WebView with JavaScript, DOM storage, zoom, geolocation and file access turned on, a
 * user agent tagged with HttpUserAgent's key, and a JavascriptInterface bridge. All setup runs
 * once from the constructor, so the callback passed in at construction is the one handed to
 * CommonWebViewClient. Assigning callback later does not reach that client. WebViewCallback is the
 * set of page events a host implements to receive them.
 */
package com.qihoo.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

@SuppressLint("ViewConstructor")
class CustomWebView(context: Context, var callback: WebViewCallback?) : WebView(context) {


    /**
     * Page scripts reach mJavaScriptInterface under this global name.
     */
    val JAVASCRIPT_INTERFACE_NAME = "AndroidWebview"

    private var mJavaScriptInterface: JavascriptInterface? = null

    init {
        initView()
    }

    private fun generateUA(ws: WebSettings): String {
        // The key is appended after a semicolon to the stock user agent, giving "<stock
        // agent>;huabao".
        return ws.userAgentString + ";" + HttpUserAgent.USER_AGENT_KEY
    }


    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initView() {

        this.settings.javaScriptEnabled = true//设置webview支持javascript脚本
        this.settings.builtInZoomControls = true//启用或禁用缩放机制。默认false.
        this.settings.setSupportZoom(true)//支持缩放，默认为true。
        this.settings.displayZoomControls = false//隐藏webview缩放按钮
        this.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//支持内容重新布局
        this.settings.useWideViewPort = true
        this.settings.databaseEnabled = true
        this.settings.setGeolocationEnabled(true)
        // getDatabasePath returns a file inside the app's databases directory, so its parent is
        // that directory.
        this.settings.setGeolocationDatabasePath(context.applicationContext.getDatabasePath(" ").parent)
        this.settings.domStorageEnabled = true
        this.settings.userAgentString = generateUA(settings)
        this.settings.setAppCacheEnabled(true)
        this.settings.allowFileAccess = true// open /defaultSettings().setAllowFileAccess set file:///
        this.settings.textSize = WebSettings.TextSize.NORMAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure sub-resources, such as
            // images, instead of blocking all of them.
            this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        setWebViewClient(CommonWebViewClient(callback))//注册观察者
        mJavaScriptInterface = JavascriptInterface(context, this)
        addJavascriptInterface(mJavaScriptInterface, JAVASCRIPT_INTERFACE_NAME)
        setHorizontalScrollbarOverlay(true)
        isVerticalScrollBarEnabled = true
        setVerticalScrollbarOverlay(true)
        isScrollbarFadingEnabled = true
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY

        // Remote debugging of page contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // From Lollipop on, third-party cookies have to be allowed for each WebView.
                // Errors from the cookie manager are printed and otherwise ignored.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            } catch (ex: Throwable) {
                (ex as java.lang.Throwable).printStackTrace()
            }

        }

    }


    interface WebViewCallback {
        fun onReceivedTitle(view: WebView?, title: String?)

        fun onProgressChanged(newProgress: Int)

        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)

        fun onPageFinished(view: WebView, url: String)

        fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        )

        fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        )
    }
}
