/*
 * Confirms logging out in a bottom-anchored dialog, sized the same way as ClearCacheDialog.
 * Confirming sends a stats event and asks UserRepository to log out; its callback clears the
 * locally stored user info and then finishes every activity registered with ActivityFinishUtil.
 * Declining sends a different event, and each show sends a third.
 */
package com.qihoo.huabao.setting.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.UserRepository
import com.qihoo.huabao.setting.R
import com.qihoo.huabao.setting.utils.ActivityFinishUtil
import app.stats.StatHelper
import ui.activity.BaseActivity

class DefineLogoutDialog(activity: BaseActivity) : BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {
    /**
     * Held as a plain Context, which is all that the display metrics and stats calls need.
     */
    private val mContext: Context = activity;


    init {
        init()
    }


    private fun init() {
        setContentView(R.layout.dialog_define_logout)
        val window = this.window
        if (window != null) {
            val p = window.attributes
            val dm = mContext.resources.displayMetrics
            // Same 672/720 width ratio as ClearCacheDialog; for example, a 720 px wide screen
            // gives exactly 672 px.
            p.width = dm.widthPixels * 672 / 720
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = p
            window.setGravity(Gravity.BOTTOM)
        }
        // Closing with back or an outside touch sends no agree or disagree event.
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        val tvDisagree = findViewById(R.id.tv_disagree) as TextView
        val tvAgree = findViewById(R.id.tv_agree) as TextView
        tvDisagree.setOnClickListener(this)
        tvAgree.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        dismiss()
        when (view.id) {
            R.id.tv_agree -> {
                StatHelper.sendEvent(mContext,"100179",null)
                // Local user info is cleared only when the repository calls back; until that
                // callback runs, the app still reads as logged in.
                UserRepository.userLoginout(object : UserRepository.AccountLogoutListener {
                    override fun callback() {
                        UserInfoLocal.clearUserInfo()
                        // Runs after the user info is cleared, so every registered screen,
                        // including settings and about, is finished with the user already logged
                        // out.
                        ActivityFinishUtil.finishAllActivity()
                        dismiss()
                    }
                })
            }
            R.id.tv_disagree -> {
                StatHelper.sendEvent(mContext,"100180",null)
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(mContext,"100178",null)
    }
}
