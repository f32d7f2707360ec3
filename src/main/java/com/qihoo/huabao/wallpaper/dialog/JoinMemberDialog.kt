/*
 * Shows a membership dialog anchored to the bottom of the screen, in one of two layouts chosen
 * once at construction by CloudManager.isShowOwnPic. The own-picture variant shows a free
 * container and bold invite text, records its show time and sends a show event. The other variant
 * shows the avatar, icon and confirm button with plain pay text. Confirm and join open the member
 * info screen, the free button opens the vipUrl web page and the close image only dismisses. Each
 * button sets isOutClick before dismissing, so dismiss reports only outside closes of the
 * own-picture variant.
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
import com.qihoo.huabao.wallpaper.WallPaperSettingHelper
import com.qihoo.ixvatec.IxvaTecUtils
import app.wallpaper.binding.FreeDialogBinding
import app.stats.StatHelper
import ui.activity.BaseActivity
import app.util2.DensityUtils
import app.util2.SingleClickListener

/**
 * @Describe   加入会员弹窗
 **/
class JoinMemberDialog(
    activity: BaseActivity,
    val wallpaperInfo: WallPaperInfo?,
    val listener: SingleClickListener
) : BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    var dataBinding: FreeDialogBinding

    /**
     * Fixed for the dialog's life; it picks the layout in init and gates the dismissal event in
     * dismiss.
     */
    private val showOwnPic: Boolean

    /**
     * Stays true for the close image, a touch outside and back; confirm, join and free set it to
     * false before dismissing.
     */
    var isOutClick = true

    init {
        showOwnPic = CloudManager().isShowOwnPic(activity)
        isOutClick = true
        dataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_join_member, null, false)
        setContentView(dataBinding.root)
        dataBinding.closeImage.setOnClickListener(this)
        // Confirm reports against WallPaperSettingHelper.wallpaperInfo, not the wallpaperInfo
        // passed in. Kind 1 sends 100079, kind 2 sends 100048, and any other kind or a null value
        // sends nothing.
        dataBinding.confirmButton.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                val args = Bundle()
                args.putString("picture_id", "${WallPaperSettingHelper.wallpaperInfo?.id}")
                WallPaperSettingHelper.wallpaperInfo?.let {
                    if (it.kind == 1) {
                        StatHelper.sendEvent(context, "100079", args)
                    } else if (it.kind == 2){
                        StatHelper.sendEvent(context, "100048", args)
                    }
                }
                // Confirm and join open the member info screen with the same pay type and source
                // string; they differ only in the event they send.
                IxvaTecUtils.getInstance()
                    .startMemberInfoActivity(context, IxvaTecUtils.PayType.FULL_SCREEN, "flat:personal")
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
        })
        dataBinding.joinButton.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                StatHelper.sendEvent(context, "100271", statBundle())
                IxvaTecUtils.getInstance()
                    .startMemberInfoActivity(context, IxvaTecUtils.PayType.FULL_SCREEN, "flat:personal")
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
        })
        // The free button goes through onClick, as the close image does, while confirm and join
        // use their own listeners.
        dataBinding.freeButton.setOnClickListener(this)
        // The content text offers the bean purchase, which the caller hands in as listener.
        dataBinding.contentText.setOnClickListener(listener)
        val params = dataBinding.titleText.layoutParams as ConstraintLayout.LayoutParams
        val joinMemberContent: SpannableString
        // In the own-picture variant the avatar, icon and confirm button are hidden and the free
        // container is shown. The title also gets a 24dp top margin here instead of 12dp.
        if (showOwnPic) {
            CloudManager().storeShowTime(context, "sp_key_cloud_show_time_own_pic")
            dataBinding.avatarImage.visibility = View.GONE
            dataBinding.freeContainer.visibility = View.VISIBLE
            dataBinding.confirmButton.visibility = View.GONE
            dataBinding.iconImage.visibility = View.GONE
            params.setMargins(0, DensityUtils.dp2px(24F), 0, 0)
            dataBinding.titleText.text = context.resources.getString(R.string.wallpaper_pay)
            val content = this.context.resources.getString(R.string.invite_friends_free)
            joinMemberContent = SpannableString(content)
            // Bolds characters 10 to 19, since the end index 20 is exclusive. The
            // invite_friends_free text must therefore have at least 20 characters, or setSpan
            // throws.
            joinMemberContent.setSpan(
                StyleSpan(Typeface.BOLD),
                10,
                20,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            StatHelper.sendEvent(activity, "100269", statBundle())
        } else {
            dataBinding.avatarImage.visibility = View.VISIBLE
            dataBinding.freeContainer.visibility = View.GONE
            dataBinding.confirmButton.visibility = View.VISIBLE
            dataBinding.iconImage.visibility = View.VISIBLE
            dataBinding.titleText.text = context.resources.getString(R.string.wallpaper_pay_title)
            params.setMargins(0, DensityUtils.dp2px(12F), 0, 0)
            val content = this.context.resources.getString(R.string.wallpaper_pay_content)
            joinMemberContent = SpannableString(content)
        }
        // Setting the changed params again applies the top margin from whichever branch ran.
        dataBinding.titleText.layoutParams = params
        dataBinding.contentText.movementMethod = LinkMovementMethod.getInstance()
        dataBinding.contentText.text = joinMemberContent
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
    }

    /**
     * Uses the same payload rule as ForeverUseDialog: static only for kind 1, otherwise dynamic,
     * with picture_id as the text null when wallpaperInfo is null.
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
     * The dismissal event goes out only for the own-picture variant, and only if no button set
     * isOutClick to false.
     */
    override fun dismiss() {
        super.dismiss()
        if (showOwnPic && isOutClick) {
            StatHelper.sendEvent(activity.get(), "100273", statBundle())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            dataBinding.closeImage.id -> {
                // Close reports by the kind of WallPaperSettingHelper.wallpaperInfo, with no
                // payload; kinds other than 1 and 2 send nothing.
                WallPaperSettingHelper.wallpaperInfo?.let {
                    if (it.kind == 1) {
                        StatHelper.sendEvent(activity.get(), "100081", null)
                    } else if (it.kind == 2){
                        StatHelper.sendEvent(activity.get(), "100050", null)
                    }
                }
                if (isShowing) {
                    isOutClick = true
                    dismiss()
                }
            }
            R.id.free_button -> {
                // Unlike ForeverUseDialog, this uses the config's vipUrl; with id 7 the page gets
                // &imgId=7 appended. A missing config or an empty URL only skips the page, and the
                // event and dismiss still run.
                val ownPic = CloudManager().getOwnPic(context)
                if (ownPic != null && !TextUtils.isEmpty(ownPic.vipUrl)) {
                    ARouter.getInstance().build("/webview/WebViewActivity")
                        .withString("url", ownPic.vipUrl + "&imgId=" + wallpaperInfo?.id.toString()).navigation()
                }
                StatHelper.sendEvent(activity.get(), "100270", statBundle())
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
        }
    }
}
