/*
 * Shows a bottom-anchored, cancelable login confirmation dialog. Agreeing asks the activity's
 * MineViewModel to reload user info, while disagreeing or any other dismissal clears the stored
 * user info. onClick sets the clearUserInfo flag before calling dismiss(), and the dismiss()
 * override reads it. Both buttons invoke the callback with 0, and stat events are sent on show and
 * on each button.
 */
package com.qihoo.huabao.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qihoo.base.dialog.GlobalBaseDialog
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.R
import com.qihoo.huabao.home.ui.mine.MineViewModel
import app.stats.StatHelper

/**
 * 强制登录确认弹窗：同意则重新拉取用户信息，不同意或关闭则清除本地用户信息
 */
class ForceLoginDialog(activity: FragmentActivity, val iDialogCallback: IDialogCallback) :
    GlobalBaseDialog(activity, R.style.FullScreenTransDialog), View.OnClickListener {
    private val mContext: Context
    /**
     * Starts true, so a back press or outside touch, which never sets it, still clears the stored
     * user info.
     */
    private var clearUserInfo = true

    init {
        mContext = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_force_log_out)
        val window = window
        if (window != null) {
            val attributes = window.attributes
            //设置dialog宽度
            val widthPixels = mContext.resources.displayMetrics.widthPixels
            // On a 1080px-wide screen this gives 1080*672/720 = 1008px, because the multiplication
            // runs first and the division does not truncate to zero.
            attributes.width =
                widthPixels * 672 / 720 //设置宽度
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val tvDisagree = findViewById<TextView>(R.id.tv_disagree)
        val tvAgree = findViewById<TextView>(R.id.tv_agree)
        tvDisagree.setOnClickListener(this)
        tvAgree.setOnClickListener(this)
    }

    override fun dismiss() {
        super.dismiss()
        if (clearUserInfo)
            UserInfoLocal.clearUserInfo()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_disagree -> {
                StatHelper.sendEvent(context, "100126", null)
                clearUserInfo = true
            }
            R.id.tv_agree -> {
                // This is set before dismiss() below, so the override skips clearing.
                clearUserInfo = false
                StatHelper.sendEvent(context, "100125", null)
                // The constructor requires a FragmentActivity, so this cast holds, and the
                // ViewModel is scoped to that activity.
                val provider: ViewModel = ViewModelProvider(mContext as FragmentActivity).get(
                    MineViewModel::class.java
                )
                (provider as MineViewModel).getUserInfoData(1)
            }
        }
        // Both buttons pass 0, so the callback cannot tell agree from disagree.
        iDialogCallback.callBack(0)
        dismiss()
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(context, "100124", null)
    }
}
