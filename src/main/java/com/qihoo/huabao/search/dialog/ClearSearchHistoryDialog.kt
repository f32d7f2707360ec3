/*
 * Shows a confirmation dialog pinned to the bottom of the screen with a clear button and a cancel
 * button. Building it inflates the layout, sizes the window and wires both buttons to onClick. A
 * tap always dismisses the dialog first and sends a stats event. Only the clear button calls the
 * optional callback, with code 0.
 */
package com.qihoo.huabao.search.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ui.activity.BaseActivity
import app.stats.StatHelper
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.search.R

class ClearSearchHistoryDialog(activity: BaseActivity) : BaseDialog(activity,R.style.transparent_dialog),View.OnClickListener {
    private val mContext:Context = activity
    /**
     * While null, a clear tap still dismisses the dialog and sends its stats event but notifies
     * nobody.
     */
    var iDialogCallback:IDialogCallback? = null
    init {
        // Property initializers and init blocks run in source order, so mContext is already set
        // when init() reads it.
        init()
    }
    @SuppressLint("SimpleDateFormat")
    private fun init() {
        setContentView(R.layout.dialog_clear_search_history)
        val window = this.window
        if (window != null) {
            val lp = window.attributes
            val windowWith = mContext.resources.displayMetrics.widthPixels
            // Integer math multiplies first: a 1080 px wide screen gives 1080*676/720 = 1014 px.
            lp.width = windowWith * 676 / 720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val ensureBtn = findViewById<TextView>(R.id.tv_dialog_clear)
        val cancelBtn = findViewById<TextView>(R.id.tv_dialog_cancel)
        ensureBtn.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The dialog is dismissed before any branch runs, so the callback sees it already closed.
        this.dismiss()
        when (view.id) {
            R.id.tv_dialog_clear -> {
                StatHelper.sendEvent(mContext, "100236", null)
                iDialogCallback?.callBack(0)
            }
            R.id.tv_dialog_cancel ->{
                StatHelper.sendEvent(mContext, "100237", null)
                if (this.isShowing) {
                    this.dismiss()
                }
            }
            else->{}
        }
    }

    /**
     * Same effect as assigning iDialogCallback directly; it must be set before the user taps.
     */
    fun setDialogCallback(callback: IDialogCallback?){
        this.iDialogCallback = callback
    }
}
