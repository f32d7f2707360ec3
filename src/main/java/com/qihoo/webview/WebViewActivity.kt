/*
 * Hosts a CustomWebView for which the activity itself is the callback, and gives a
 * CommonWebChromeClient the activity as well. Page start, finish and main-frame error events move
 * the loading view between its spinner, hidden and refresh states, and progress drives the top
 * bar. Back steps through the page history before closing the screen. A file chooser request is
 * answered through startActivityForResult and onActivityResult by way of the stored callback.
 */
package com.qihoo.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.qihoo.webview.view.CommonLoadingView

/**
 * Shows the page given by the "url" extra, under the "title" extra or else the page's own title.
 */
class WebViewActivity : Activity(), CustomWebView.WebViewCallback {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String, from: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java)
                .putExtra("url", url).putExtra("title", title).putExtra("from", from))
        }
    }

    private lateinit var webView: CustomWebView
    private lateinit var loadingView: CommonLoadingView
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A main-frame error sets this and the next page start clears it; onPageFinished still arrives
     * after a failed load, so this flag keeps that call from hiding the refresh view: start, then
     * error, then finish leaves the refresh view showing.
     */
    private var failed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        loadingView = findViewById(R.id.loading_view)
        webView = CustomWebView(this, this)
        webView.webChromeClient = CommonWebChromeClient(this)
        findViewById<FrameLayout>(R.id.webViewContainer).addView(webView)
        // Retry from the refresh view reloads the page, which runs the start and finish cycle
        // again and clears failed.
        loadingView.setRefreshListener { webView.reload() }
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // The page's own title is used only when the title extra is null or empty, so a title
        // given by the caller is never replaced.
        if (intent.getStringExtra("title").isNullOrEmpty()) findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun onProgressChanged(newProgress: Int) {
        val bar = findViewById<ProgressBar>(R.id.loading_progressbar)
        bar.progress = newProgress
        // The bar shows while progress is under 100; for example 40 shows it at 40, and 100 hides
        // it.
        bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        failed = false
        loadingView.showLoadingView()
        loadingView.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (!failed) loadingView.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        failed = true
        loadingView.showRefreshView()
        loadingView.visibility = View.VISIBLE
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: WebChromeClient.FileChooserParams?) {
        fileCallback = filePathCallback
        // The callback is kept so onActivityResult can answer it; the chooser params must be
        // non-null here, and the request code is 1.
        startActivityForResult(fileChooserParams!!.createIntent(), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseResult turns the chooser's result into the chosen URIs; the callback is cleared
        // after one answer so a later activity result cannot reach it again.
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        fileCallback = null
    }
}
