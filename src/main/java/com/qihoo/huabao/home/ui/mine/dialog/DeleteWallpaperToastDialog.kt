/*
 * Shows a brief, centered undo toast after a wallpaper is deleted. Its repeal button calls the
 * listener and closes the dialog. Each call to show starts a 2-second timer on the activity's
 * lifecycleScope, and the timer dismisses the dialog when it runs out. The dialog can also be
 * cancelled with the back key or a tap outside it.
 */
package com.qihoo.huabao.home.ui.mine.dialog

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.home.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The listener's deleteWallpaper is triggered by the repeal button, so it stands for the undo.
 */
class DeleteWallpaperToastDialog(activity: BaseActivity, private val iDeleteWallpaperLisenter: IDeleteWallpaperLisenter) :
    BaseDialog(activity, R.style.transparent_dialog) {
    private val mContext: BaseActivity = activity

    init {
        setContentView(R.layout.dialog_delete_wellpaper_toast)
        val window = window
        val params: WindowManager.LayoutParams
        if (null != window) {
            params = window.attributes
            val displayMetrics: DisplayMetrics = mContext.resources.displayMetrics
            // The window is set to a fixed 1024 by 1024 pixels.
            params!!.width = 1024
            params!!.height = 1024
            window.attributes = params
            window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL);
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.repeal_tv).setOnClickListener {
            iDeleteWallpaperLisenter.deleteWallpaper()
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()

        // The timer only starts if the dialog's activity is still available. Because it runs on
        // lifecycleScope, it stops when that lifecycle is destroyed.
        activity?.get()?.lifecycleScope?.launch {
            delay(2000)
            dismiss()
        }

    }

    interface IDeleteWallpaperLisenter {
        fun deleteWallpaper()
    }
}
