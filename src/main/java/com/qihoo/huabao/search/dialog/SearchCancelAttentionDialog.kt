/*
 * Shows a bottom-anchored two-button confirmation dialog and passes the user's choice to the
 * listener given at construction. init sizes the window, allows dismissal by back press or an
 * outside tap, and wires both buttons. onClick dismisses the dialog and then calls ensure or
 * cancel. Closing it with back or an outside tap calls neither method.
 */
package com.qihoo.huabao.search.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.search.R

class SearchCancelAttentionDialog(activity: BaseActivity, iRemoveListener:IRemoveAttentionListener) :BaseDialog(activity,R.style.huabao_dialog),View.OnClickListener {
    private val mContext: BaseActivity
    private val mIRemoveListener: IRemoveAttentionListener
    init {
        mContext = activity
        mIRemoveListener = iRemoveListener
        // Runs after both fields are assigned, because init reads mContext for the screen metrics.
        init()
    }

    private fun init(){
        this.setContentView(R.layout.search_dialog_cancel_attention)
        val window = window
        if (window != null) {
            val lp = window.attributes//获取当前Activity所在的窗体
            val dm = mContext.resources.displayMetrics
            val dialogWidth = dm.widthPixels    //获取屏幕的宽度
            // For example, a 720 px screen gives 672 px and a 1080 px screen gives 1008 px.
            lp.width = dialogWidth * 672 / 720 // 宽度为屏幕宽度的 672/720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp//给当前Activity设置参数
            //能够实现显示从底部弹出
            window.setGravity(Gravity.BOTTOM)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val ensureTv = findViewById<TextView>(R.id.tv_attention_ensure)
        val cancelTv = findViewById<TextView>(R.id.tv_attention_cancel)
        ensureTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The dialog is already closed when the listener method runs.
        this.dismiss()
        when(view.id){
            R.id.tv_attention_ensure -> {
                mIRemoveListener.ensure()
                this.dismiss()
            }
            R.id.tv_attention_cancel -> {
                mIRemoveListener.cancel()
                this.dismiss()
            }

            else -> {}
        }
    }
    interface IRemoveAttentionListener {
        fun ensure()
        /**
         * The empty default body means implementers only have to provide ensure.
         */
        fun cancel(){}
    }
}
