/*
 * Shows a sliding panel that lists four permission entries with their on or off state, opens the
 * matching settings page when a closed entry is tapped, and sends show and click events. onCreate
 * sets d.n.t.AppFlags.p and builds the list in initData. It then hides the panel and slides it in
 * with initPop, and wires the adapter, close button and link text in initView. initData must run
 * before initView, because the adapter is built over dataList. Each time the screen returns,
 * through onResume or onActivityResult, it rechecks the first three entries and redraws the list.
 * A highlighted part of the bottom text opens a help web page through ARouter.
 */
package com.qihoo.permission_guide

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qihoo.common.interfaces.bean.PermissionItemBean
import com.qihoo.common.interfaces.bean.PermissionStatus
import com.qihoo.common.interfaces.bean.PermissionWrapBean
import com.qihoo.permission_guide.utils.PermissionGuideUtils

import com.alibaba.android.arouter.launcher.ARouter
import d.n.n.w.BatteryPermissionUtils
import d.n.n.w.FloatPermissionUtils
import d.n.n.w.AppDetailsUtils
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.ToastUtils
import d.n.t.UsagePermissionUtils

import java.util.ArrayList
import java.util.Locale

class PermissionGuideActivity : ui.activity.BaseActivity() {

    /**
     * Shared with the adapter, which reads mDataList. The entry order is 0 float, 1 usage, 2
     * battery, 3 auto start. refreshPermissionStatus and requestPermission both rely on this
     * order, because they address entries by index.
     */
    private val dataList = PermissionWrapBean()
    private var adapter: PermissionAdapter? = null
    /**
     * Lower-cased manufacturer name. The item click handler compares it with "google" and
     * "samsung".
     */
    val brand: String = Build.MANUFACTURER.lowercase(
        Locale.getDefault()
    )

    /**
     * 初始化数据
     */
    private fun initData() {
        // Clears the old entries before the new list takes their place.
        this.dataList.mDataList?.clear()
        val floatBean: PermissionItemBean = PermissionGuideUtils.getPermissionData(application, "permission_float")
        val usageBean: PermissionItemBean = PermissionGuideUtils.getPermissionData(application, "permission_usage")
        val batteryBean: PermissionItemBean = PermissionGuideUtils.getPermissionData(application, "permission_battery")
        val autoStartBean: PermissionItemBean = PermissionGuideUtils.getPermissionData(application, "permission_auto_start")
        val data = ArrayList<PermissionItemBean>().apply {
            add(floatBean)
            add(usageBean)
            add(batteryBean)
            add(autoStartBean)
        }
        this.dataList.mDataList = data
        // The show event records "on" or "off" for the float, usage and battery entries only. The
        // auto start entry is not reported.
        this.reportShow(if (floatBean.status == PermissionStatus.OPEN) "on" else "off", if (usageBean.status == PermissionStatus.OPEN) "on" else "off", if (batteryBean.status == PermissionStatus.OPEN) "on" else "off")
    }

    /**
     * 初始化弹窗
     */
    private fun initPop() {
        // The panel starts gone and is made visible 100 ms later through postDelayed on the root,
        // so the slide begins after that delay rather than inside onCreate.
        val constraintLayout: ConstraintLayout = this.findViewById(R.id.cl_permission_content)
        constraintLayout.visibility = View.GONE
        // Y starts one full panel height below its resting place and ends at it, so the panel
        // slides up over 500 ms.
        val mTranslateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        mTranslateAnimation.duration = 500
        this.findViewById<ConstraintLayout>(R.id.cl_permission_activity).postDelayed({
            constraintLayout.visibility = View.VISIBLE
            constraintLayout.startAnimation(mTranslateAnimation)
        }, 100)
    }

