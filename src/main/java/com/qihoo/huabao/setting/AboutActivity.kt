/*
 * Shows the about screen. onCreate inflates the layout, registers the activity with
 * ActivityFinishUtil, binds the views and points every clickable at the single onClick; initData
 * then fills in the version text and shows the account-closing entry only when a user is logged
 * in. The website and legal rows open the web view route through ARouter with the page passed as
 * the "url" extra, and the contact row copies a fixed string to the clipboard. Every handled click
 * except back also sends a stats event after acting.
 */
package com.qihoo.huabao.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.dialog.ToastDialog
import com.qihoo.huabao.setting.dialog.LogoutDialog
import com.qihoo.huabao.setting.utils.ActivityFinishUtil
import com.qihoo.utils.DeviceUtils
import app.stats.StatHelper
import app.util2.ContextHolder
import ui.activity.FixedOrientationActivity

class AboutActivity : FixedOrientationActivity(), View.OnClickListener {
    /**
     * Both lateinit fields are assigned in onCreate before initData reads them; touching either
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tvAboutVersion: TextView
    lateinit var tvAboutCloseAccout: TextView

    /**
     * 复制文本到剪切板
     *
     * @param content 需要复制的内容
     */
    private fun copyToClipboard(content: String?): Boolean {
        // TextUtils.isEmpty is true for both null and zero-length input, so in those cases nothing
        // is written and false is returned. onClick relies on that result to decide whether to
        // show the toast.
        if (!TextUtils.isEmpty(content)) {
            // Gets the clipboard service from the application context held by ContextHolder rather
            // than from this activity.
            val cmb = ContextHolder.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The "label" argument is only a description of the clip; pasting returns the content
            // text.
            cmb.setPrimaryClip(ClipData.newPlainText("label", content))
            return true
        }
        return false
    }

    /**
     * Must run after onCreate has bound the views, because it writes to both lateinit fields.
     */
    private fun initData() {
        //关于页面展示
        StatHelper.sendEvent(this, "100169", null)
        // 版本信息
        tvAboutVersion.text = resources.getString(R.string.setting_about_version, DeviceUtils.getVersionName())
        //未登录状态隐藏此按钮
        if (UserInfoLocal.isLogin()) {
            tvAboutCloseAccout.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no layout space.
            tvAboutCloseAccout.visibility = View.GONE
        }
    }

    /**
     * Dispatches on the clicked view's id; a null view gives a null id, which matches no branch.
     * Every id here belongs to a view that onCreate registered with this listener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_about_back -> {
                finish()
            }

            R.id.cl_about_official_website -> {
                // Each web row builds the same ARouter path and differs only in the "url" string
                // extra; navigation() starts whatever target that route maps to.
                ARouter.getInstance().build("/webview/WebViewActivity")
                    .withString("url", "https://wallpaper-app.example").navigation()
                StatHelper.sendEvent(this, "100170", null)
            }

            R.id.cl_about_declare -> {
                ARouter.getInstance().build("/webview/WebViewActivity")
                    .withString("url", "https://wallpaper-app.example/mobile/license/copyright.html")
                    .navigation()
                StatHelper.sendEvent(this, "100171", null)
            }

            R.id.cl_about_phone -> {
                // The toast and stats event only follow a successful copy; with this non-empty
                // literal, the branch is always taken.
                if (copyToClipboard("123456789")) {
                    val toastDialog = ToastDialog(this, R.string.qq_copy_tip, R.color.white)
                    toastDialog.show()
                    StatHelper.sendEvent(this, "100213", null)
                }
            }

            R.id.tv_about_close_account -> {
                // A new dialog is built on every click, so nothing carries over between showings.
                val logoutDialog = LogoutDialog(this)
                logoutDialog.show()
                StatHelper.sendEvent(this, "100174", null)
            }

            R.id.tv_about_user_agreement -> {
                ARouter.getInstance().build("/webview/WebViewActivity")
                    .withString("url", "https://wallpaper-app.example/mobile/license/agreement.html")
                    .navigation()
                StatHelper.sendEvent(this, "100172", null)
            }

            R.id.tv_about_privacy_agreement -> {
                ARouter.getInstance().build("/webview/WebViewActivity")
                    .withString("url", "https://wallpaper-app.example/mobile/license/privacy.html")
                    .navigation()
                StatHelper.sendEvent(this, "100173", null)
            }
        }
    }

    /**
     * The order matters: setContentView must come before any findViewById, and initData runs last
     * so both lateinit fields are already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ARouter.getInstance().inject(this)
        // Registers this screen with ActivityFinishUtil; DefineLogoutDialog calls its
        // finishAllActivity after logout.
        ActivityFinishUtil.addActivity(this)
        val ivAboutBack = findViewById<ImageView>(R.id.iv_about_back)
        val clAboutOfficialWebsite =
            findViewById<ConstraintLayout>(R.id.cl_about_official_website)
        tvAboutVersion = findViewById(R.id.tv_about_version)
        val clAboutDeclare = findViewById<ConstraintLayout>(R.id.cl_about_declare)
        val clAboutPhone = findViewById<ConstraintLayout>(R.id.cl_about_phone)
        tvAboutCloseAccout = findViewById(R.id.tv_about_close_account)
        val tvAboutUserAgreement =
            findViewById<TextView>(R.id.tv_about_user_agreement)
        val tvAboutPrivacyAgreement =
            findViewById<TextView>(R.id.tv_about_privacy_agreement)
        // All seven clickables share this activity as their listener, so their handling lives in
        // onClick.
        ivAboutBack.setOnClickListener(this)
        clAboutOfficialWebsite.setOnClickListener(this)
        clAboutDeclare.setOnClickListener(this)
        clAboutPhone.setOnClickListener(this)
        tvAboutCloseAccout.setOnClickListener(this)
        tvAboutUserAgreement.setOnClickListener(this)
        tvAboutPrivacyAgreement.setOnClickListener(this)
        initData()
    }
}
