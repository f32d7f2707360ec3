/*
 * A centered, non-cancelable dialog showing the auto-start guide image, with its window sized from
 * the screen width and that drawable's intrinsic size. The constructor's init block builds
 * everything, so a caller only needs show(). Only the close icon or the button dismisses it.
 */
package com.qihoo.permission_guide.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.permission_guide.R
import ui.activity.BaseActivity

class HarmonyAutoStartPermissionDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    /**
     * Declared above the init block on purpose: property initializers and init blocks run in
     * source order, so mContext must already be set when init() reads resources through it.
     */
    private val mContext: Context = activity

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun init() {
        setContentView(R.layout.dialog_harmony_autostart_permission)
        val window = this.window
        if (window != null) {
            val layoutParams = window.attributes
            val metrics = mContext.resources.displayMetrics
            val drawable =
                mContext.resources.getDrawable(R.drawable.huawei_permission_auto_start)
            // Window width is screen width times (drawable min width / 1.5) / 720; for a 1080 px
            // screen and a 600 px drawable this gives 1080 * 400 / 720 = 600.
            val width = (metrics.widthPixels * (drawable.minimumWidth / 1.5) / 720).toInt()
            layoutParams.width = width
            // Height follows the drawable's aspect ratio, using integer math.
            layoutParams.height = width * drawable.minimumHeight / drawable.minimumWidth
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }
        // With back-key and outside-touch cancelling both off, the two click targets below are the
        // only way to close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val closeImageView = findViewById<ImageView>(R.id.iv_permission_dialog_close)
        val textView = findViewById<TextView>(R.id.btn_permission_dialog)
        closeImageView.setOnClickListener(this)
        textView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_permission_dialog_close) {
            // The isShowing check keeps dismiss from running on a dialog that is already gone.
            if (isShowing) {
                dismiss()
            }
        } else if (v.id == R.id.btn_permission_dialog) {
            if (isShowing) {
                dismiss()
            }
        }
    }

    init {
        init()
    }
}
