/*
 * Shows a non-cancelable, transparent loading dialog with a spinning image and optional text, and
 * closes itself after a fixed timeout. show starts the endless rotation and posts a delayed
 * dismiss on a main-looper handler. dismiss cancels the rotation and clears that handler's pending
 * callbacks, so a manual close also stops the timer. The activity pause and resume hooks pause and
 * restart the spin while the dialog is visible.
 */
package com.qihoo.common.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R
import ui.activity.BaseActivity
import app.util2.Logger

 class AdLoadingDialog : BaseDialog {
    companion object {
        private const val TAG = "AdLoadingDialog"
        //加载超过7s，直接取消对话框
        private const val LOAD_TIME_OUT = 7000L
    }
    private lateinit var img: ImageView
    /**
     * Main-looper handler used only for the timeout; dismiss clears every message queued on it.
     */
    private val myHandler = Handler(Looper.getMainLooper())
    private lateinit var objectAnimator: ObjectAnimator
    constructor(activity: BaseActivity, content: String? = null) : super(activity, R.style.transparent_dialog) {
        setContentView(R.layout.dialog_network)
        img = findViewById(R.id.loading_img)
        val tv = findViewById<TextView>(R.id.loading_tv)
        if (content.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = content
        }
        // One full turn every 1500 ms, repeated until dismiss cancels it.
        objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f).apply {
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
        }
        // Back press and outside taps do not close it; the timeout or an explicit dismiss does.
        setCancelable(false)
        window?.apply {
            setGravity(Gravity.CENTER)
            decorView.setBackgroundColor(0)
            decorView.setPadding(0, 0, 0, 0)
        }
        window?.setDimAmount(0f)
    }

    override fun dismiss() {
        Logger.debug(TAG, "dismiss ..")
        objectAnimator.cancel()
        // Drops the pending timeout so it cannot fire after this close or against a later show.
        myHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        if (isShowing && objectAnimator.isRunning) {
            objectAnimator.pause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Uses start rather than resume, so the spin begins again from its initial angle.
        if (isShowing && objectAnimator.isPaused) {
            objectAnimator.start()
        }
    }
    /**
     * 安全dismiss
     */
    fun safeDismiss() {
        Logger.debug(TAG, "safeDismiss ..")
        // Guard avoids running dismiss on a dialog that is not showing.
        if (isShowing) {
            dismiss()
        }
    }
    override fun show() {
        super.show()
        Logger.debug(TAG, "show ..")
        objectAnimator.start()
        // Each show posts its own timeout: shown at t=0, it is dismissed at t=7000 ms unless an
        // earlier dismiss removed this callback.
        myHandler.postDelayed({
            Logger.warn(TAG, "show timeout, dialog isShowing: ${isShowing}")
            if (isShowing) {
                dismiss()
            }
        }, LOAD_TIME_OUT)

    }

}
