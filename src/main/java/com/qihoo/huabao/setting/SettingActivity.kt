/*
 * Shows the settings screen. onCreate registers with ActivityFinishUtil and inflates the layout,
 * then initView binds the views and listeners, and initData fills in the cache size and hides the
 * logout entry when no user is logged in. The back, clear, about and logout rows go through
 * onClick, while feedback has its own SingleClickListener that opens a feedback web page. The
 * clear-cache dialog receives the cache-size TextView, so its loading dialog can reset the
 * displayed size after clearing.
 */
package com.qihoo.huabao.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.huabao.setting.dialog.ClearCacheDialog
import com.qihoo.huabao.setting.dialog.ExitAccountDialog
import com.qihoo.huabao.setting.utils.ActivityFinishUtil
import app.stats.StatHelper
import app.util2.SingleClickListener
import com.qihoo.common.utils.getCacheSizeString
import ui.activity.FixedOrientationActivity

class SettingActivity : FixedOrientationActivity(), View.OnClickListener {
    /**
     * Passed to ClearCacheDialog, which hands it on to ClearLoadingDialog; that dialog overwrites
     * the text when it is dismissed.
     */
    lateinit var tvClearNum: TextView
    lateinit var tvExit: TextView


    /**
     * Must follow initView, which assigns both lateinit fields. The cache size is computed only
     * here, once per onCreate.
     */
    private fun initData() {
        tvClearNum.text = getCacheSizeString(this)
        //未登录状态隐藏退出登录
        if (UserInfoLocal.isLogin()) {
            tvExit.visibility = View.VISIBLE
        } else {
            tvExit.visibility = View.GONE
        }
    }

    private fun initView() {

        val ivSettingBack = findViewById<ImageView>(R.id.iv_setting_back)
        val clSettingsClear = findViewById<ConstraintLayout>(R.id.cl_settings_clear)
        val clSettingsFeedback =
            findViewById<ConstraintLayout>(R.id.cl_settings_feedback)
        tvClearNum = findViewById(R.id.tv_setting_clear)
        val clSettingsAbout = findViewById<ConstraintLayout>(R.id.cl_settings_about)
        tvExit = findViewById(R.id.tv_settings_exit)
        ivSettingBack.setOnClickListener(this)
        clSettingsClear.setOnClickListener(this)
        // Feedback uses a SingleClickListener instead of this activity, so it never reaches
        // onClick.
        clSettingsFeedback.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                ARouter.getInstance().build("/webview/WebViewActivity")
                    .withString("url", "https://wallpaper-app.example/mobile/feedback.html?entrance=setting")
                    .navigation()
                // Inside the anonymous listener, plain this means the listener, so the activity is
                // named explicitly.
                StatHelper.sendEvent(this@SettingActivity, "100159", null)
            }
        })
        clSettingsAbout.setOnClickListener(this)
        tvExit.setOnClickListener(this)
    }

    /**
     * There is no feedback branch, because that row has its own listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_setting_back -> {
                finish()
            }

            R.id.cl_settings_clear -> {
                val clearDialog = ClearCacheDialog(this, tvClearNum)
                clearDialog.show()
                StatHelper.sendEvent(this, "100160", null)
            }

            R.id.cl_settings_about -> {
                // Opens the about screen with an explicit Intent instead of an ARouter route.
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
                StatHelper.sendEvent(this, "100168", null)
            }

            R.id.tv_settings_exit -> {
                val exitAccountDialog = ExitAccountDialog(this)
                exitAccountDialog.show()
                StatHelper.sendEvent(this, "100164", null)

            }
        }
    }

    /**
     * setContentView must run before initView looks up views, and initView before initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        ActivityFinishUtil.addActivity(this)
        setContentView(R.layout.activity_setting)
        ARouter.getInstance().inject(this)
        initView()
        initData()
    }

}
