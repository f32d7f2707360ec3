/*
 * Bottom-anchored, full-width dialog with a reward-video button, an open-VIP button and a close
 * icon. Callers assign the watchRewardVideo and openVipClick lambdas, then call show(picId,
 * scene). show stores both values so that every stat event carries them: the show event and each
 * button's event. Each button sends its event, runs its callback where it has one, and then
 * dismisses the dialog.
 */
package com.qihoo.huabao.wallpaper.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import ui.activity.BaseActivity
import com.qihoo.base.dialog.BaseDialog
import com.qihoo.huabao.wallpaper.R

import app.stats.StatHelper

class RewardVideoAdDialog(activity: BaseActivity) :
    BaseDialog(activity, R.style.huabao_dialog), View.OnClickListener {

    private val mContext: Context = activity

    /**
     * Blank until show(picId, scene) sets it. getReportParam reads it for every event.
     */
    private var picId = ""
    private var scene = ""
    /**
     * Defaults are no-op lambdas, so a click with no assigned callback only reports and dismisses.
     */
    var openVipClick: (() -> Unit) = {}
    var watchRewardVideo: (() -> Unit) = {}


    init {
        init()
    }

    private fun getReportParam(): Bundle {
        val ext = Bundle()
        ext.putString("picture_id", picId)
        ext.putString("scene", scene)
        return ext
    }

    private fun init() {
        setContentView(R.layout.dialog_reward_video_ad)
        initWindow()
        val openVip = findViewById<Button>(R.id.dialog_open_vip)
        val watchVideo = findViewById<FrameLayout>(R.id.dialog_reward_video)
        val closeImg = findViewById<ImageView>(R.id.close_img)
        openVip.setOnClickListener(this)
        watchVideo.setOnClickListener(this)
        closeImg.setOnClickListener(this)
    }

    private fun initWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setBackgroundColor(Color.TRANSPARENT)
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }

        // Dims what lies behind the dialog to 0.4 on the 0-to-1 dim scale.
        window?.setDimAmount(0.4f)
    }

    /**
     * Calls dismiss only while the dialog is showing.
     */
    private fun safeDismiss() {
        if (isShowing) {
            dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_reward_video -> {
                StatHelper.sendEvent(context, "100405", getReportParam())
                watchRewardVideo.invoke()
                safeDismiss()
            }
            R.id.dialog_open_vip -> {
                StatHelper.sendEvent(context, "100406", getReportParam())
                openVipClick.invoke()
                safeDismiss()
            }
            R.id.close_img -> {
                StatHelper.sendEvent(context, "100407", getReportParam())
                safeDismiss()
            }
        }
    }

    /**
     * Use this rather than the plain show so the report bundle holds the picture id and scene. The
     * show event is sent before the window appears.
     */
    fun show(picId: String, scene: String) {
        this.picId = picId
        this.scene = scene
        StatHelper.sendEvent(context, "100404", getReportParam())
        super.show()
    }
}
