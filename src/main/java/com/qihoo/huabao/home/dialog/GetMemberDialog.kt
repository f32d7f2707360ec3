/*
 * Shows a bottom-anchored dialog with a caller-supplied title and description and two buttons. It
 * is fully built, and its display event sent, during construction. The login button reports an
 * event and calls iDialogCallback with 0 when one is set. The close button only reports an event.
 * Either button then dismisses the dialog.
 */
package com.qihoo.huabao.home.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.home.R
import app.stats.StatHelper
import ui.activity.BaseActivity

class GetMemberDialog(activity: BaseActivity, val title: String, val desc: String) : BaseDialog(activity, R.style.transparent_dialog), View.OnClickListener {
    private val mContext: Context = activity
    var iDialogCallback: IDialogCallback? = null

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_get_member)

        val window = window
        if (window != null) {
            val lp = window.attributes
            // Example: a 1080-px screen gives 1080 * 676 / 720 = 1014 px. Multiplying before
            // dividing keeps integer precision.
            lp.width = mContext.resources.displayMetrics.widthPixels * 676 / 720 // 宽度为屏幕宽度的 676/720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.BOTTOM)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvContent = findViewById<TextView>(R.id.tv_dialog_content)

        tvTitle.text = title
        tvContent.text = desc

        val tvLogin = findViewById<TextView>(R.id.tv_login)
        val tvClose = findViewById<TextView>(R.id.tv_close)

        tvLogin.setOnClickListener(this)
        tvClose.setOnClickListener(this)

        // Sent when the dialog is constructed, not when it is shown, so a dialog that is built but
        // never shown is still counted.
        StatHelper.sendEvent(context, "100194", null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login -> {
                StatHelper.sendEvent(context, "100195", null)
                if (iDialogCallback != null) {
                    iDialogCallback!!.callBack(0)
                }
            }
            R.id.tv_close -> {
                StatHelper.sendEvent(context, "100196", null)
            }
        }
        // Every click routed here ends by dismissing the dialog if it is still showing.
        if (isShowing) {
            dismiss()
        }
    }

    fun setDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }
}