    private fun initView() {
        this.findViewById<RecyclerView>(R.id.rv_permission).isNestedScrollingEnabled = false
        this.adapter = PermissionAdapter(this, this.dataList)
        if (this.adapter != null) {
            this.adapter!!.setOnItemClickListener(object : PermissionAdapter.OnItemClickListener {
                override fun onItemClick(itemData: PermissionItemBean, position: Int) {
                    // A tap on any entry that is not OPEN opens its settings page. A tap on an
                    // OPEN entry only shows a toast, and only when the brand is google or samsung.
                    if (itemData.status != PermissionStatus.OPEN) {
                        requestPermission(position)
                    } else {
                        if (itemData.status == PermissionStatus.OPEN && (brand == "google" || brand == "samsung")) {
                            ToastUtils.showToast(
                                this@PermissionGuideActivity,
                                this@PermissionGuideActivity.resources
                                    .getString(R.string.permission_guide_auto_start_toast), 1000
                            )
                        }
                    }
                }
            })
        }
        // The layout manager refuses vertical scrolling, so the list never scrolls on its own;
        // nested scrolling is also turned off above.
        this.findViewById<RecyclerView>(R.id.rv_permission).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        this.findViewById<RecyclerView>(R.id.rv_permission).adapter = adapter

        // 拦截点击，避免穿透
        this.findViewById<ConstraintLayout>(R.id.cl_permission_activity).setOnClickListener {

        }
        this.findViewById<ConstraintLayout>(R.id.cl_permission_content).setOnClickListener {

        }

        // Closing finishes the activity first and then reports the click. The report still runs,
        // because finish only schedules the teardown.
        this.findViewById<ImageView>(R.id.iv_permission_guide_close).setOnClickListener {
            this.finish()
            reportClick("关闭")
        }

        val linkStr = this.resources.getString(R.string.permission_guide_solve)
        //  给点击部分设置文案
        val styledText = SpannableString(linkStr)

        // The colour span and the click span both cover characters 23 to 30, since the end index
        // is exclusive. The string must be at least 31 characters long, or setSpan throws.
        styledText.setSpan(ForegroundColorSpan(Color.parseColor("#FF3049")), 23, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // 设置点击效果
        styledText.setSpan(CustomClickableSpan(), 23, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        this.findViewById<TextView>(R.id.tv_permission_bottom).text = styledText
        //  控制可点击部分起效
        this.findViewById<TextView>(R.id.tv_permission_bottom).movementMethod = LinkMovementMethod.getInstance()
        //  去除点击时的高亮背景
        this.findViewById<TextView>(R.id.tv_permission_bottom).highlightColor = ContextHolder.getResources().getColor(android.R.color.transparent)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshPermissionStatus() {
        // Only entries 0 to 2 are rechecked here. Entry 3 keeps the status it got in initData. The
        // ?. calls do nothing when mDataList is null.
        if (FloatPermissionUtils.isGranted(this)) {
            this.dataList.mDataList?.get(0)?.status = PermissionStatus.OPEN
        } else {
            this.dataList.mDataList?.get(0)?.status = PermissionStatus.CLOSE
        }
        if (UsagePermissionUtils.isGranted(this)) {
            this.dataList.mDataList?.get(1)?.status = PermissionStatus.OPEN
        } else {
            this.dataList.mDataList?.get(1)?.status = PermissionStatus.CLOSE
        }
        if (BatteryPermissionUtils.isGranted(this)) {
            this.dataList.mDataList?.get(2)?.status = PermissionStatus.OPEN
        } else {
            this.dataList.mDataList?.get(2)?.status = PermissionStatus.CLOSE
        }
        // A full redraw, because up to three rows may have changed.
        this.adapter?.notifyDataSetChanged()
    }

    private fun reportClick(propertyValue: String) {
        val bundle = Bundle()
        bundle.putString("buttontype", propertyValue)
        StatHelper.sendEvent(this, "SkinAuthPopUpClick", bundle)
    }

    private fun reportShow(floatValue: String, usageValue: String, batteryValue: String) {
        val bundle = Bundle()
        bundle.putString("sysoverlay", floatValue)
        bundle.putString("usageaccess", usageValue)
        bundle.putString("batteryopt", batteryValue)
        StatHelper.sendEvent(this, "SkinAuthPopUpShow", bundle)
    }

    /**
     * Each index from 0 to 3 sends its own click label and then opens the settings page for the
     * matching key. Any other index does nothing.
     */
    private fun requestPermission(position: Int) {
        try {
            when (position) {
                0 -> {
                    reportClick("去开启悬浮窗")
                    PermissionGuideUtils.jumpPermissionPage(this, "permission_float")
                }
                1 -> {
                    reportClick("去开启应用使用情况")
                    PermissionGuideUtils.jumpPermissionPage(this, "permission_usage")
                }
                2 -> {
                    reportClick("去开启忽略省电优化")
                    PermissionGuideUtils.jumpPermissionPage(this, "permission_battery")
                }
                3 -> {
                    reportClick("手动设置(允许自启动)")
                    PermissionGuideUtils.jumpPermissionPage(this, "permission_auto_start")
                }
                else -> {}
            }
        } catch (e: Exception) {
            // Any exception thrown while opening a settings page falls back to this call, made
            // with this activity.
            AppDetailsUtils.i(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_permission_guide)
        // Set to true here and back to false in onDestroy, so it stays true from creation to
        // destruction of this screen.
        d.n.t.AppFlags.p = true
        this.initData()
        this.initPop()
        this.initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any activity result triggers a recheck. onResume does the same, so statuses are current
        // whichever path brings the user back.
        this.refreshPermissionStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        d.n.t.AppFlags.p = false

    }

    override fun onResume() {
        super.onResume()
        this.refreshPermissionStatus()
    }

    /**
     * Click target for the highlighted bottom text. It reports the click, then builds the web view
     * route with a url and a title and navigates to it.
     */
    inner class CustomClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            reportClick("皮肤失效引导H5")
            ARouter.getInstance().build("/webview/WebViewActivity")
                .withString("url", "https://help.example/mobile/course.html")
                .withString("title", "功能失效解决方案").navigation()
        }

        override fun updateDrawState(ds: TextPaint) {
            // 抹除继承来的下划线样式
            ds.isUnderlineText = false
        }
    }
}
