/*
 * Non-cancelable bottom dialog, 672/720 of the screen width, whose message text gets two bold
 * ranges. Its close icon and confirm button both only dismiss it. All setup runs in the
 * constructor via init, so views and spans are ready before any show call.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R

import app.util2.ContextHolder

class SkinSuccessDialog(activity: BaseActivity) : BaseDialog(activity, R.style.transparent_dialog),
    View.OnClickListener {

    private val mContext: Context = activity

    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_skin_success)
        //设置位置和大小
        window?.run {
            attributes = attributes.apply {
                width = mContext.resources.displayMetrics.widthPixels * 672 / 720
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setGravity(Gravity.BOTTOM)
        }
        //设置不可取消
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        //关闭按钮
        val btn_close = findViewById<ImageView>(R.id.iv_pop_success_close)
        val contentView = findViewById<TextView>(R.id.dialog_skin_content1)
        val btn_confirm = findViewById<Button>(R.id.dialog_skin_btn_confirm)
        // The bold ranges are fixed character offsets, so this string must be at least 21
        // characters long or setSpan throws. Editing the text or a translation shifts which
        // characters are bolded.
        var content = mContext.resources.getString(R.string.skin_dialog_success_content1)
        val textContent: SpannableString = SpannableString(content)
        // Bolds characters 6 through 12 (end index 13 is exclusive), and on the next line
        // characters 17 through 20.
        textContent.setSpan(StyleSpan(Typeface.BOLD), 6, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
        textContent.setSpan(StyleSpan(Typeface.BOLD), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
        contentView.text = textContent

        // Link movement lets clickable spans in the text respond, and the transparent highlight
        // color hides the press highlight.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());//响应点击事件的话必须设置
        contentView.setHighlightColor(ContextHolder.getResources().getColor(android.R.color.transparent));
        //设置点击事件
        btn_close.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        if (v.id == R.id.iv_pop_success_close) {
            //关闭
            if (isShowing) {
                dismiss()
            }
        } else if (v.id == R.id.dialog_skin_btn_confirm) {
            //关闭
            if (isShowing) {
                dismiss()
            }
        }
    }


}
