/*
 * A FrameLayout that inflates one layout holding a progress bar, a message and a refresh button,
 * and switches between a loading state and a failed state; callers pick a state with
 * showLoadingView or showRefreshView and wire the button through setRefreshListener.
 */
package com.qihoo.pay.webview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.qihoo.pay.R

import kotlin.jvm.JvmOverloads

/**
 * 通用加载view
 *
 */
class CommonLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs)
{

    private lateinit var mLoadingView: ProgressBar
    private lateinit var mContent: TextView
    private lateinit var mBtnRefresh: Button

    init
    {
        initView()
    }

    /**
     * Runs from init, so the three lateinit fields are bound before any public method can touch
     * them; inflate attaches the layout directly under this view.
     */
    private fun initView()
    {
        inflate(context, R.layout.webview_loading, this)
        mLoadingView = findViewById(R.id.common_loading_view)
        mContent = findViewById(R.id.tv_content)
        mBtnRefresh = findViewById(R.id.btn_refresh)
    }

    fun setProgressBarVisibility(visibility:Int){
        mLoadingView.visibility = visibility
    }

    fun setRefreshListener(listener: OnClickListener)
    {
        mBtnRefresh.setOnClickListener(listener)
    }

    /**
     * Both show methods set all three children, so calling either one fully replaces the other's
     * state.
     */
    fun showLoadingView()
    {
        mLoadingView.visibility = View.VISIBLE
        mContent.text = context.getString(R.string.webview_fragment_progress_loading)
        mBtnRefresh.visibility = View.GONE
    }

    fun showRefreshView()
    {
        mLoadingView.visibility = View.GONE
        mContent.text = context.getString(R.string.webview_fragment_progress_failed)
        mBtnRefresh.visibility = View.VISIBLE
    }
}
