/*
 * Bottom-anchored, cancellable notice about account deregistration. It reports one analytics event
 * each time it is shown and another when tv_agree is tapped, and any click on that button closes
 * it.
 */
package com.qihoo.huabao.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qihoo.base.dialog.GlobalBaseDialog
import com.qihoo.huabao.R
import app.stats.StatHelper

/**
 * 账户注销提示
 */
class AccountLogoutDialog : GlobalBaseDialog, View.OnClickListener {
    private val mContext: Context // 通过构造方法传递进来的上下文

    constructor(activity: FragmentActivity) : super(
        activity,
        R.style.huabao_dialog
    ) {
        mContext = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_account_logout)

        // 尺寸和宽度
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            val d = mContext!!.resources.displayMetrics
            // Same 672/720 width rule as the other dialogs: a 720 px screen gives 672 px.
            lp.width = d.widthPixels * 672 / 720 // 宽度为屏幕宽度减48px的dp值
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true) // 是否可以取消
        setCanceledOnTouchOutside(true) // 触摸dialog之外的地方是否退出

        val tvFirst = findViewById<TextView>(R.id.tv_agree)
        tvFirst.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_agree -> {
                // Only tv_agree has a click listener, so this is the only branch reached, and
                // dismiss still runs after it.
                StatHelper.sendEvent(mContext, "100182", null)
            }
        }
        dismiss()
    }

    override fun show() {
        super.show()
        // Sent after super.show(), so the event is recorded on each show call, not at
        // construction.
        StatHelper.sendEvent(mContext, "100181", null)
    }
}
