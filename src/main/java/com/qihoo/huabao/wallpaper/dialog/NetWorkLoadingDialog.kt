/*
 * Shows a centred loading dialog that cannot be cancelled, with a spinning image, an optional
 * label and no dim behind it. show starts the endless rotation and dismiss cancels it. The
 * activity pause and resume callbacks inherited from BaseDialog pause the rotation and run it
 * again, but only while the dialog is showing.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R
import ui.activity.BaseActivity

class NetWorkLoadingDialog(
    activity: BaseActivity,
    text: String? = null
) : BaseDialog(activity, R.style.transparent_dialog) {
    var img: ImageView

    var objectAnimator: ObjectAnimator

    init {
        setContentView(R.layout.dialog_network)
        img = findViewById(R.id.loading_img)
        val content = findViewById<TextView>(R.id.loading_tv)
        // A null or empty text hides the label entirely.
        if (text.isNullOrEmpty()) {
            content.visibility = View.GONE
        } else {
            content.visibility = View.VISIBLE
            content.text = text
        }
        // Makes one full turn every 1500 ms and repeats forever, because a repeatCount of -1 is
        // ValueAnimator.INFINITE.
        objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 0F, 360F).apply {
            duration = 1500
            repeatCount = -1
        }
        // Back and outside touches cannot close it; only a dismiss call does.
        setCancelable(false)
        window?.apply {
            setGravity(Gravity.CENTER)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
        }
        window?.setDimAmount(0.0f)
    }

    override fun dismiss() {
        // The animator is cancelled before the window is removed.
        objectAnimator.cancel()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // The rotation starts only after the window is shown.
        objectAnimator.start()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        if (isShowing && objectAnimator.isRunning) {
            objectAnimator.pause()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Calls start() again, which begins the rotation from 0 degrees.
        if (isShowing && objectAnimator.isPaused) {
            objectAnimator.start()
        }
    }
}
