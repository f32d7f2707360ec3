/*
 * Asks the user to confirm clearing the cache, in a dialog anchored to the bottom of the screen.
 * Confirming shows ClearLoadingDialog with the cache-size TextView, runs clearCache and sends a
 * stats event; declining only sends its own event. Each show also sends an event.
 */
package com.qihoo.huabao.setting.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.setting.R
import app.stats.StatHelper
import com.qihoo.common.utils.clearCache
import ui.activity.BaseActivity

/**
 * textView is not used here; it is passed to ClearLoadingDialog, which rewrites it.
 */
class ClearCacheDialog(activity: BaseActivity, val textView: TextView) : BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {
    private val mContext = activity;


    init {
        init()
    }


    private fun init() {
        setContentView(R.layout.dialog_clear_cache)
        val window = this.window
        if (window != null) {
            val p = window.attributes
            val dm = mContext.resources.displayMetrics
            // Integer arithmetic scales the width by 672/720. For example, a 1080 px wide screen
            // gives 1080 * 672 / 720 = 1008 px.
            p.width = dm.widthPixels * 672 / 720
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = p
            window.setGravity(Gravity.BOTTOM)
        }
        // Dismissing with back or an outside touch skips onClick, so neither the agree event nor
        // the disagree event is sent.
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
                val loadingDialog = ClearLoadingDialog(mContext, textView)
                loadingDialog.show()
                clearCache(mContext)
                StatHelper.sendEvent(mContext,"100162",null)
                dismiss()
            }

            R.id.tv_disagree -> {
                StatHelper.sendEvent(mContext,"100163",null)
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        StatHelper.sendEvent(mContext,"100161",null)
    }
}
