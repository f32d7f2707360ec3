/*
 * Shows a floating skin window that draws either a looping, muted ExoPlayer video or a
 * Glide-loaded static image, chosen from ChatSkinData for the given skin key. showChatSkin shows
 * the window only when it is not already shown, at least 500 ms have passed since the last hide,
 * and a skin resource path exists. While the window is up, a close-system-dialogs receiver is
 * registered; home or recents starts main-thread polling of TopAppUtils.c, which hides the skin
 * once the result stops matching an enabled chat package. Hiding fades alpha over 300 ms, then
 * realRemoveWindow stops playback, stamps the hide time and removes the window.
 */
package com.qihoo.huabao.chatskin.window

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView

import app.util2.ContextHolder
import app.util2.Logger
import com.alibaba.android.arouter.utils.TextUtils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.qihoo.common.utils.ChatSkinData
import com.qihoo.huabao.chatskin.R

import d.n.t.TopAppUtils

import java.io.File

/**
 * Relies on BaseSkinWindow for context, isShowWindow, showWindow and removeWindow, and overrides
 * its view and show/remove hooks.
 */
class ChatSkinWindow : BaseSkinWindow() {

    companion object {

        private const val TAG = "ChatSkin_Window"

        /**
         * The receiver reads this extra and reacts only to the home-key and recent-apps values
         * below.
         */
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"

        private const val CHAT_SKIN_ANIMATION_TIME = 300L

        /**
         * Polling budget: up to 100 checks spaced 50 ms apart, so one home press polls for roughly
         * five seconds at most.
         */
        private const val GET_TOP_PKG_MAX_COUNT = 100
        private const val HOME_EXIT_APP_CHECK_TIME = 50L

        /**
         * Example: if hidden at t=1000 ms, a show at t=1400 ms gives 400 < 500 and is rejected;
         * one at t=1600 ms passes.
         */
        private const val WINDOW_FAST_SHOW_TIME = 500L //窗口是否太快出现

    }

    //换肤视图
    private var staticView: ImageView? = null
    private var videoView: StyledPlayerView? = null

    private var isHideAnimator = false
    /**
     * Starts at 0, so the first show always passes the cooldown.
     */
    private var windowHideTime: Long = 0L //窗口隐藏后记录当前时间

    /**
     * Either "type_qq" or "type_wx"; set before showWindow so the later view setup reads the right
     * ChatSkinData type and resource.
     */
    private var skinType: String = ""
    private var myHandler = Handler(Looper.getMainLooper())

    //校验当前小屏界面是否已经退出app后执行。隐藏换肤
    private var getTopPkgCount = 0
    /**
     * Reposted by dealWithTopPkg itself, forming the polling loop on the main looper.
     */
    private val getTopPkgRunnable = object : Runnable {
        override fun run() {
            dealWithTopPkg()
        }
    }

