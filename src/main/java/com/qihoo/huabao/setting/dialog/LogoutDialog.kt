/*
 * A bottom-anchored logout confirmation dialog whose confirm button stays disabled until a
 * ten-second countdown ends. init sets up the window and views, stores the confirm view in tvAgree
 * and starts the timer. It must assign tvAgree before startCountDownTimer runs, because the timer
 * callbacks write to it. Confirming opens DefineLogoutDialog for the next step, and declining
 * cancels the timer. Showing, confirming and declining each send their own stat event.
 */
package com.qihoo.huabao.setting.dialog

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.setting.R
import ui.activity.BaseActivity
import app.stats.StatHelper

class LogoutDialog constructor(activity: BaseActivity) :
    BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    /**
     * Assigned in startCountDownTimer, which init calls during construction, so onClick's cancel
     * always finds it initialized.
     */
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var tvAgree: TextView
    private val mContext: BaseActivity = activity

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_logout)
        val dialogWindow = window
        dialogWindow?.apply {
            val lp = this.attributes
            val d = mContext.resources.displayMetrics
            lp.width = d.widthPixels * 672 / 720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = lp
            this.setGravity(Gravity.BOTTOM)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val disAgree = findViewById(R.id.tv_disagree) as TextView

        tvAgree = findViewById(R.id.tv_agree) as TextView
        disAgree.setOnClickListener(this)
        tvAgree.setOnClickListener(this)
        // This has to come after setOnClickListener, because Android's setOnClickListener makes a
        // view clickable again and would undo this lock.
        tvAgree.isClickable = false
        startCountDownTimer()
    }

    private fun startCountDownTimer() {
        // 11000 ms with 1000 ms ticks: onTick's integer division yields the displayed seconds 10,
        // 9, …; a tick at 0 or onFinish enables the button. Ticks can arrive slightly late, so
        // the shown seconds may skip a value.
        countDownTimer = object : CountDownTimer(11000, 1000) {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds remaining, truncated, e.g. 9987 ms gives 9, shown through the
                // define_time string with "9".
                val f = millisUntilFinished / 1000
                if (f == 0L) {
                    tvAgree.text = mContext.resources.getString(R.string.define)
                    tvAgree.background = mContext.resources.getDrawable(R.drawable.button_bg_positive)
                    tvAgree.isClickable = true
                } else {
                    tvAgree.text = mContext.resources.getString(R.string.define_time, f.toString())
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onFinish() {
                tvAgree.text = mContext.resources.getString(R.string.define)
                tvAgree.background = mContext.resources.getDrawable(R.drawable.button_bg_positive)
                tvAgree.isClickable = true
            }
        }
        countDownTimer.start()
    }

    override fun onClick(view: View) {
        this.dismiss()
        when (view.id) {
            R.id.tv_agree -> {
                // The final confirmation moves to DefineLogoutDialog, and this dialog is
                // dismissed.
                DefineLogoutDialog(mContext).show()
                StatHelper.sendEvent(mContext, "100176", null)
                this.dismiss()
            }
            R.id.tv_disagree -> {
                this.dismiss()
                StatHelper.sendEvent(mContext, "100177", null)
                // Cancelling stops later ticks from rewriting the button of the dismissed dialog.
                countDownTimer.cancel()
            }
            else -> {

            }
        }
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(mContext, "100175", null)
    }
}
