/*
 * A confirmation dialog pinned to the bottom of the screen for leaving the account. Confirming
 * sends a stat event, calls the repository's exit, clears the locally stored user info and
 * finishes the activity that opened the dialog. Declining only sends an event and closes. The
 * constructor builds the layout, window and click handling, and show adds an impression event.
 */
package com.qihoo.huabao.setting.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.UserRepository
import com.qihoo.huabao.setting.R
import ui.activity.BaseActivity
import app.stats.StatHelper

class ExitAccountDialog constructor(activity: BaseActivity) :
    BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    private val mContext: BaseActivity = activity

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_exit_account)
        val dialogWindow = window
        dialogWindow?.apply {
            val lp = this.attributes
            val d = mContext.resources.displayMetrics
            // Width is 672/720 of the screen width, computed in integer math with multiplication
            // first, e.g. 1080 px gives 1080*672/720 = 1008 px.
            lp.width = d.widthPixels * 672 / 720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = lp
            this.setGravity(Gravity.BOTTOM)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val disAgree = findViewById(R.id.tv_disagree) as TextView

        val agree = findViewById(R.id.tv_agree) as TextView
        disAgree.setOnClickListener(this)
        agree.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        this.dismiss()
        when (view.id) {
            R.id.tv_agree -> {
                StatHelper.sendEvent(mContext, "100166", null)
                UserRepository.userExitAccount()
                UserInfoLocal.clearUserInfo()
                this.dismiss()
                // Finishing the activity passed to the constructor also closes the screen behind
                // the dialog after the account is cleared.
                mContext.finish()
            }
            R.id.tv_disagree -> {
                StatHelper.sendEvent(mContext, "100167", null)
                this.dismiss()
            }
            else -> {

            }
        }
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(mContext, "100165", null)
    }

}
