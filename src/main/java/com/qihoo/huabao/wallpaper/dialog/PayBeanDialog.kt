/*
 * Shows a bottom-anchored purchase prompt that displays a wallpaper's price and has confirm and
 * cancel buttons. Confirm logs a statistics event chosen by the kind of
 * WallPaperSettingHelper.wallpaperInfo. It then compares the user's stored bean balance with the
 * price of the wallpaperInfo passed in: enough balance calls ClickListener.onPayConfirm, otherwise
 * the full-screen member page opens. Both paths then dismiss, and cancel logs a kind-specific
 * event and dismisses.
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
import app.wallpaper.binding.BuyToastDialogBinding
import app.stats.StatHelper
import app.util2.SingleClickListener
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.WallPaperSettingHelper
import com.qihoo.ixvatec.IxvaTecUtils
import ui.activity.BaseActivity

class PayBeanDialog(
    activity: BaseActivity,
    val wallpaperInfo: WallPaperInfo?,
    val listener: ClickListener
) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {
    /**
     * Supplied by the host to carry out the purchase; it is called only when the balance covers
     * the price, and before the dialog dismisses.
     */
    interface ClickListener {
        fun onPayConfirm()
    }

    var dataBinding: BuyToastDialogBinding

    override fun onClick(v: View) {
        if (v.id == R.id.btn_cancel) {

            // Picks the event from the shared helper's wallpaper, not the constructor argument; a
            // null helper value or a kind other than 1 or 2 sends no event.
            val data = WallPaperSettingHelper.wallpaperInfo
            if (data?.kind==1) {
                //dialog类型统计
                StatHelper.sendEvent(activity?.get(), "100084", null)
            }else if (data?.kind==2) {
                //dialog类型统计
                StatHelper.sendEvent(activity?.get(), "100053", null)
            }

            dismiss()
        }
    }

    init {
        dataBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(activity),
            R.layout.dialog_pay_bean,
            null,
            false
        ) as BuyToastDialogBinding
        setContentView(dataBinding.rootLayout)
        dataBinding.confirmButton.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                val data = WallPaperSettingHelper.wallpaperInfo
                if (data?.kind==1) {
                    //dialog类型统计
                    val param = Bundle()
                    // Applying toString to the nullable id sends the text null when there is no
                    // helper wallpaper.
                    param.putString("picture_id",
                        WallPaperSettingHelper.wallpaperInfo?.id.toString()
                    )
                    StatHelper.sendEvent(context, "100083", param)
                }else if(data?.kind==2){
                    //壁纸付费框点击确定
                    val param = Bundle()
                    param.putString("picture_id",
                        WallPaperSettingHelper.wallpaperInfo?.id.toString()
                    )
                    StatHelper.sendEvent(context, "100052", param)
                }

                // An equal balance counts as enough: with bean 10 and price 10, onPayConfirm runs.
                // The !! throws if the dialog was built with a null wallpaperInfo.
                if (UserInfoLocal.getUserInfo().bean >= wallpaperInfo!!.price) {
                    listener.onPayConfirm()
                } else {
                    // A short balance opens the member page instead of calling the listener.
                    IxvaTecUtils.getInstance().startMemberInfoActivity(
                        context, IxvaTecUtils.PayType.FULL_SCREEN,
                        "flat:personal"
                    )
                }
                // Runs after either branch, so the listener is invoked while the dialog is still
                // showing.
                dismiss()
            }
        })
        dataBinding.cancelButton.setOnClickListener(this)
        // A null wallpaperInfo shows the text null, since toString is applied to the nullable
        // price.
        dataBinding.buyToastText.text = wallpaperInfo?.price.toString()

        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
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
