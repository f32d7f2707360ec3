/*
 * Shows a chat skin preview: a player view whose video surface opacity follows a 0–100 seek bar,
 * plus buttons that route elsewhere through ARouter. onCreate inflates the layout and then calls
 * initView, which sets up the seek bar, then the player view, then the click handlers. The chosen
 * opacity lives in defaultTransparent. The seek bar listener and the preview both read it, and
 * setSkin copies it into ChatSkinData when the user confirms.
 */
package com.qihoo.huabao.chatskin

import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import app.util2.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.ui.StyledPlayerView

import com.qihoo.common.utils.ChatSkinData


class ChatSkinActivity : ui.activity.BaseActivity() {
    private val iv_skin_back by lazy { findViewById<View>(R.id.iv_skin_back) }
    private val tv_skin_setting by lazy { findViewById<View>(R.id.tv_skin_setting) }
    private val tv_skin_study by lazy { findViewById<View>(R.id.tv_skin_study) }
    private val btn_skin_set by lazy { findViewById<View>(R.id.btn_skin_set) }
    private val seekbar_skin_transparent by lazy { findViewById<SeekBar>(R.id.seekbar_skin_transparent) }
    private val skin_video_view by lazy { findViewById<StyledPlayerView>(R.id.skin_video_view) }
    private var skinUrl = ""
    /**
     * Opacity in the 0..1 range; 0.5 starts the seek bar at 50 and the preview half transparent.
     */
    private var defaultTransparent = 0.5f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_skin)
        initView()
        initData()
    }

    private fun initData() {

    }

    private fun initClick() {
        iv_skin_back.setOnClickListener {
            finish()
        }
        tv_skin_setting.setOnClickListener {
           ARouter.getInstance().build("/chatSkin/ChatSkinSettingActivity").navigation()
        }
        tv_skin_study.setOnClickListener {
            ARouter.getInstance().build("/webview/WebViewActivity")
                .withString("url","https://app.example/mobile/license/agreement.html").navigation()
        }
        btn_skin_set.setOnClickListener {
            setSkin()
        }
    }

    private fun initSeekBar() {
        seekbar_skin_transparent.max = 100
        seekbar_skin_transparent.progress = (100*defaultTransparent).toInt()
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change the opacity, e.g. progress 30 becomes 0.3f; the as? cast
                // yields null when the surface is not a TextureView, so nothing is changed then.
                if (fromUser) {
                    defaultTransparent = progress * 0.01f
                    ( skin_video_view.videoSurfaceView as? TextureView)?.alpha = defaultTransparent
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        }
        seekbar_skin_transparent.setOnSeekBarChangeListener(listener)
    }

    private fun initSkinView(){
        skin_video_view.visibility = View.VISIBLE
        // No player is attached here; the surface alpha is set to match the seek bar's starting
        // value so preview and bar agree from the start.
        skin_video_view.player = null
        skin_video_view.setControllerAutoShow(false)
        skin_video_view.setResizeMode(4)
      ( skin_video_view.videoSurfaceView as? TextureView)?.alpha = defaultTransparent
    }

    private fun initView() {
        initSeekBar()
        initSkinView()
        initClick()
    }

    /**
     * Opens the permission guide and shows the toast, then stores the current opacity and enables
     * the skin in ChatSkinData; the stored values do not depend on what happens in the guide.
     */
    private fun setSkin(){
        ARouter.getInstance().build("/permission/PermissionGuideActivity").navigation()
        ToastUtils.showToast(this@ChatSkinActivity,"设置成功")
        ChatSkinData.alpha = defaultTransparent
        ChatSkinData.chatSkinEnable  = true
    }

}
