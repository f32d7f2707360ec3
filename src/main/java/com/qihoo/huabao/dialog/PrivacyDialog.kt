/*
 * First-run consent dialog that back press and outside touch cannot close, so one of its two
 * buttons must be chosen. It styles fixed character ranges of two string resources, and two ranges
 * become red, bold links that open the user agreement or privacy policy in WebViewActivity.
 * Agreeing calls the callback with 0 and stores the agreement flag and the current app version in
 * preferences. Declining closes it and shows PrivacyGuideDialog, whose code 0 is passed on to this
 * dialog's callback, so the owner handles agreement on both paths through one callback.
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
import app.util2.ContextHolder
import app.util2.PrefsUtils
import ui.activity.BaseActivity

class PrivacyDialog : BaseDialog, View.OnClickListener {

    private var iDialogCallback: IDialogCallback? = null

    private val mContext // 通过构造方法传递进来的上下文
            : Context

    /**
     * @param activity       上下文参数是提示框所在Activity的Context
     */
    constructor(activity: BaseActivity) : super(
        activity, R.style.huabao_dialog
    ) {
        mContext = activity
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_privacy)

        // 尺寸和宽度
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            val d = mContext!!.resources.displayMetrics // 获取屏幕长宽尺寸
            lp.width = 672 * d.widthPixels / 720 // 宽度为屏幕宽度减48px的dp值
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        // Both false, so a button is the only way out.
        setCancelable(false) // 是否可以取消
        setCanceledOnTouchOutside(false) // 触摸dialog之外的地方是否退出

        val tvExit       = findViewById<TextView>(R.id.tv_disagree)
        val tvGotIt      = findViewById<TextView>(R.id.tv_agree)
        val agreePrivacy = findViewById<TextView>(R.id.tv_content3)
        val string = mContext.resources.getString(R.string.privacy_content3)
        val mSpannableString = SpannableString(string)

        // Indices 6 to 12 (end exclusive) are tied to the text of privacy_content3. If that string
        // or a translation changes length, this range and the 13 to 19 range below must move with
        // it, and an end past the string length makes setSpan throw.
        mSpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3049")),
            6,
            12,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The tag string picks which page CustomClickableSpan opens.
        mSpannableString.setSpan(CustomClickableSpan("user_agreement"), 6, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannableString.setSpan(StyleSpan(Typeface.BOLD), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mSpannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3049")),
            13,
            19,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mSpannableString.setSpan(CustomClickableSpan("privacy_agreement"), 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannableString.setSpan(StyleSpan(Typeface.BOLD), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreePrivacy.text = mSpannableString
        // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
        // hides the tap highlight.
        agreePrivacy.movementMethod = LinkMovementMethod.getInstance()
        agreePrivacy.highlightColor = ContextHolder.getResources().getColor(android.R.color.transparent)

        val tvPrivacyDetail = findViewById<TextView>(R.id.tv_content_black)
        val privacyDetail = mContext.resources.getString(R.string.privacy_content_black1)
        val mPrivacyDetail = SpannableString(privacyDetail)

        // Bold ranges 0 to 9 and 16 to 27 are likewise tied to the text of privacy_content_black1.
        mPrivacyDetail.setSpan(StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mPrivacyDetail.setSpan(StyleSpan(Typeface.BOLD), 16, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacyDetail.text = mPrivacyDetail
        tvPrivacyDetail.movementMethod = LinkMovementMethod.getInstance()

        tvExit.setOnClickListener(this)
        tvGotIt.setOnClickListener(this)
    }

    /**
     * Opens the agreement page that matches its tag, and any other tag does nothing.
     * activity.get() from the base dialog must be non-null at tap time, or !! throws.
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
         * Keeps the color set by ForegroundColorSpan but drops the usual link underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    fun getIDialogCallback(): IDialogCallback? {
        return iDialogCallback
    }

    /**
     * Same effect as setIDialogCallback: both replace the stored callback.
     */
    fun setDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }

    fun setIDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }

    /**
     * Dismisses first, then acts on the button that was tapped.
     */
    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.tv_disagree ->{
                val privacyGuideDialog = PrivacyGuideDialog(activity.get()!!)
                // Passes on only code 0 and reads this dialog's callback at that moment, so a
                // callback set after the guide is shown is still used.
                privacyGuideDialog.setDialogCallback(object : IDialogCallback {
                    override fun callBack(code: Int) {
                        if (code == 0 && getIDialogCallback() != null) {
                            getIDialogCallback()!!.callBack(0)
                        }
                    }
                })
                if (isShowing) {
                    dismiss()
                }
                privacyGuideDialog.show()
            }
            R.id.tv_agree -> {
                if (iDialogCallback != null) {
                    iDialogCallback!!.callBack(0)
                }
                // These two preferences record the consent and the app version it was given in.
                // PrivacyGuideDialog writes the same keys.
                PrefsUtils.putPref("sp_key_agree_protocol", true)
                PrefsUtils.putPref("sp_key_current_version", DeviceUtils.getAppVersion())
            }
        }
    }
}
