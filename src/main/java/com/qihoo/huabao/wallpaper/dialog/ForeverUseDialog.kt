/*
 * Shows a dialog anchored to the bottom of the screen that offers to keep a wallpaper for good. It
 * has a close image, a confirm button and a cancel button, and all three are routed through
 * onClick. Construction inflates the layout, bolds the tail of the content text, records the show
 * time through CloudManager and sends a show event. Each button writes isOutClick before it calls
 * dismiss, and the overridden dismiss reads that flag to decide whether to send a separate
 * dismissal event. Only cancel notifies the caller, through ClickListener.onCancel.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.wallpaper.R
import app.wallpaper.binding.CommonDialogBinding
import app.stats.StatHelper
import ui.activity.BaseActivity

/**
 * @Describe   永久占用弹窗
 **/
class ForeverUseDialog(
    activity: BaseActivity,
    val wallpaperInfo: WallPaperInfo?,
    val listener: ForeverUseDialog.ClickListener
) :
    BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    /**
     * Holds the inflated forever_use_dialog layout; onClick matches the close view against its
     * closeImage id, while the other two buttons are matched by R.id constants.
     */
    var dataBinding: CommonDialogBinding

    /**
     * True means the dialog closed without cancel or confirm. That covers the close image, a touch
     * outside and back, since the dialog is cancelable. In those cases dismiss sends event 100277.
     */
    var isOutClick = true

    init {
        dataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.forever_use_dialog, null, false)
        setContentView(dataBinding.root)
        dataBinding.closeImage.setOnClickListener(this)
        dataBinding.confirmButton.setOnClickListener(this)
        dataBinding.cancelButton.setOnClickListener(this)
        val params = dataBinding.titleText.layoutParams as ConstraintLayout.LayoutParams
        val content = this.context.resources.getString(R.string.forever_use_content)
        val foreverUseContent = SpannableString(content)
        // Bolds from character 15 to the end of the string, so the resource text must have at
        // least 15 characters or setSpan throws. For a 40-character text, characters 15 to 39 are
        // bold.
        foreverUseContent.setSpan(StyleSpan(Typeface.BOLD), 15, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.titleText.layoutParams = params
        dataBinding.contentText.movementMethod = LinkMovementMethod.getInstance()
        dataBinding.contentText.text = foreverUseContent
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Pins the dialog to the bottom edge at full width, with a transparent, unpadded window
        // background; the next line dims the content behind it to 40%.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
        // Records this show under the same key that JoinMemberDialog uses when it shows its
        // own-picture variant.
        CloudManager().storeShowTime(context, "sp_key_cloud_show_time_own_pic")
        StatHelper.sendEvent(activity, "100274", statBundle())
    }

    /**
     * Builds the statistics payload. The type is static only for kind 1, so kind 2, any other kind
     * or a null wallpaperInfo all give dynamic. picture_id is the id as text, which becomes the
     * string null when wallpaperInfo is null.
     */
    private fun statBundle(): Bundle {
        val args = Bundle()
        if (wallpaperInfo?.kind == 1) {
            args.putString("type", "static")
        } else {
            args.putString("type", "dynamic")
        }
        args.putString("picture_id", "${wallpaperInfo?.id}")
        return args
    }

    /**
     * Calls super first, then reports the dismissal only while isOutClick is still true.
     */
    override fun dismiss() {
        super.dismiss()
        if (isOutClick) {
            StatHelper.sendEvent(activity.get(), "100277", statBundle())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            dataBinding.closeImage.id -> {
                // The isShowing checks stop a second click on a closing dialog from dismissing it
                // again and so from repeating the dismissal event.
                if (isShowing) {
                    isOutClick = true
                    dismiss()
                }
            }
            R.id.cancel_button -> {
                // The caller is told before the cancel event is sent and before the dialog closes.
                listener.onCancel()
                StatHelper.sendEvent(activity.get(), "100276", statBundle())
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
            R.id.confirm_button -> {
                // Opens the noVipUrl from the cloud own-picture config in the web view, with the
                // wallpaper id appended as imgId. For example, a noVipUrl of x?a=1 and id 7 give
                // x?a=1&imgId=7. A missing config or an empty URL skips the page, but the confirm
                // event is still sent and the dialog still closes.
                val yearMealsOwn = CloudManager().getOwnPic(context)
                if (yearMealsOwn != null && !TextUtils.isEmpty(yearMealsOwn.noVipUrl)) {
                    ARouter.getInstance().build("/webview/WebViewActivity")
                        .withString("url", yearMealsOwn.noVipUrl + "&imgId=" + wallpaperInfo?.id.toString()).navigation()
                }
                StatHelper.sendEvent(activity.get(), "100275", statBundle())
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
        }
    }

    interface ClickListener {
        fun onCancel()
    }
}
