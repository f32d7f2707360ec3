/*
 * Offers to enable notification permission in a bottom-anchored window whose width is scaled from
 * a 720 px reference. Opening reports 0 through the optional iDialogCallback, while closing only
 * sends a stat event. Every button click dismisses first, and a stat event is also sent when the
 * dialog is constructed.
 */
package com.qihoo.common.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ui.activity.BaseActivity
import app.stats.StatHelper
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R
import com.qihoo.common.interfaces.IDialogCallback

class NotifyPermissionDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog), View.OnClickListener {
    private val mContext: Context
    /**
     * Can be set directly or through setDialogCallback; when it is null, the open button only
     * dismisses and logs.
     */
    var iDialogCallback: IDialogCallback? = null

    init {
        mContext = activity
        init()
    }

    @SuppressLint("SimpleDateFormat")
    private fun init() {
        setContentView(R.layout.dialog_notify_permission)
        window?.let {
            val params = it.attributes
            val metrics = mContext.resources.displayMetrics
            // Integer math with the multiply done first: a 1080 px wide screen gives 1080 * 676 /
            // 720 = 1014 px.
            params.width = metrics.widthPixels * 676 / 720 // 窗口宽度已720为基准
            params.height = WindowManager.LayoutParams.WRAP_CONTENT //窗口高度
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val tvTag: TextView = findViewById(R.id.tv_open)
        val tvData: TextView = findViewById(R.id.tv_close)
        tvTag.setOnClickListener(this)
        tvData.setOnClickListener(this)
        StatHelper.sendEvent(context, "100142", null)
    }

    fun setDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }

    override fun onClick(v: View) {
        // This runs before the id check, so both buttons close the dialog whatever follows.
        dismiss()
        val id = v.id
        if (id == R.id.tv_open) {
            StatHelper.sendEvent(context, "100204", null)
            iDialogCallback?.callBack(0)
        } else if (id == R.id.tv_close) {
            StatHelper.sendEvent(context, "100205", null)
            if (isShowing) {
                dismiss()
            }
        }
    }
}