    //状态监听广播
    private val homeFilter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
    private val homeListenerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && reason != null) {
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY || reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                    Logger.info(TAG, "homeListenerReceiver reason: $reason")
                    // Resetting the count gives each home/recents event a fresh 100-check budget.
                    getTopPkgCount = 0
                    // Zero delay runs the first check on the main thread right after this receiver
                    // returns.
                    myHandler.postDelayed(getTopPkgRunnable, 0)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private val exoPlayer: ExoPlayer by lazy {
        val builder: ExoPlayer.Builder = ExoPlayer.Builder(ContextHolder.getApplicationContext())
        // Built lazily on first access; the renderer factory prefers extension renderers, and
        // scaling crops to fill the surface.
        val f2 = builder.setRenderersFactory(this.buildRenderersFactory(this.context!!, true, ))
            .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            .build()
        f2.clearMediaItems()
        // 循环播放
        f2.repeatMode = Player.REPEAT_MODE_ONE
        f2.volume = 0f
        f2.addListener(
            object : Player.Listener {

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    Logger.debug(TAG, "onIsPlayingChanged isPlaying: $isPlaying")
                    if (isPlaying) {
                        // Hiding the static image once playback starts keeps it from covering the
                        // video.
                        staticView?.visibility = View.GONE
                    }
                }

                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()
                    staticView?.visibility = View.GONE
                    Logger.debug(TAG, "onRenderedFirstFrame")
                }

                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                    super.onPlayWhenReadyChanged(playWhenReady, reason)
                    Logger.debug(TAG, "onPlayWhenReadyChanged playWhenReady: $playWhenReady, reason: $reason")
                }

                override fun onPlayerError(error: PlaybackException) {
                    Logger.debug(TAG, "onPlayerError error: $error")
                }
            }
        )
        return@lazy f2
    }

    fun showChatSkin(context: Context, skinType: String) {
        // Repeated show calls while visible are ignored, and skinType is left unchanged.
        if (isShowWindow()) return
        Logger.info(TAG, "showChatSkin skinType: $skinType")
        if (isTooFastShow()) {
            Logger.info(TAG, "window show too fast !!")
            return
        }

        this.skinType = skinType
        //皮肤资源不为空才显示皮肤
        if (!TextUtils.isEmpty(ChatSkinData.getSkinResourceByType(skinType))) {
            Logger.info(TAG, "real showChatSkin skinType: $skinType")
            showWindow(context)
        }
    }

    fun hideChatSkin() {
        try {
            if (!isShowWindow() || isHideAnimator) return

            var hideAnimator: ObjectAnimator? = null
            // Any key other than "type_qq" falls back to the wx type here, unlike
            // tryChangeSkinType, which maps unknown keys to an empty type.
            val type = if (skinType == "type_qq") ChatSkinData.qqType else ChatSkinData.wxType
            if (type == "live") {
                // Only a TextureView surface is faded; otherwise the window is removed at once
                // without animation.
                hideAnimator = if (videoView?.videoSurfaceView is TextureView) {
                    val videoTexture = videoView?.videoSurfaceView as TextureView
                    ObjectAnimator.ofFloat(videoTexture, "alpha", ChatSkinData.alpha, 0f)
                } else {
                    realRemoveWindow()
                    return
                }
            } else {
                // A missing static view also skips the fade and removes immediately.
                staticView?.let {
                    hideAnimator = ObjectAnimator.ofFloat(it, "alpha", ChatSkinData.alpha, 0f)
                } ?: run {
                    realRemoveWindow()
                    return
                }
            }

            hideAnimator?.duration = CHAT_SKIN_ANIMATION_TIME
            hideAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // Removal happens only when the fade ends; the cancel callback does nothing.
                override fun onAnimationEnd(animation: Animator) {
                    isHideAnimator = false
                    realRemoveWindow()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })

            // Set before start so further hideChatSkin calls during the 300 ms fade return early.
            isHideAnimator = true
            hideAnimator?.start()
        } catch (e: Exception) {
            Logger.error(TAG, "hideChatSkin error: ${e.message}")
        }
    }

    private fun isTooFastShow(): Boolean {
        return System.currentTimeMillis() - windowHideTime < WINDOW_FAST_SHOW_TIME
    }

    @Suppress("DEPRECATION")
    private fun dealWithTopPkg() {
        // Pre-increment: the first call makes the count 1, and after the 100th call the loop stops
        // rescheduling and leaves the window as it is.
        if (++getTopPkgCount <= GET_TOP_PKG_MAX_COUNT) {
            val currentPkgName = TopAppUtils.c(context)
            Logger.debug(TAG, "dealWithTopPkg topPkg: $currentPkgName")
            // An empty or "android" result ends this round without rescheduling or hiding.
            if (TextUtils.isEmpty(currentPkgName) || currentPkgName == "android") {
                return
            }

            //控制聊天包名
            if (currentPkgName == "com.tencent.mobileqq" && ChatSkinData.qqEnable) {
                myHandler.postDelayed(getTopPkgRunnable, HOME_EXIT_APP_CHECK_TIME)
            } else if (currentPkgName == "com.tencent.mm" && ChatSkinData.wxEnable) {
                myHandler.postDelayed(getTopPkgRunnable, HOME_EXIT_APP_CHECK_TIME)
            } else {
                hideChatSkin()
            }
        }
    }

    override fun onShowWindow() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onShowWindow")
        }
        // Registered here and unregistered in onRemoveWindow, so home/recents events are handled
        // only while the window is shown.
        context?.registerReceiver(homeListenerReceiver, homeFilter)
    }

    override fun onRemoveWindow() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onRemoveWindow")
        }
        context?.unregisterReceiver(homeListenerReceiver)
    }

    override fun onCreateView(context: Context): View {
        // Inflated with no parent, so the layout's root layout params come from whatever later
        // adds this view.
        val root = LayoutInflater.from(context).inflate(R.layout.window_live_skin, null, false)
        initView(root)
        return root
    }

    private fun initView(root: View) {
        staticView = root.findViewById(R.id.chat_skin_static_view)
        videoView = root.findViewById(R.id.chat_skin_video_view)
        // 初始化皮肤配置
        tryChangeSkinType()
    }

    @Suppress("DEPRECATION")
    private fun tryChangeSkinType() {
        try {
            val type = when (skinType) {
                "type_qq" -> ChatSkinData.qqType
                "type_wx" -> ChatSkinData.wxType
                else -> ""
            }
            if (type != ChatSkinData.qqType && type != ChatSkinData.wxType) return
            // A "live" type plays the resource file as video; every other type shows it as an
            // image.
            if (type == "live") {
                staticView?.visibility = View.GONE
                videoView?.visibility = View.VISIBLE

                videoView?.let { playerView ->
                    (playerView.videoSurfaceView as TextureView).alpha = ChatSkinData.alpha // 透明度
                    playerView.setControllerAutoShow(false)
                    playerView.hideController()
                    // 缩放填充
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    // Any time the controller becomes visible it is hidden again, so no playback
                    // controls ever appear over the skin.
                    playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener {
                        if (it == View.VISIBLE) {
                            playerView.hideController()
                        }
                    })
                    playerView.player = exoPlayer
                    // If the file is missing, the player is attached but nothing is prepared, and
                    // the static view is already gone.
                    File(ChatSkinData.getSkinResourceByType(skinType)).run {
                        if (exists()) {
                            val mediaItem: MediaItem = MediaItem.fromUri(Uri.fromFile(this))
                            // 播放视频
                            exoPlayer.clearMediaItems()
                            exoPlayer.setMediaItem(mediaItem)
                            exoPlayer.prepare()
                            // Playback starts 300 ms after prepare, the same span as
                            // CHAT_SKIN_ANIMATION_TIME.
                            myHandler.postDelayed(
                                object : Runnable {
                                    override fun run() {
                                        exoPlayer.play()
                                    }
                                },
                                CHAT_SKIN_ANIMATION_TIME
                            )
                        }
                    }
                }
            } else {
                videoView?.visibility = View.GONE
                staticView?.visibility = View.VISIBLE
                // Detaching the player stops the view from rendering a previous video skin.
                videoView?.player = null
                staticView?.run {
                    alpha = ChatSkinData.alpha
                    visibility = View.VISIBLE
                    // Glide loads the resource path string directly into the image view.
                    Glide.with(this@ChatSkinWindow.context!!)
                        .load(ChatSkinData.getSkinResourceByType(skinType))
                        .into(this)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "tryChangeSkinType show skin error: ${e.message}")
        }
    }

    private fun buildRenderersFactory(
        context: Context,
        preferExtensions: Boolean,
    ): RenderersFactory {
        // With preferExtensions true (the only value passed here), extension decoders are tried
        // before platform ones; decoder fallback lets playback try another decoder if one fails to
        // initialise.
        val extensionRendererMode: Int =
            if (preferExtensions) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        return DefaultRenderersFactory(context.applicationContext)
            .setExtensionRendererMode(extensionRendererMode)
            .setEnableDecoderFallback(true)
    }

    private fun realRemoveWindow() {
        Logger.info(TAG, "realRemoveWindow skinType: $skinType")
        // Stamped before teardown so isTooFastShow blocks a reshow for the next 500 ms.
        windowHideTime = System.currentTimeMillis()
        // Player errors are caught and logged so removeWindow still runs.
        try {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        } catch (e: Exception) {
            Logger.info(TAG, "realRemoveWindow exoPlayer.stop() error: ${e.message}")
        }
        removeWindow()
    }

}
