/*
 * Settings screen for the chat skin: switches for WeChat and QQ, an opacity seek bar, and a
 * non-scrolling list of four permission rows with a clickable help link below it. onCreate
 * attaches the listeners in initView before initData fills in values, so values assigned in
 * initData reach those listeners. Switch and seek bar changes are written through the
 * IPackageUsageStatusService obtained from ARouter, and the seek bar position at release is also
 * copied into ChatSkinData. Permission rows are re-checked against the platform on resume and
 * after any activity result. Taps on rows that are not open lead to the matching system page, and
 * taps are reported through StatHelper.
 */
package com.qihoo.huabao.chatskin

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qihoo.common.interfaces.IPackageUsageStatusService
import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.common.interfaces.bean.PermissionWrapBean
import com.qihoo.common.utils.ChatSkinData
import com.qihoo.permission_guide.utils.PermissionGuideUtils

import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import d.n.n.w.BatteryPermissionUtils
import d.n.n.w.FloatPermissionUtils
import d.n.n.w.AppDetailsUtils
import d.n.t.UsagePermissionUtils

import java.util.Locale

class ChatSkinSettingActivity : ui.activity.BaseActivity() {
    private val iv_skin_setting_back by lazy { findViewById<View>(R.id.iv_skin_setting_back) }
    private val switch_settings_wechat by lazy { findViewById<CompoundButton>(R.id.switch_settings_wechat) }
    private val switch_settings_QQ by lazy { findViewById<CompoundButton>(R.id.switch_settings_QQ) }
    private val seekbar by lazy { findViewById<SeekBar>(R.id.seekbar) }
    private val tv_setting_alpha_text by lazy { findViewById<TextView>(R.id.tv_setting_alpha_text) }
    private val rv_permission by lazy { findViewById<RecyclerView>(R.id.rv_permission) }
    private val tv_permission_bottom by lazy { findViewById<TextView>(R.id.tv_permission_bottom) }
    /**
     * Backing data for the adapter; refreshPermissionStatus and requestPermission both index its
     * rows by position in the order float, usage, battery, auto start.
     */
    private val dataList = PermissionWrapBean()
    private var adapter: ChatSkinSettingPermissionAdapter? = null
    private val iPackageUsageStatusService = ARouter.getInstance()
        .build("/app/IPackageUsageStatusServiceIml").navigation() as IPackageUsageStatusService
    /**
     * Each flag starts false, so the first checked-change callback for that switch is not reported
     * and every later one is.
     */
    private var wechatSwitchReport = false
    private var qqSwitchReport = false
    /**
     * Previous page name from the "from" extra, empty when absent, sent as prepage in the show
     * event.
     */
    private var from = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_skin_setting)
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        from = intent.getStringExtra("from") ?: ""
        reportShow(from)
        // An alpha of 0.5 gives progress 50 and the label "50%". The seek bar listener is already
        // attached, so this assignment and the service value set below each fire onProgressChanged
        // when they change the progress. That callback rewrites the label and writes the percent
        // back to the service, and the service value is the one left showing.
        val progress = (100 * ChatSkinData.alpha).toInt()
        seekbar.progress = progress
        tv_setting_alpha_text.text = "$progress%"
        dataList.mDataList?.clear()
        // The four rows are fetched by key and added in a fixed order, so a position in the list
        // always maps to the same permission.
        val dataOne = PermissionGuideUtils.getPermissionData(application, "permission_float")
        val dataTwo = PermissionGuideUtils.getPermissionData(application, "permission_usage")
        val dataThree = PermissionGuideUtils.getPermissionData(application, "permission_battery")
        val dataFour = PermissionGuideUtils.getPermissionData(application, "permission_auto_start")
        val list = ArrayList<PermissionItemBean>()
        list.add(dataOne)
        list.add(dataTwo)
        list.add(dataThree)
        list.add(dataFour)
        dataList.mDataList = list
        // Setting isChecked fires the listener only if the state actually changes. That first
        // callback stores the value back into the service without sending a report.
        switch_settings_wechat.isChecked = iPackageUsageStatusService.isWxEnable()
        switch_settings_QQ.isChecked = iPackageUsageStatusService.isQqEnable()
        seekbar.progress = iPackageUsageStatusService.getAlphaPercent()
    }

    private fun initView() {

        iv_skin_setting_back.setOnClickListener {
            finish()
        }

        switch_settings_wechat.setOnCheckedChangeListener { _, isChecked ->
            if (wechatSwitchReport){
                reportClick("setwxskin",if (isChecked) "on" else "off")
            }
            wechatSwitchReport = true
            iPackageUsageStatusService.setWxEnable(isChecked)
        }

        switch_settings_QQ.setOnCheckedChangeListener { _, isChecked ->
            if (qqSwitchReport){
                reportClick("setqqskin",if (isChecked) "on" else "off")
            }
            qqSwitchReport = true
            iPackageUsageStatusService.setQqEnable(isChecked)
        }

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for both user and programmatic changes, so every change updates the label and
            // is written to the service as a percent.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_setting_alpha_text.text = "$progress%"
                iPackageUsageStatusService.setAlphaPercent(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Only the position at release is reported and copied to ChatSkinData, e.g. progress
            // 70 becomes alpha 0.7f.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    reportClick("setseekbar","${it.progress}")
                    ChatSkinData.alpha = it.progress * 0.01f
                }
            }
        })

        rv_permission.isNestedScrollingEnabled = false
        adapter = ChatSkinSettingPermissionAdapter(this, dataList)
        adapter?.setOnItemClickListener(object : ChatSkinSettingPermissionAdapter.OnItemClickListener {
            override fun onItemClick(itemData: PermissionItemBean, position: Int) {
                // Rows that are not OPEN start the permission flow for their position. OPEN rows
                // only show a toast, and only when the lowercased manufacturer is google or
                // samsung.
                if (itemData.status != PermissionStatus.OPEN) {
                    requestPermission(position)
                } else {
                    if (itemData.status == PermissionStatus.OPEN &&
                        (brand == "google" || brand == "samsung")
                    ) {
                        ToastUtils.showToast(
                            this@ChatSkinSettingActivity,
                            resources.getString(R.string.permission_guide_auto_start_toast),
                            1000
                        )
                    }
                }
            }
        }
        )
        // Vertical scrolling is disabled here, together with nested scrolling above, so the list
        // lays out its rows without scrolling on its own.
        rv_permission.layoutManager =
            object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        rv_permission.adapter = adapter

        val spannableString =
            SpannableString(resources.getString(com.qihoo.permission_guide.R.string.permission_guide_solve))
        // Characters 23 through 30 of the help string are colored and made clickable, since the
        // end index 31 is exclusive. The string resource must be at least 31 characters long, or
        // setSpan throws.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3049")),
            23,
            31, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(CustomClickableSpan(), 23, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tv_permission_bottom.text = spannableString
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight color hides the tap highlight.
        tv_permission_bottom.movementMethod = LinkMovementMethod.getInstance()
        tv_permission_bottom.highlightColor = ContextHolder.getResources()
            .getColor(android.R.color.transparent) // 设置点击后的颜色为透明
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshPermissionStatus() {
        if (FloatPermissionUtils.isGranted(this)) {
            dataList.mDataList?.get(0)?.status = PermissionStatus.OPEN
        } else {
            dataList.mDataList?.get(0)?.status = PermissionStatus.CLOSE
        }
        if (UsagePermissionUtils.isGranted(this)) {
            dataList.mDataList?.get(1)?.status = PermissionStatus.OPEN
        } else {
            dataList.mDataList?.get(1)?.status = PermissionStatus.CLOSE
        }
        if (BatteryPermissionUtils.isGranted(this)) {
            dataList.mDataList?.get(2)?.status = PermissionStatus.OPEN
        } else {
            dataList.mDataList?.get(2)?.status = PermissionStatus.CLOSE
        }

        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Refresh runs 1000 ms after each resume through the view's handler, so row statuses
        // update some time after returning from a settings page.
        rv_permission.postDelayed({ refreshPermissionStatus() }, 1000)
    }

    /**
     * Sends one SetSkinPageClick event whose bundle holds a single key/value pair, e.g. setseekbar
     * with "70".
     */
    private fun reportClick(key:String,value:String){
        val bundle = Bundle()
        bundle.putString(key, value)
        StatHelper.sendEvent(this@ChatSkinSettingActivity, "SetSkinPageClick", bundle)
    }

    private fun reportShow(value:String){
        val bundle = Bundle()
        bundle.putString("prepage", value)
        StatHelper.sendEvent(this@ChatSkinSettingActivity, "SetSkinPageShow", bundle)
    }

    private fun requestPermission(position: Int) {
        // Each branch reports the tap and opens the guide page for its permission key, returning
        // on success. If the jump throws, the exception is dropped and AppDetailsUtils.i is called
        // instead. Positions outside 0..3 do nothing.
        when (position) {
            0 -> {
                try {
                    reportClick("authbutton","去开启悬浮窗")
                    PermissionGuideUtils.jumpPermissionPage(
                        this,
                        "permission_float"
                    )
                    return
                } catch (e: Exception) {
                }
                AppDetailsUtils.i(this)
            }
            1 -> {
                try {
                    reportClick("authbutton","去开启应用使用情况")
                    PermissionGuideUtils.jumpPermissionPage(
                        this,
                        "permission_usage"
                    )
                    return
                } catch (e: Exception) {
                }
                AppDetailsUtils.i(this)
            }
            2 -> {
                try {
                    reportClick("authbutton","去开启忽略省电优化")
                    PermissionGuideUtils.jumpPermissionPage(
                        this,
                        "permission_battery"
                    )
                    return
                } catch (e: Exception) {
                }
                AppDetailsUtils.i(this)
            }
            3 -> {
                try {
                    reportClick("authbutton","手动设置(允许自启动)")
                    PermissionGuideUtils.jumpPermissionPage(
                        this,
                        "permission_auto_start"
                    )
                    return
                } catch (e: Exception) {
                }
                AppDetailsUtils.i(this)
            }
        }
    }

    /**
     * Manufacturer name lowercased with the default locale, read once per activity instance and
     * compared with google and samsung in the row click handler.
     */
    val brand = Build.MANUFACTURER.toLowerCase(Locale.getDefault())

    /**
     * Any result, whatever its request or result code, refreshes the permission rows at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshPermissionStatus()
    }

    /**
     * Span for the help link: a tap reports the event and opens the web view route with a URL and
     * a title.
     */
    inner class CustomClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            reportClick("authbutton","皮肤失效引导H5")
            ARouter.getInstance().build("/webview/WebViewActivity")
                .withString("url", "https://app.example/mobile/course.html")
                .withString("title", "功能失效解决方案")
                .navigation()
        }

        /**
         * Replaces the default draw state entirely, so the link color and underline are not
         * applied; the color comes from the ForegroundColorSpan on the same range.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false // 去除下划线
        }
    }
}
