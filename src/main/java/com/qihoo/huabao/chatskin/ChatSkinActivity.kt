package com.qihoo.huabao.chatskin

import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.SeekBar

import com.qihoo.common.utils.ChatSkinData

import d.b.a.a.c.a_2
import d.n.c.a.b_2
import d.n.t.l0
import kotlinx.android.synthetic.main.activity_chat_skin.*

class ChatSkinActivity : b_2() {
    private var skinUrl = ""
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
           a_2.c().a("/chatSkin/ChatSkinSettingActivity").B()
        }
        tv_skin_study.setOnClickListener {
            a_2.c().a("/webview/WebViewActivity")
                .T("url","https://app.example/mobile/license/agreement.html").B()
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

    private fun setSkin(){
        a_2.c().a("/permission/PermissionGuideActivity").B()
        l0.d(this@ChatSkinActivity,"设置成功")
        ChatSkinData.alpha = defaultTransparent
        ChatSkinData.chatSkinEnable  = true
    }

}
