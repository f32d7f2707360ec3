/*
 * Shows a centered progress circle that cannot be cancelled and does not dim the screen. Progress
 * updates and dismissal are posted to the circle view, so callers off the main thread can use
 * them.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.graphics.Color
import android.view.Gravity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.view.CircleProgressView
import ui.activity.BaseActivity

class ProgressDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog) {
    private var circleProgressView: CircleProgressView
    /**
     * Posting queues the dismissal behind earlier setProgress posts, so those values are applied
     * before the dialog closes.
     */
    override fun dismiss() {
        circleProgressView.post { super.dismiss() }
    }

    fun setProgress(progress: Int) {
        circleProgressView.post { circleProgressView.progress = progress }
    }

    init {
        setContentView(R.layout.dialog_progress)
        circleProgressView = findViewById(R.id.loading_img)

        setCancelable(false)
        val window = getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT)
            window.getDecorView().setPadding(0, 0, 0, 0)
        }
        val window1 = getWindow()
        window1?.setDimAmount(0f)
    }
}
