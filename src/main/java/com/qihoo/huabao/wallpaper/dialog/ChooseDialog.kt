/*
 * Shows a two-choice dialog built from a data-bound layout. The constructor strings fill the
 * title, content and both button labels, and all three clickable views route to onClick. A confirm
 * or bottom tap calls the matching method on chooseCallback and then dismisses; with no callback
 * set, the tap only dismisses.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.databinding.DataBindingUtil

import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.databinding.DialogChooseBinding

class ChooseDialog(activity: BaseActivity, title: String, content: String,
                   top: String, bottom: String,
                   showClose: Boolean = false) :
    BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    /**
     * Inflated with no parent so init can pass its root to setContentView. It is declared above
     * init, so it is ready when init runs.
     */
    val dataBinding: DialogChooseBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_choose, null, false
        )

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_img -> dismiss()
            // Closing with the image, back or an outside touch calls neither callback method.
            R.id.bottom_button -> {
                this.chooseCallback?.bottom()
                dismiss()
            }
            R.id.confirm_button -> {
                this.chooseCallback?.top()
                dismiss()
            }
        }
    }

    interface ChooseCallback{
        fun top()

        fun bottom()
    }

    var chooseCallback: ChooseCallback? = null

    init {
        setContentView(dataBinding.root)
        dataBinding.title.text = title
        dataBinding.content.text = content
        dataBinding.bottomButton.text = bottom
        dataBinding.confirmButton.text = top
        // Hidden by default, so users leave through back or an outside touch.
        dataBinding.closeImg.visibility = if (showClose) View.VISIBLE else View.GONE
        dataBinding.closeImg.setOnClickListener(this)
        dataBinding.bottomButton.setOnClickListener(this)
        dataBinding.confirmButton.setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Full-width transparent sheet anchored to the bottom of the screen
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Dims the screen behind the dialog by 40 percent, on a scale from 0 to 1.
        window?.setDimAmount(0.4f)
    }
}
