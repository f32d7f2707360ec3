/*
 * Shows a notice about renaming in a full-width, dimmed bottom sheet inflated through data
 * binding. A single confirm button closes it. A stat event is sent at construction and another on
 * every dismissal.
 */
package com.qihoo.common.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import ui.activity.BaseActivity
import app.stats.StatHelper
import app.ui.binding.TipDialogBaseBinding
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R

class RenamingDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    var dataBinding: TipDialogBaseBinding

    init {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_renaming, null, false)
        setContentView(dataBinding.root)
        dataBinding.btnConfirm.setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
        StatHelper.sendEvent(context, "100363", null)
    }

    /**
     * Overridden rather than tied to the button so that back press and outside touch, which also
     * end in dismiss, send the close event too.
     */
    override fun dismiss() {
        super.dismiss()
        StatHelper.sendEvent(context, "100364", null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> {
                dismiss()
            }
        }
    }
}
