/*
 * Announces a change to wallpaper beans in a full-width bottom sheet and records how often it has
 * appeared. Confirm navigates to the adjustment screen through ARouter and dismisses without the
 * close event. The close icon, back press and outside touch dismiss and send a close event.
 * Construction itself counts as a display: it updates preferences and sends a stat event.
 */
package com.qihoo.common.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import ui.activity.BaseActivity
import app.stats.StatHelper
import app.ui.binding.PromoDialogBaseBinding
import app.util2.PrefsUtils
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R

class WallpaperBeanAdjustDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    var dataBinding: PromoDialogBaseBinding
    /**
     * Decides whether dismiss sends the close event; only the confirm path sets it to false, just
     * before dismissing.
     */
    var isOutClick = true

    init {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_wallpaper_bean_adjust, null, false)
        setContentView(dataBinding.root)

        dataBinding.btnConfirm.setOnClickListener(this)
        dataBinding.closeImg.setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
        // Each construction raises the stored count by one, so a stored 2 becomes 3, and sets the
        // same-day flag to true; nothing here resets either value.
        val dialogTime = PrefsUtils.getPref("sp_key_bean_adjust_dialog", 0) as Int
        PrefsUtils.putPref("sp_key_bean_adjust_dialog", dialogTime + 1)
        PrefsUtils.putPref("sp_key_is_same_day", true)
        StatHelper.sendEvent(context, "100345", null)
    }

    override fun dismiss() {
        super.dismiss()
        if (isOutClick) {
            StatHelper.sendEvent(context, "100347", null)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> {
                ARouter.getInstance().build("/mine/WallpaperBeanAdjustActivity").navigation()
                StatHelper.sendEvent(context, "100346", null)
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
            R.id.close_img -> {
                if (isShowing) {
                    isOutClick = true
                    dismiss()
                }
            }
        }
    }
}
