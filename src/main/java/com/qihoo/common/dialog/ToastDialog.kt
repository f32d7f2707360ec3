/*
 * Displays a string resource in a given colour as a centred, undimmed, toast-like dialog that
 * closes itself 3 seconds after each show. The window lets touches outside it pass through to the
 * screen behind, so the user can keep working while it is visible.
 */
package com.qihoo.common.dialog

import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R

class ToastDialog(activity: BaseActivity, stringRes: Int, colorRes: Int) : BaseDialog(activity, R.style.transparent_dialog) {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog.
     */
    private val handler: Handler = Handler()

    init {
        setContentView(R.layout.dialog_toast)
        val view: TextView = findViewById(R.id.toast_tv)
        view.visibility = View.VISIBLE
        view.setText(activity.resources.getString(stringRes))
        view.setTextColor(activity.resources.getColor(colorRes))
        setCancelable(false)
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.decorView.setBackgroundColor(Color.TRANSPARENT)
            it.decorView.setPadding(0, 0, 0, 0)
        }
        setCanceledOnTouchOutside(true)
        // FLAG_NOT_TOUCH_MODAL sends touches outside the window on to the windows behind it, while
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers an outside event to this one.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
        window?.setDimAmount(0.0f)
    }

    override fun show() {
        super.show()
        // Each show replaces any pending dismiss, and the dismiss only runs while the window is
        // still attached.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(Runnable {
            if (isShowing && window?.decorView?.isAttachedToWindow == true) {
                dismiss()
            }
        }, 3000)
    }

    /**
     * Returning false skips the dialog's default touch handling, which is where an outside touch
     * would cancel it, so outside touches do not close it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
