/*
 * Shows a full-screen chat skin preview where two toggles pick the wx and qq targets, a seekbar
 * sets transparency and a button applies the skin. ChatSkinSettingViewParam holds the settings:
 * updateView copies them into the widgets, and listeners write each change back, so the screen can
 * be rebuilt from it. The host follows changes through onChangeChatBackground,
 * onSeekBarProgressChange and onBackCallback, and slipEnable is cleared while the seekbar is
 * dragged or the lower quarter of the screen is pressed. Applying runs setChatSkin, then
 * SkinSettingHelper.chatSkinSet, then realSetChatSkin, which either writes ChatSkinData and starts
 * the usage status service or opens the permission guide.
 */
package com.qihoo.huabao.wallpaper.view

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.qihoo.common.interfaces.IPackageUsageStatusService
import com.qihoo.common.interfaces.IPermissionGuideService
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.utils.ChatSkinData
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.SkinSettingHelper
import com.qihoo.huabao.wallpaper.dialog.SkinSuccessDialog
import com.qihoo.huabao.wallpaper.dialog.ToastDialog
import com.qihoo.huabao.wallpaper.utils.ChatSkinSettingViewParam

import ui.activity.BaseActivity
import app.stats.StatHelper
import app.util2.ContextHolder
import app.util2.NetworkUtils
import app.util2.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmOverloads

/**
 * 更换聊天窗口皮肤设置全屏预览页
 */
class ChatSkinSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Each view is looked up on first access, which works only after init has inflated the layout
     * into this view.
     */
    private val skin_preview_kind by lazy { findViewById<TextView>(R.id.skin_preview_kind) }
    private val skin_transparent_seekbar by lazy { findViewById<SeekBar>(R.id.skin_transparent_seekbar) }
    private val skin_apply_wx by lazy { findViewById<CompoundButton>(R.id.skin_apply_wx) }
    private val skin_apply_qq by lazy { findViewById<CompoundButton>(R.id.skin_apply_qq) }
    private val skin_video_tutorial by lazy { findViewById<View>(R.id.skin_video_tutorial) }
    private val skin_setting by lazy { findViewById<View>(R.id.skin_setting) }
    private val skin_root_view by lazy { findViewById<View>(R.id.skin_root_view) }
    private val skin_back_btn by lazy { findViewById<View>(R.id.skin_back_btn) }
    private val skin_set_btn by lazy { findViewById<View>(R.id.skin_set_btn) }
    private val skin_apply_layout by lazy { findViewById<View>(R.id.skin_apply_layout) }
    private val skin_transparent_layout by lazy { findViewById<View>(R.id.skin_transparent_layout) }
    private val skin_setting_bg by lazy { findViewById<View>(R.id.skin_setting_bg) }
    private val skin_setting_layout by lazy { findViewById<View>(R.id.skin_setting_layout) }

    /**
     * Bound to the main looper so the toast dismiss posted on drag release runs on the UI thread
     * and can be cancelled by removeCallbacks when a new drag starts.
     */
    private var myHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Public flag, set to false during a seekbar drag or a press in the lower quarter of the
     * screen, and back to true on drag release or any touch action other than down or move.
     */
    var slipEnable: Boolean = true

    /**
     * Dismisses and forgets the toast only if it is showing; a toast that is already hidden keeps
     * its reference.
     */
    private val toastDialogDismissRunnable = Runnable {
        toastDialog?.run {
            if (isShowing) {
                dismiss()
                toastDialog = null
            }
        }
    }
    private val iPermissionGuideService: IPermissionGuideService =
        ARouter.getInstance().build("/permission/IPermissionGuideServiceIml")
            .navigation() as IPermissionGuideService
    /**
     * Current alpha in 0..1; a drag writes it to ChatSkinSettingViewParam.previewAlpha only on
     * release, and updateView overwrites it from there.
     */
    private var defaultTransparent = ChatSkinSettingViewParam.previewAlpha
    var onBackCallback: () -> Unit = {}
    private var toastDialog: ToastDialog? = null
    private var checkDialog: ToastDialog? = null
    var wallPaperInfo: WallPaperInfo? = null
    var onChangeChatBackground: (Int) -> Unit = { }
    var onSeekBarProgressChange: (Float) -> Unit = { }
    private val screenHeight = resources.displayMetrics.heightPixels
    /**
     * Touch limit in pixels: with a 2400 px screen it is 1800.0, so a press whose rawY is above
     * 1800 counts as the lower part.
     */
    private val dispatchHeight = screenHeight * 0.75

    init {
        // Inflates with attachToRoot true, and must run before initView because the lazy lookups
        // search this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_chat_skin_setting, this, true)
        initView()
    }

    /**
     * 切换预览应用，包括背景，顶部应用图标
     */
    private fun changePreviewApp(previewWXSkin: Boolean) {
        // 32dp converted to pixels and truncated; it is used for both width and height, so the
        // icon is square.
        val iconWidth = context.resources.getDimension(R.dimen.dp_32).toInt()
        // The label and icon always name the other app: when previewWXSkin is false the button
        // shows the wx text and icon while the qq background goes to onChangeChatBackground, and
        // the reverse when it is true.
        if (!previewWXSkin) {
            skin_preview_kind.text = context.resources.getText(R.string.detail_skin_preview_wx)
            context.resources.getDrawable(R.drawable.wallper_page_skin_wechat).apply {
                // setCompoundDrawables draws nothing unless bounds are set first; the icon goes in
                // the top slot.
                setBounds(0, 0, iconWidth, iconWidth)
                skin_preview_kind.setCompoundDrawables(null, this, null, null)
            }
            onChangeChatBackground(R.drawable.wallper_page_skin_bg_qq)
        } else {
            skin_preview_kind.text = context.resources.getText(R.string.detail_skin_preview_qq)
            context.resources.getDrawable(R.drawable.wallper_page_skin_qq).apply {
                setBounds(0, 0, iconWidth, iconWidth)
                skin_preview_kind.setCompoundDrawables(null, this, null, null)
            }
            onChangeChatBackground(R.drawable.wallper_page_skin_bg_wx)

        }
    }

    private fun initSeekBar() {
        skin_transparent_seekbar.max = 100
        // Max 100 makes progress a percentage, so an alpha of 0.35 becomes 35; toInt truncates, so
        // 0.355 also gives 35.
        skin_transparent_seekbar.progress = (defaultTransparent * 100).toInt()
        skin_transparent_seekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags act here, so setting progress in code, as updateView does,
                // neither fires the callback nor touches the toast.
                if (fromUser) {
                    // A progress of 42 gives an alpha of 0.42f.
                    defaultTransparent = progress * 0.01f
                    onSeekBarProgressChange(defaultTransparent)
                    val alphaText = "${progress}%"
                    setToastDialogWidth(progress)
                    toastDialog?.changeText(alphaText)
                }
            }

            // A drag creates and shows the percent toast if there is none, closing any
            // no-selection dialog. If a toast is still showing from an earlier drag, its pending
            // timed dismiss is cancelled so it stays up.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                slipEnable =
                    false // 拖动seekbar时不允许左右滑动
                val alphaText = "${skin_transparent_seekbar.progress}%"
                if (toastDialog == null) {
                    // The cast requires this view to be hosted by a BaseActivity.
                    toastDialog = ToastDialog(context as BaseActivity, alphaText)
                    toastDialog?.setAutoDismiss(false)
                    setToastDialogWidth(skin_transparent_seekbar.progress)
                    checkDialog?.run {
                        dismiss()
                        checkDialog = null
                    }
                    toastDialog?.run {
                        show()
                    }
                } else if (toastDialog!!.isShowing) {
                    myHandler.removeCallbacks(toastDialogDismissRunnable)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Reports the Float form of alpha times 100, not the integer progress.
                skinSettingClickReport("setseekbar", (defaultTransparent * 100).toString())
                slipEnable = true
                ChatSkinSettingViewParam.previewAlpha = defaultTransparent
                // Hides the toast 3 seconds after release unless another drag cancels it first.
                myHandler.postDelayed(toastDialogDismissRunnable, 3000)
            }

        })
    }

    private fun initView() {
        // 初始化view
        updateView()
        // 初始化seekbar
        initSeekBar()
        // The toggles only save the choice to ChatSkinSettingViewParam and report it; ChatSkinData
        // changes only when the skin is applied.
        skin_apply_wx.setOnCheckedChangeListener { _, isChecked ->
            skinSettingClickReport("setwxskin", if (isChecked) "on" else "off")
            ChatSkinSettingViewParam.previewWxEnable = isChecked
        }
        skin_apply_qq.setOnCheckedChangeListener { _, isChecked ->
            skinSettingClickReport("setqqskin", if (isChecked) "on" else "off")
            ChatSkinSettingViewParam.previewQqEnable = isChecked
        }
        // 跳转教程
        skin_video_tutorial.setOnClickListener {
            skinSettingClickReport("entry", "教程")
            ARouter.getInstance().build("/webview/WebViewActivity")
                .withString(
                    "url",
                    "https://wallpaper.example/mobile/videocourse.html"
                )
                .withString("title", "视频教程")
                .navigation()
        }

        skin_setting.setOnClickListener {
            skinSettingClickReport("entry", "设置")
            ARouter.getInstance()
                .build("/chatSkin/ChatSkinSettingActivity")
                .withString("from", "skinsetpage")
                .navigation()
        }
        // 切换预览
        skin_preview_kind.setOnClickListener {
            // Flips the stored flag first, then redraws from it, so ChatSkinSettingViewParam stays
            // the source for updateView.
            ChatSkinSettingViewParam.apply {
                skinPreviewWX = !skinPreviewWX
                changePreviewApp(skinPreviewWX)
                if (!skinPreviewWX) {
                    skinSettingClickReport("previewtype", "预览QQ")
                } else {
                    skinSettingClickReport("previewtype", "预览微信")
                }

            }
        }
        // 全屏预览
        skin_root_view.setOnClickListener {
            // A tap on the root toggles full-screen preview, which hides or shows the controls
            // through changePreviewMode.
            ChatSkinSettingViewParam.apply {
                skinPreviewMode = !skinPreviewMode
                changePreviewMode(ChatSkinSettingViewParam.skinPreviewMode)
                skinSettingClickReport("previewall", if (skinPreviewMode) "on" else "off")
            }
        }
        // 退出按钮
        skin_back_btn.setOnClickListener {
            onBackCallback()
        }
        // 设置按钮
        skin_set_btn.setOnClickListener {
            setChatSkin()
        }
        // 防穿透点击

        skin_apply_layout.setOnClickListener {

        }

        skin_transparent_layout.setOnClickListener {

        }


    }

    /**
     * "100%" is one character longer than any other value, so that case gets the wider 93dp dialog
     * and the rest get 83dp.
     */
    private fun setToastDialogWidth(progress: Int) {
        if (progress == 100) {
            toastDialog?.setDialogWidth(context.resources.getDimension(R.dimen.dp_93).toInt())
        } else {
            toastDialog?.setDialogWidth(context.resources.getDimension(R.dimen.dp_83).toInt())
        }
    }

    private fun startChatSkinService() {
        // The enable flag is set before the service starts.
        ChatSkinData.chatSkinEnable = true
        (ARouter.getInstance()
            .build("/app/IPackageUsageStatusServiceIml")
            .navigation() as IPackageUsageStatusService).start(context)
    }

    /**
     * A kind of 1 reports "static" and anything else, including a null wallPaperInfo, reports
     * "dynamic"; with a null wallPaperInfo picture_id is the text "null".
     */
    private fun successDialogReport() {
        val map = Bundle()
        map.putString(
            "type",
            if (wallPaperInfo?.kind == 1) "static" else "dynamic"
        )
        map.putString("picture_id", wallPaperInfo?.id.toString())
        map.putString(
            "imtype", when {
                // The combined case must be tested first, or "wx" would match when both are
                // checked.
                skin_apply_wx.isChecked && skin_apply_qq.isChecked -> "wx&&qq"
                skin_apply_wx.isChecked -> "wx"
                skin_apply_qq.isChecked -> "qq"
                else -> ""
            }
        )
        map.putString("transpa", skin_transparent_seekbar.progress.toString())
        map.putString("batteryopt", if (iPermissionGuideService.isBatteryOptimizeIgnored(context)) "on" else "off")
        StatHelper.sendEvent(context, "SkinSetSuccessShow", map)
    }

    /**
     * Writes "static" for kind 1 and "live" otherwise, and only for the targets that are checked.
     */
    private fun updateChatSkinData(wallPaperInfo: WallPaperInfo, path: String) {
        if (skin_apply_wx.isChecked) {
            ChatSkinData.wxType =
                if (wallPaperInfo.kind == 1) "static" else "live"
        }
        if (skin_apply_qq.isChecked) {
            ChatSkinData.qqType =
                if (wallPaperInfo.kind == 1) "static" else "live"
        }
        ChatSkinData.apply {
            // Alpha is always written. A checked target takes the new path and is enabled; an
            // unchecked one is disabled only if it already used this same path, so a skin it got
            // from another path stays on.
            alpha = defaultTransparent
            if (skin_apply_wx.isChecked) {
                wxResource = path
                wxEnable = true
            } else if (path == wxResource) {
                wxEnable = false
            }
            if (skin_apply_qq.isChecked) {
                qqResource = path
                qqEnable = true
            } else if (path == qqResource) {
                qqEnable = false
            }
        }
    }

    //全屏预览模式和上下界面切换
    fun changePreviewMode(previewMode: Boolean) {
        // True hides six panels for a bare preview, and false shows the same six again.
        if (previewMode) {
            skin_apply_layout.visibility = View.GONE
            skin_transparent_layout.visibility = View.GONE
            skin_set_btn.visibility = View.GONE
            skin_back_btn.visibility = View.GONE
            skin_setting_bg.visibility = View.GONE
            skin_setting_layout.visibility = View.GONE
        } else {
            skin_apply_layout.visibility = View.VISIBLE
            skin_transparent_layout.visibility = View.VISIBLE
            skin_set_btn.visibility = View.VISIBLE
            skin_back_btn.visibility = View.VISIBLE
            skin_setting_bg.visibility = View.VISIBLE
            skin_setting_layout.visibility = View.VISIBLE

        }
    }

    /**
     * Always passes the event on to super, so children still get it; these lines only update
     * slipEnable.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // 在屏幕下部按下或移动时不允许左右滑动
            when (it.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // A press above the limit does not set slipEnable to true, so a false value
                    // set during a seekbar drag remains.
                    if (it.rawY > dispatchHeight) {
                        slipEnable = false
                    }
                }

                else -> {
                    slipEnable = true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 执行实际设置
     */
    fun realSetChatSkin(wallPaperInfo: WallPaperInfo, path: String) {
        // With permission, the order is report, success dialog, data write, then service start.
        // Without it, the permission guide opens with request code 116 and nothing is saved.
        if (iPermissionGuideService.hasPermission(context)) {
            successDialogReport()
            SkinSuccessDialog(context as BaseActivity).show()
            updateChatSkinData(wallPaperInfo, path)
            startChatSkinService()
        } else {
            ARouter.getInstance()
                .build("/permission/PermissionGuideActivity")
                .navigation(context as BaseActivity, 116)
        }
    }

    fun setChatSkin() {
        // With no target checked, shows the no-selection message, closes the transparency toast
        // and stops.
        if (!skin_apply_wx.isChecked && !skin_apply_qq.isChecked) {
            val alphaText =
                "${context.getString(R.string.detail_skin_set_no_select)}"
            checkDialog = ToastDialog(context as BaseActivity, alphaText)
            checkDialog?.run {
                show()
            }
            if (toastDialog != null) {
                toastDialog?.dismiss()
                toastDialog = null
            }
            return
        }
        // A lost connection only shows a toast; the apply still goes ahead.
        if (!NetworkUtils.isConnected(ContextHolder.getAppContext())) {
            ToastUtils.showToast(ContextHolder.getAppContext(), "网络异常，请稍后重试")
        }
        // With no wallPaperInfo, nothing is applied.
        wallPaperInfo?.run {
            toastDialog?.run {
                dismiss()
                toastDialog = null
            }
            val callback = object : SkinSettingHelper.ISkinSetCallback {
                override fun onSuccess(path: String) {
                    // this@run is the WallPaperInfo, passed along with the path the helper
                    // returns.
                    realSetChatSkin(this@run, path)
                }

                override fun onFailed() {
                }

            }
            // The helper reads the wallpaper from this shared field, so it is set before
            // chatSkinSet is called.
            SkinSettingHelper.wallpaperInfo = this
            SkinSettingHelper.chatSkinSet(context as BaseActivity, callback)

        }
    }

    /**
     * Sends a one-entry bundle keyed by id, for example "setwxskin" to "on".
     */
    fun skinSettingClickReport(id: String, type: String) {
        val map = Bundle()
        map.putString(id, type)
        StatHelper.sendEvent(context, "SkinSetPageClick", map)
    }

    fun updateView() {
        // At init this runs before the toggle listeners exist, so no reports are sent; in later
        // calls a changed value fires those listeners, which report and write the same value back.
        skin_apply_wx.isChecked = ChatSkinSettingViewParam.previewWxEnable
        skin_apply_qq.isChecked = ChatSkinSettingViewParam.previewQqEnable
        defaultTransparent = ChatSkinSettingViewParam.previewAlpha
        skin_transparent_seekbar.progress = (defaultTransparent * 100).toInt()
        onSeekBarProgressChange(defaultTransparent)
        changePreviewApp(ChatSkinSettingViewParam.skinPreviewWX)
        changePreviewMode(ChatSkinSettingViewParam.skinPreviewMode)
    }
}
