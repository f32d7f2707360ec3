/*
 * Asks the user to accept a forced login and reports the answer through IDialogCallback: 0 for
 * agree, and 1 for disagree or cancel. Stored user info is wiped on every dismiss unless the agree
 * button cleared the clearUserInfo flag first, so any exit other than agreeing clears the local
 * user info. A stat event is sent on each show and on each button click.
 */
package com.qihoo.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.stats.StatHelper
import com.qihoo.base.dialog.GlobalBaseDialog
import com.qihoo.common.R
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.interfaces.IDialogCallback

class ForceLoginDialog(activity: FragmentActivity, val iDialogCallback: IDialogCallback) : GlobalBaseDialog(activity, R.style.huabao_dialog), View.OnClickListener, DialogInterface.OnCancelListener {
    private val mContext: Context
    /**
     * Starts true so that dismissal by any path clears user info by default; only the agree click
     * turns it off.
     */
    private var clearUserInfo = true

    init {
        mContext = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_force_login)
        window?.let {
            val params = it.attributes
            val metrics = mContext.resources.displayMetrics
            // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
            // 1080 * 672 / 720 = 1008 px, whereas 672 / 720 on its own would truncate to 0.
            params.width = metrics.widthPixels * 672 / 720 // 窗口宽度已720为基准
            params.height = WindowManager.LayoutParams.WRAP_CONTENT //窗口高度
            it.attributes = params
            it.setGravity(Gravity.BOTTOM)
        }
        setOnCancelListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val tvDisagree: TextView = findViewById(R.id.tv_disagree)
        val tvAgree: TextView = findViewById(R.id.tv_agree)
        tvDisagree.setOnClickListener(this)
        tvAgree.setOnClickListener(this)
    }

    override fun dismiss() {
        super.dismiss()
        if (clearUserInfo) {
            UserInfoLocal.clearUserInfo()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        clearUserInfo = true
        iDialogCallback.callBack(1)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_agree) {
            clearUserInfo = false
            StatHelper.sendEvent(context, "100125", null)
            iDialogCallback.callBack(0)
        } else if (v.id == R.id.tv_disagree) {
            StatHelper.sendEvent(context, "100126", null)
            clearUserInfo = true
            iDialogCallback.callBack(1)
        }
        dismiss()
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(context, "100124", null)
    }
}
