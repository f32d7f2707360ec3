/*
 * Shows a centered, undimmed text message that by default closes itself three seconds after show.
 * The window is non-touch-modal and watches outside touches, so outside touches reach the windows
 * behind.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.activity.BaseActivity

class ToastDialog(activity: BaseActivity, msg: String? = null) :
    BaseDialog(activity, R.style.transparent_dialog) {

    private var autoDismiss = true

    init {
        setContentView(R.layout.dialog_toast)
        val toast = findViewById<TextView>(R.id.toast_tv)
        toast.text = msg

        setCancelable(false)
        val window = this.getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT)
            window.getDecorView().setPadding(0, 0, 0, 0)
        }
        // This also turns cancelable back on after the setCancelable(false) above, so back press
        // can close the toast.
        this.setCanceledOnTouchOutside(true)
        getWindow()?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        getWindow()?.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
        getWindow()?.setDimAmount(0f)
    }

    override fun show() {
        super.show()
        // The delayed dismiss runs in the activity's lifecycle scope, so it is dropped if that
        // lifecycle is destroyed first; no timer starts when activity yields null.
        if (autoDismiss) this.activity?.get()?.lifecycleScope?.launch {
            delay(3000)
            dismiss()
        }
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun changeText(text: String) {
        findViewById<TextView>(R.id.toast_tv).text = text
    }

    fun setDialogWidth(width: Int) {
        // Reassigning attributes pushes the new width to the window; changing the field alone
        // would not apply it.
        window?.attributes = window?.attributes?.apply { this.width = width }
    }

    /**
     * Returning false without calling super skips Dialog's touch-outside cancel check, so touches
     * delivered here do not close it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        return false
    }
}
