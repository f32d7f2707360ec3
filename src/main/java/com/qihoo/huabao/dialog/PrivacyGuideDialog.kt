/*
 * Second consent dialog, which PrivacyDialog shows when its terms are declined. Like that dialog,
 * it cannot be cancelled and links to the user agreement and privacy policy from fixed ranges of
 * its string. Declining sends an analytics event and finishes the host activity. Agreeing calls
 * the callback with 0 and writes the same two preferences as the first dialog.
 */
package com.qihoo.huabao.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.R
import com.qihoo.utils.DeviceUtils
import com.qihoo.webview.WebViewActivity
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.PrefsUtils
import ui.activity.BaseActivity

class PrivacyGuideDialog : BaseDialog, View.OnClickListener {
    private var iDialogCallback: IDialogCallback? = null

    private val mContext // 通过构造方法传递进来的上下文
            : Context

    /**
     * @param activity 上下文对象是一个 base_activity
     */
    constructor(activity: BaseActivity) : super(
        activity, R.style.huabao_dialog
    ) {
        mContext = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_privacy_guide)

        // 尺寸和宽度
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            val d = mContext!!.resources.displayMetrics // 获取屏幕长宽尺寸
            lp.width = d.widthPixels * 672 / 720 // 宽度为屏幕宽度减48px的dp值
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        // No back press or outside touch, so one of the buttons must be chosen.
        setCancelable(false) // 是否可以取消
        setCanceledOnTouchOutside(false) // 触摸dialog之外的地方是否退出

        val tvExit       = findViewById<TextView>(R.id.tv_disagree)
        val tvGotIt      = findViewById<TextView>(R.id.tv_agree)
        val agreePrivacy = findViewById<TextView>(R.id.tv_content2)
        val string = mContext.resources.getString(R.string.privacy_guide_content2)
        val mSpannableString = SpannableString(string)

        // Ranges 9 to 15 and 16 to 22 (end exclusive) depend on the text of privacy_guide_content2
        // and must be updated with it, or setSpan throws when an end passes the string length.
        mSpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3049")),
            9,
            15,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mSpannableString.setSpan(CustomClickableSpan("user_agreement"), 9, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannableString.setSpan(StyleSpan(Typeface.BOLD), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mSpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3049")),
            16,
            22,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mSpannableString.setSpan(CustomClickableSpan("privacy_agreement"), 16, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannableString.setSpan(StyleSpan(Typeface.BOLD), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreePrivacy.text = mSpannableString
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // pressed state.
        agreePrivacy.movementMethod = LinkMovementMethod.getInstance()
        agreePrivacy.highlightColor = ContextHolder.getResources().getColor(android.R.color.transparent)

        tvExit.setOnClickListener(this)
        tvGotIt.setOnClickListener(this)
    }

    /**
     * Same tags and pages as the span in PrivacyDialog, and unknown tags do nothing.
     * activity.get() must be non-null at tap time.
     */
    inner class CustomClickableSpan(private val text: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (TextUtils.equals(text, "user_agreement")) {
                //用户协议
                WebViewActivity.start(
                    activity.get()!!,
                    "https://app.example/mobile/license/agreement.html",
                    "用户协议",
                    ""
                )
            } else if (TextUtils.equals(text, "privacy_agreement")) {
                //隐私协议
                WebViewActivity.start(
                    activity.get()!!,
                    "https://app.example/mobile/license/privacy.html",
                    "隐私协议",
                    ""
                )
            }
        }

        /**
         * Keeps the red color from ForegroundColorSpan but removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    fun getIDialogCallback(): IDialogCallback? {
        return iDialogCallback
    }

    /**
     * Same effect as setIDialogCallback.
     */
    fun setDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }

    fun setIDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }

    /**
     * dismiss runs before the branch, so on decline the dialog is already closing when the
     * activity is finished.
     */
    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.tv_disagree -> {
                StatHelper.sendEvent(context, "100003", null)
                // Ends the host activity. activity.get() must be non-null here, or !! throws.
                activity.get()!!.finish()
            }
            R.id.tv_agree -> {
                // The callback is optional. With none set, agreeing only stores the preferences.
                if (iDialogCallback != null) {
                    iDialogCallback!!.callBack(0)
                }
                PrefsUtils.putPref("sp_key_agree_protocol", true)
                PrefsUtils.putPref("sp_key_current_version", DeviceUtils.getAppVersion())
            }
        }
    }
}
