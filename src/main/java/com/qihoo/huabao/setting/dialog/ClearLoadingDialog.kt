/*
 * Shows a transparent spinner while the cache is cleared. init builds an infinitely repeating
 * 1.5-second rotation on the image; show starts it and launches a coroutine in the activity's
 * lifecycleScope that calls dismiss after 3 seconds. dismiss is overridden to stop the animation,
 * show a finish toast and set the passed TextView to zero megabytes.
 */
package com.qihoo.huabao.setting.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.dialog.ToastDialog
import com.qihoo.huabao.setting.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.activity.BaseActivity

class ClearLoadingDialog(activity: BaseActivity, val textView: TextView) : BaseDialog(activity, R.style.transparent_dialog) {
    private val mContext = activity;
    var img: ImageView
    /**
     * Assigned in init and never null afterwards, so dismiss can call cancel on it directly.
     */
    var objectAnimator: ObjectAnimator

    @SuppressLint("SetTextI18n")
    override fun dismiss() {
        objectAnimator.cancel()
        super.dismiss()
        val toast = ToastDialog(mContext, R.string.setting_clear_finish, R.color.white)
        toast.show()
        textView.text = "0.00MB"
    }

    init {
        setContentView(R.layout.dialog_clear_loading)
        img = findViewById(R.id.loading_img)
        // Rotates from 0 to 360 degrees and repeats without end, giving one full turn every 1500
        // ms until dismiss cancels it.
        objectAnimator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f)
        objectAnimator?.duration = 1500; // 设置动画持续时间
        objectAnimator?.repeatCount = ValueAnimator.INFINITE
        this.setCancelable(true)
        val window = this.window
        window?.setGravity(Gravity.CENTER)
        window?.decorView?.setBackgroundColor(0x00000000)//设置透明
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setDimAmount(0f)

    }

    override fun show() {
        super.show()
        objectAnimator?.start()
        // 3秒后自动关闭
        activity?.get()?.lifecycleScope?.launch {
            delay(3000)
            dismiss()
        }


    }
}
