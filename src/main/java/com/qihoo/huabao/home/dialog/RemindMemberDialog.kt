/*
 * Tells the user the date their membership expires, using one of two layouts chosen once at
 * construction by showOwnPic from CloudManager. The own-picture layout bolds the tail of the text,
 * swaps the login and close buttons for a free-VIP block and a close image, and stores the show
 * time. The other layout shows plain text with login and close buttons. Clicks report events: the
 * login buttons call iDialogCallback with 0, and the get-VIP button opens a web page. isOutClick
 * is set before each dismiss and decides whether dismiss sends an extra event.
 */
package com.qihoo.huabao.home.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.interfaces.IDialogCallback
import com.qihoo.huabao.home.R
import com.alibaba.android.arouter.launcher.ARouter
import app.stats.StatHelper
import ui.activity.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date

class RemindMemberDialog (activity: BaseActivity, private val expireTime: Long) : BaseDialog(activity, R.style.transparent_dialog), View.OnClickListener {
    private val mContext: Context = activity
    /**
     * Evaluated once per dialog. Both init and dismiss read it, so the layout and the dismiss
     * event always agree.
     */
    private val showOwnPic: Boolean = CloudManager().isShowVipExpireDialog(activity)
    var iDialogCallback: IDialogCallback? = null
    /**
     * Stays true unless a login or get-VIP click sets it to false before dismissing. Back presses
     * and outside touches, which also end in dismiss, therefore count as outside closes.
     */
    var isOutClick: Boolean = true;

    init {
        init()
    }

    @SuppressLint("SimpleDateFormat")
    private fun init() {
        setContentView(R.layout.dialog_remind_member)

        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = mContext.resources.displayMetrics.widthPixels * 676 / 720 // 宽度为屏幕宽度的 676/720
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.BOTTOM)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val tvContent = findViewById<TextView>(R.id.tv_dialog_content)
        val tvLogin = findViewById<TextView>(R.id.tv_login)
        val tvClose = findViewById<TextView>(R.id.tv_close)

        val freeVipCl = findViewById<ConstraintLayout>(R.id.free_vip_cl)
        val tvGetVip = findViewById<TextView>(R.id.tv_get_vip)
        val tvLogin2 = findViewById<TextView>(R.id.tv_login_2)
        val closeImg = findViewById<ImageView>(R.id.close_img)

        // expireTime is taken as seconds. The date is formatted as yyyy-MM-dd in the device's
        // default time zone.
        val date = Date(expireTime * 1000)
        val str = SimpleDateFormat("yyyy-MM-dd").format(date)

        if (showOwnPic) {
            tvLogin.visibility = View.GONE
            tvClose.visibility = View.GONE

            closeImg.visibility = View.VISIBLE
            freeVipCl.visibility = View.VISIBLE

            // Sent only in the own-picture layout, in addition to the display event that both
            // layouts send at the end of init.
            StatHelper.sendEvent(activity.get(), "100278", null)

            // Records, under this key, the time the own-picture layout was shown.
            CloudManager().storeShowTime(context, "sp_key_cloud_show_time_vip_expire")

            // 读取模板字符串
            val template = mContext.resources.getString(R.string.dialog_remind_member_content_2)
            // 使用变量替换模板中的占位符
            val templateWithVariable = String.format(template, str)

            // 创建 SpannableString 对象
            val spannableString = SpannableString(templateWithVariable)

            // 从第 31 个字符到末尾设置为粗体
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 31, templateWithVariable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The formatted text must be at least 31 characters long, or setSpan throws.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unbolded.
            tvContent.text = spannableString
        } else {
            tvLogin.visibility = View.VISIBLE
            tvClose.visibility = View.VISIBLE

            closeImg.visibility = View.GONE
            freeVipCl.visibility = View.GONE

            // 读取模板字符串
            val template = mContext.resources.getString(R.string.dialog_remind_member_content)
            // 使用变量替换模板中的占位符
            val text = String.format(template, str)

            // This layout sets plain text with no spans.
            tvContent.text = text
        }

        // All five views share one handler. Views hidden by the chosen layout cannot be tapped, so
        // only the visible set fires.
        tvLogin.setOnClickListener(this)
        tvLogin2.setOnClickListener(this)
        tvClose.setOnClickListener(this)
        tvGetVip.setOnClickListener(this)
        closeImg.setOnClickListener(this)

        // Sent during construction for both layouts, before the dialog is shown.
        StatHelper.sendEvent(context, "100142", null)
    }

    /**
     * The event is sent after the base dismiss runs, and only in the own-picture layout when the
     * close did not come from a login or get-VIP button.
     */
    override fun dismiss() {
        super.dismiss()
        if (showOwnPic && isOutClick) {
            StatHelper.sendEvent(activity.get(), "100281", null)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The two login buttons report different events, but both call the callback with 0 and
            // dismiss with isOutClick false.
            R.id.tv_login, R.id.tv_login_2 -> {
                if (v.id == R.id.tv_login) {
                    StatHelper.sendEvent(context, "100143", null)
                } else {
                    StatHelper.sendEvent(activity.get(), "100280", null)
                }
                if (iDialogCallback != null) {
                    iDialogCallback!!.callBack(0)
                }
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
            // Close actions set isOutClick to true so that dismiss sends the own-picture event.
            R.id.tv_close, R.id.close_img -> {
                StatHelper.sendEvent(context, "100144", null)
                if (isShowing) {
                    isOutClick = true
                    dismiss()
                }
            }
            // Navigation happens only when the cloud data has a non-empty expiry URL. The event
            // and the dismiss happen either way.
            R.id.tv_get_vip -> {
                val info = CloudManager().getOwnPic(context)
                if (info != null && !TextUtils.isEmpty(info.getVipExpireUrl())) {
                    ARouter.getInstance().build("/webview/WebViewActivity")
                        .withString("url", info.getVipExpireUrl())
                        .navigation()
                }
                StatHelper.sendEvent(activity.get(), "100279", null)
                if (isShowing) {
                    isOutClick = false
                    dismiss()
                }
            }
        }
    }

    fun setDialogCallback(iDialogCallback: IDialogCallback?) {
        this.iDialogCallback = iDialogCallback
    }
}
