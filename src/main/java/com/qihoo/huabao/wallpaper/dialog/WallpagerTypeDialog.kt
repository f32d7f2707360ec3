/*
 * Shows a bottom sheet where the user picks where a wallpaper is applied: desktop (type 0), lock
 * screen (type 1) or both (type 2). Each option has an inner image, outer image and label that all
 * select it, log a type-specific statistics event with the picture id, and repaint the highlight
 * through changeColor. Confirm writes type to WallPaperSettingHelper.wallpaperType and calls
 * WallPaperSettingHelper.next with the activity before dismissing. Each show resets the choice to
 * desktop.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.stats.StatHelper
import app.wallpaper.binding.ModeDialogBinding
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.WallPaperSettingHelper
import ui.activity.BaseActivity

class WallpagerTypeDialog(activity: BaseActivity, wallpaperInfo: WallPaperInfo) :
    BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    /**
     * Inflated from dialog_type in init; every option view and button registered for clicks comes
     * from it.
     */
    var dataBinding: ModeDialogBinding
    val wallpaperInfo: WallPaperInfo

    // 台桌 type=0   锁屏 type=1  全部 type=2
    var type = 0

    /**
     * Resetting on every show means a choice from an earlier showing is not carried over; the
     * repaint keeps the highlight in step.
     */
    override fun show() {
        super.show()
        type = 0
        changeColor()
    }

    /**
     * The caller passes the event id; the picture id comes from the helper's current wallpaper and
     * becomes the text null when there is none.
     */
    private fun stat(param: String) {
        val bundle = Bundle()
        bundle.putString("picture_id", WallPaperSettingHelper.wallpaperInfo?.id.toString())
        StatHelper.sendEvent(activity?.get(), param, bundle)
    }

    /**
     * Each block highlights its option only when type matches and paints it default otherwise, so
     * one option is highlighted for types 0 to 2 and none for other values; with type 1, lock is
     * highlighted while desktop and all stay default.
     */
    fun changeColor() {
        if (type == 0) {
            dataBinding.systemText.setTextColor(context.resources.getColor(R.color.detail_type_select))
            dataBinding.systemOutImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_select_bg)
            dataBinding.systemInnerImage.setBackgroundResource(R.drawable.pop_wallper_set_desktop_selected)
        } else {
            dataBinding.systemText.setTextColor(context.resources.getColor(R.color.black90))
            dataBinding.systemOutImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_bg)
            dataBinding.systemInnerImage.setBackgroundResource(R.drawable.pop_wallper_set_desktop_default)
        }
        if (type == 1) {
            dataBinding.lockText.setTextColor(context.resources.getColor(R.color.detail_type_select))
            dataBinding.lockOutImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_select_bg)
            dataBinding.lockInnerImage.setBackgroundResource(R.drawable.pop_wallper_set_lock_selected)
        } else {
            dataBinding.lockText.setTextColor(context.resources.getColor(R.color.black90))
            dataBinding.lockOutImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_bg)
            dataBinding.lockInnerImage.setBackgroundResource(R.drawable.pop_wallper_set_lock_default)
        }
        if (type == 2) {
            dataBinding.allText.setTextColor(context.resources.getColor(R.color.detail_type_select))
            dataBinding.allInnerImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_select_bg)
            dataBinding.allOutImage.setBackgroundResource(R.drawable.pop_wallper_set_all_selected)
        } else {
            dataBinding.allText.setTextColor(context.resources.getColor(R.color.black90))
            dataBinding.allInnerImage.setBackgroundResource(R.drawable.detail_dialog_type_borer_bg)
            dataBinding.allOutImage.setBackgroundResource(R.drawable.pop_wallper_set_all_default)
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm_button -> {
                // Stored in the shared helper before next runs, since next receives only the
                // activity and false.
                WallPaperSettingHelper.wallpaperType = type
                // If activity yields null, next is skipped but the dialog still dismisses.
                activity?.get()?.let {
                    WallPaperSettingHelper.next(it, false)
                }
                dismiss()
            }
            // Closing leaves the helper's wallpaperType unchanged.
            R.id.close_img -> dismiss()
            // Any of an option's three views selects it; tapping all_tv, for example, sets type 2,
            // sends event 100077 and repaints.
            R.id.all_inner, R.id.all_out, R.id.all_tv -> {
                type = 2
                stat("100077")
                changeColor()

            }
            R.id.lock_inner, R.id.lock_out, R.id.lock_tv -> {

                type = 1
                stat("100076")
                changeColor()

            }
            R.id.system_inner, R.id.system_out, R.id.system_tv -> {

                type = 0
                stat("100075")
                changeColor()
            }
        }
    }

    /**
     * Routes close, confirm and all nine option views through onClick, which tells them apart by
     * view id.
     */
    init {
        dataBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(activity),
            R.layout.dialog_type,
            null,
            false
        ) as ModeDialogBinding
        setContentView(dataBinding.rootLayout)
        this.wallpaperInfo = wallpaperInfo
        dataBinding.closeImage.setOnClickListener(this)
        dataBinding.confirmButton.setOnClickListener(this)

        // 台桌
        dataBinding.systemInnerImage.setOnClickListener(this)
        dataBinding.systemOutImage.setOnClickListener(this)
        dataBinding.systemText.setOnClickListener(this)

        // 锁屏
        dataBinding.lockInnerImage.setOnClickListener(this)
        dataBinding.lockOutImage.setOnClickListener(this)
        dataBinding.lockText.setOnClickListener(this)

        // 全部
        dataBinding.allOutImage.setOnClickListener(this)
        dataBinding.allInnerImage.setOnClickListener(this)
        dataBinding.allText.setOnClickListener(this)

        // Back press and outside taps dismiss without running the confirm branch, so the helper's
        // type is not updated then.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = this.getWindow()
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT)
            window.getDecorView().setPadding(0, 0, 0, 0)
            val attrs = window.getAttributes()
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        val window1 = getWindow()
        window1?.setDimAmount(0.4f)
    }
}
