/*
 * Confirms a successful refund in a full-width bottom sheet inflated through data binding. Every
 * dismissal, whether from the confirm button, back press or outside touch, sends a stat event and
 * finishes the host activity, so the dialog is the last step of that screen.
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
import app.ui.binding.ConfirmDialogBaseBinding
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R

class RefundSuccessDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    var dataBinding: ConfirmDialogBaseBinding
    /**
     * Kept so that dismiss can finish the activity that hosts the dialog.
     */
    var mActivity: BaseActivity

    init {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_refund_success, null, false)
        setContentView(dataBinding.root)
        mActivity = activity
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
        StatHelper.sendEvent(context, "100360", null)
    }

    /**
     * Back press and outside touch cancel the dialog, and cancelling goes through dismiss, so
     * those paths also reach the finish call.
     */
    override fun dismiss() {
        super.dismiss()
        StatHelper.sendEvent(context, "100361", null)
        mActivity.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> {
                dismiss()
            }
        }
    }
}
