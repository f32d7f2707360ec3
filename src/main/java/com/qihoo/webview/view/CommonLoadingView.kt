/*
 * A FrameLayout that inflates the webview_loading layout into itself when constructed. It switches
 * between a loading state (spinner shown, loading text, refresh button gone) and a failure state
 * (spinner gone, failed text, refresh button shown). Both states share the one text view.
 */
package com.qihoo.webview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.qihoo.webview.R

/**
 * 加载刷新View
 */
class CommonLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private lateinit var mLoadingView: ProgressBar
	private lateinit var mContent: TextView
	private lateinit var mBtnRefresh: Button

	/**
	 * Runs during construction, so the lateinit views are bound before any public method can touch
	 * them.
	 */
	init {
        initView()
	}

    private fun initView() {
		// Passing this as the root attaches the layout's children to this view, which is what lets
		// the findViewById calls below resolve them.
		inflate(context, R.layout.webview_loading, this)
        mLoadingView = findViewById(R.id.common_loading_view)
		mContent = findViewById(R.id.tv_content)
		mBtnRefresh = findViewById(R.id.btn_refresh)
	}

    /**
     * 设置 ProgressBar 的显示/隐藏
     */
    fun setProgressBarVisibility(visibility: Int) {
		mLoadingView.visibility = visibility
	}

    /**
     * 设置刷新点击响应事件
     */
    fun setRefreshListener(listener: View.OnClickListener) {
		// The caller supplies the retry action here; the button is only visible after
		// showRefreshView.
		mBtnRefresh.setOnClickListener(listener)
	}

    /**
     * 显示加载中视图
     */
    fun showLoadingView() {
		mLoadingView.visibility = VISIBLE
		mContent.text = context.getString(R.string.webview_fragment_progress_loading)
		mBtnRefresh.visibility = GONE
	}

    /**
     * 显示刷新视图
     */
    fun showRefreshView() {
		mLoadingView.visibility = GONE
		mContent.text = context.getString(R.string.webview_fragment_progress_failed)
		mBtnRefresh.visibility = VISIBLE
	}
}
