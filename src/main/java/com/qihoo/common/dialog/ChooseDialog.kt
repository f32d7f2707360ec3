/*
 * Builds a bottom-anchored, full-width two-choice sheet whose title, body and both button labels
 * come from the constructor, with an optional close icon. A click on either button reports through
 * the nullable chooseCallback and then dismisses. The close icon, back press and outside touch
 * dismiss without any callback. The stat event is sent once per construction, not once per show.
 */
package com.qihoo.common.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ui.activity.BaseActivity
import app.stats.StatHelper
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.R

class ChooseDialog(activity: BaseActivity, title: String, content: String, top: String, bottom: String,
                   isClose: Boolean = false) : BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {
    /**
     * Set this after construction and before any click; if it is left null, button clicks still
     * dismiss but notify nobody.
     */
    var chooseCallback: ChooseCallback? = null

    init {
        setContentView(R.layout.dialog_choose)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.context).text = content
        findViewById<Button>(R.id.confirm_button).text = top
        findViewById<Button>(R.id.bottom_button).text = bottom
        findViewById<ImageView>(R.id.close_img).visibility = if (isClose) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<ImageView>(R.id.close_img).setOnClickListener(this)
        findViewById<Button>(R.id.confirm_button).setOnClickListener(this)
        findViewById<Button>(R.id.bottom_button).setOnClickListener(this)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Matching the window width to the parent and clearing the decor padding lets the layout
        // span the screen edge to edge at the bottom.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0.4f)
        StatHelper.sendEvent(activity, "100251", null)
    }

    interface ChooseCallback {
        fun top()
        fun bottom()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close_img) {
            dismiss()
            return
        }
        if (v.id == R.id.bottom_button) {
            chooseCallback?.bottom()
            dismiss()
            return
        }
        if (v.id == R.id.confirm_button) {
            chooseCallback?.top()
            dismiss()
            return
        }
    }
}
