/*
 * Shows a bottom sheet asking the user to confirm one of two wallpaper-bean actions: mode 1 trades
 * beans for membership, and any other mode asks for a refund. Confirm calls the matching
 * UserRepository request. On success the callback refreshes the user info and closes the dialog;
 * on failure it shows a toast. Cancel, the close image and touches outside only dismiss the
 * dialog.
 */
package com.qihoo.common.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import ui.activity.BaseActivity
import app.ui.binding.LoginDialogBaseBinding
import app.util2.ToastUtils
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R
import com.qihoo.common.data.repository.UserRepository

/**
 * 壁纸豆调整确认：mode 1 兑换会员（memberDay + memberDayGive 天），mode 2 申请退款（refundMoney 元）
 */
class WallpaperBeanNoticeDialog(
    activity: BaseActivity,
    val mode: Int,
    val memberDay: Int?,
    val memberDayGive: Int?,
    val refundMoney: String?
) : BaseDialog(activity, R.style.transparent_dialog), View.OnClickListener {
    var dataBinding: LoginDialogBaseBinding
    var mActivity: BaseActivity = activity

    init {
        dataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_wallpaper_bean_notice, null, false)
        setContentView(dataBinding.root)
        dataBinding.content.text = if (mode == 1) {
            // Null day counts are taken as 0, so memberDay 30 with memberDayGive null shows 30
            // days.
            context.getString(R.string.wallpaper_bean_notice_exchange, (memberDay ?: 0) + (memberDayGive ?: 0))
        } else {
            // Every mode other than 1 lands here, and a null refundMoney shows as "0".
            context.getString(R.string.wallpaper_bean_notice_refund, refundMoney ?: "0")
        }
        dataBinding.btnConfirm.setOnClickListener(this)
        dataBinding.btnCancel.setOnClickListener(this)
        dataBinding.closeImg.setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Full width, no decor padding and a transparent background let the layout draw its own
        // sheet at the bottom edge over a 0.4 dim.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
    }

    override fun onClick(v: View) {
        // Any clicked view other than confirm, here cancel or the close image, just dismisses.
        if (v.id != R.id.btn_confirm) {
            dismiss()
            return
        }
        if (mode == 1) {
            UserRepository.beanOffMember(object : UserRepository.UserCommonListener {
                override fun callback(boolean: Boolean) {
                    // Both outcomes toast, and only success goes on to close anything.
                    ToastUtils.showToast(context, context.getString(if (boolean) R.string.wallpaper_bean_notice_exchange_success else R.string.wallpaper_bean_notice_fail))
                    if (boolean) {
                        UserRepository.getUserInfo(null)
                        dismiss()
                        // On success the host activity is finished as well as the dialog.
                        mActivity.finish()
                    }
                }
            })
        } else {
            UserRepository.beanOffRefund(object : UserRepository.UserCommonListener {
                override fun callback(boolean: Boolean) {
                    if (boolean) {
                        UserRepository.getUserInfo(null)
                        dismiss()
                        // The refund path keeps the activity open and shows RefundSuccessDialog on
                        // it instead of a toast.
                        RefundSuccessDialog(mActivity).show()
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.wallpaper_bean_notice_fail))
                    }
                }
            })
        }
    }
}
