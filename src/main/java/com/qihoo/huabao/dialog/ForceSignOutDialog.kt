/*
 * Bottom-anchored dialog for a forced sign-out that decides, through the clearUserInfo flag,
 * whether closing it wipes the stored user. tv_disagree leaves the flag true. tv_agree sets it
 * false and asks the activity-scoped MineViewModel to reload user info. Either click then calls
 * the callback with 0 and dismisses. The dismiss override reads the flag, so the flag must be set
 * before dismiss runs. A back press or outside touch also ends in dismiss and clears the user,
 * because the flag starts as true.
 */
package com.qihoo.huabao.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.qihoo.base.dialog.GlobalBaseDialog
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.R
import com.qihoo.huabao.home.ui.mine.MineViewModel
import app.stats.StatHelper

class ForceSignOutDialog : GlobalBaseDialog, View.OnClickListener {
    private val iDialogCallback: IDialogCallback
    private val mContext // 通过构造方法传递进来的上下文
            : Context

    /**
     * Starts true, so every way of closing other than tv_agree clears the local user.
     */
    private var clearUserInfo = true

    private lateinit var mineViewModel: MineViewModel

    constructor(activity: FragmentActivity, iDialogCallback: IDialogCallback) : super(
        activity,
        R.style.huabao_dialog
    ) {
        mContext = activity
        this.iDialogCallback = iDialogCallback
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_force_sign_out)

        // 尺寸和宽度
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            val d = mContext!!.resources.displayMetrics
            lp.width = d.widthPixels * 672 / 720 // 宽度为屏幕宽度减48px的dp值
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true) // 是否可以取消
        setCanceledOnTouchOutside(true) // 触摸dialog之外的地方是否退出

        val tvSecond = findViewById<TextView>(R.id.tv_disagree)
        val tvFirst = findViewById<TextView>(R.id.tv_agree)
        tvSecond.setOnClickListener(this)
        tvFirst.setOnClickListener(this)
        // Sent from init, which the constructor calls, so it counts creations rather than shows.
        StatHelper.sendEvent(context, "100127", null)

        // Scoped to the activity, so other code in that activity gets this same MineViewModel
        // instance. The cast holds because the constructor only accepts a FragmentActivity.
        mineViewModel = ViewModelProvider(
            mContext as FragmentActivity
        ).get(
            MineViewModel::class.java
        )
    }

    override fun dismiss() {
        super.dismiss()
        // 如果是取消登录则清除userInfo
        if (clearUserInfo) {
            // Runs after super.dismiss(), so the window is already closing when user data is
            // cleared.
            UserInfoLocal.clearUserInfo()
            mineViewModel.updateUserInfo(null)
        }
    }

    fun getIDialogCallback(): IDialogCallback {
        return iDialogCallback
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_disagree -> {
                StatHelper.sendEvent(context, "100129", null)
                clearUserInfo = true
            }
            R.id.tv_agree -> {
                clearUserInfo = false
                StatHelper.sendEvent(context, "100128", null)
                mineViewModel.getUserInfoData(1, "登录成功")
            }
        }
        // Called with 0 for both buttons and before dismiss, so the callback runs before any user
        // data is cleared.
        iDialogCallback.callBack(0)
        dismiss()
    }
}
