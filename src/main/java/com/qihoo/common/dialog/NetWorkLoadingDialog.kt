/*
 * Shows a non-cancelable, transparent loading dialog with an endlessly rotating image and optional
 * message text, and it stays up until dismissed. show starts the rotation and dismiss cancels it
 * before closing. The activity pause and resume hooks pause and restart the spin only while the
 * dialog is showing. Unlike AdLoadingDialog, it has no timeout.
 */
package com.qihoo.common.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R
import ui.activity.BaseActivity

/**
 * 自定义网络加载对话框
 */
class NetWorkLoadingDialog : BaseDialog {
    lateinit var img: ImageView
    lateinit var objectAnimator:ObjectAnimator
    constructor(activity: BaseActivity, content: String? = null) : super(activity, R.style.transparent_dialog) {
        setContentView(R.layout.dialog_network)
        img = findViewById(R.id.loading_img)
        val tv = findViewById<TextView>(R.id.loading_tv)
        // Null or empty content hides the text, leaving only the spinner.
        if (content.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = content
        }
        // Rotates 0 to 360 degrees every 1500 ms, repeating until dismiss cancels it.
        objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f).apply {
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
        }
        setCancelable(false)
        window?.apply {
            setGravity(Gravity.CENTER)
            decorView.setBackgroundColor(0)
            decorView.setPadding(0, 0, 0, 0)
        }
        // A zero dim amount leaves the screen behind the dialog undarkened.
        window?.setDimAmount(0f)
    }

    override fun dismiss() {
        objectAnimator.cancel()
        super.dismiss()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        if (isShowing && objectAnimator.isRunning){
            objectAnimator.pause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        if (isShowing && objectAnimator.isPaused){
            objectAnimator.start()
        }
    }

    override fun show() {
        super.show()
        objectAnimator.start()
    }

}
