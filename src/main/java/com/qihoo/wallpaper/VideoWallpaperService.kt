/*
 * Runs a live wallpaper that shows either a looping video through ExoPlayer or a still image drawn
 * onto the surface, chosen by the suffix of a shared static path. The companion's setWallPaper
 * stores that path in memory and preferences, then either broadcasts a reload to running engines
 * or opens the system live-wallpaper screen for this service. Each engine listens for local
 * broadcasts: those with the sound extra change volume, others reload, and both run through
 * mainHandler, which exists only after onSurfaceChanged. Visibility changes pause or resume the
 * video.
 */
package com.qihoo.wallpaper

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.qihoo.utils.DeviceUtils

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

import app.util2.ContextHolder
import app.util2.FileUtils
import app.util2.Logger
import app.util2.PrefsUtils
import app.util2.ToastUtils

import java.io.File
import java.io.IOException

/**
 * 使用WallpaperService播放视频或图片壁纸
 */
class VideoWallpaperService : WallpaperService() {

    /**
     * A new engine is made per request, so several can exist at once, each with its own player but
     * all reading the same static path and sound flag.
     */
    override fun onCreateEngine(): Engine = VideoWallpaperEngine()

    override fun onDestroy() {
        try {
            super.onDestroy()
        } catch (e: Exception) {
        }

    }

    inner class VideoWallpaperEngine() : Engine() {
        private var mainHandler: Handler? = null

        private var mExoPlayer: ExoPlayer? = null

        private var mVideoVoiceControlReceiver: BroadcastReceiver? = null

        /**
         * Mode depends only on the suffix: "a.jpg" or "a.png" is drawn as an image, "a.mp4" or
         * anything else goes to the player.
         */
        fun isImgWallPaper(): Boolean {
            return sVideoPath!!.endsWith(".png") || sVideoPath!!.endsWith(".jpg")
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // The static path is empty after a process restart, so it is restored from
            // preferences; the sound flag lives only in memory and keeps its default false.
            if (TextUtils.isEmpty(sVideoPath))
                sVideoPath = PrefsUtils.getPref(KEY_LIVE_WALL_PAPER_PATH, null) as String?
            mExoPlayer = ExoPlayer.Builder(ContextHolder.getContext()).setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING).build()

            // Registers for the control action so the companion's voice and setWallPaper
            // broadcasts reach this engine; onDestroy unregisters it.
            val filter = IntentFilter(VIDEO_PARAMS_CONTROL_ACTION)
            mVideoVoiceControlReceiver = VideoVoiceControlReceiver()
            LocalBroadcastManager.getInstance(ContextHolder.getContext()).registerReceiver(mVideoVoiceControlReceiver!!, filter)

        }

        override fun onDestroy() {

            if (mVideoVoiceControlReceiver != null) {
                LocalBroadcastManager.getInstance(ContextHolder.getContext()).unregisterReceiver(mVideoVoiceControlReceiver!!)
            }

            try {
                val player = mExoPlayer
                // Release is posted to the player's own application looper so it runs on the
                // thread that owns the player; clearing mExoPlayer then makes later ?. calls skip
                // it.
                Handler(player?.applicationLooper ?: Looper.myLooper()!!).post {
                    player?.release()
                }


                mExoPlayer = null

                super.onDestroy()

            } catch (e: Exception) {
            }

        }

        /**
         * Each size or format change redraws for the new surface, then mainHandler is created once
         * per engine, double-checked under a lock on the service, so receiver work has a handler
         * to post to.
         */
        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            setWallPaper(holder)

            if (mainHandler == null) {
                synchronized(this@VideoWallpaperService) {
                    if (mainHandler == null) {
                        try {
                            if (Looper.myLooper() == null) {
                                Looper.prepare()
                                Looper.loop()
                            }

                            mainHandler = Handler(Looper.myLooper()!!)
                        } catch (ignored: Throwable) {
                        }

                    }
                }
            }
            if (Logger.isDebug()) Logger.debug(TAG, "wallpaper onSurfaceChanged")
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            if (Logger.isDebug()) Logger.debug(TAG, "wallppaper surface onCreate")
            super.onSurfaceCreated(holder)

        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            if (Logger.isDebug()) Logger.debug(TAG, "wallpaper onSurfaceDestroyed")
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (Logger.isDebug()) Logger.debug(TAG, "wallpaper visiable change $visible")
            // With no path there is nothing to play, so visibility changes are ignored.
            if (sVideoPath == null || sVideoPath!!.isEmpty()) return
            try {
                // Images are drawn once and need no playback, so the player stays paused for them;
                // videos play only while on screen.
                if (!visible || isImgWallPaper()) //不可见时停止视频播放
                    mExoPlayer?.pause()
                else
                    mExoPlayer?.play()
            } catch (ignored: Exception) {
            }


        }

        /**
         * An empty path clears the system wallpaper on API 28 and newer and returns; an image path
         * is drawn once; any other path is loaded into the player.
         */
        fun setWallPaper(holder: SurfaceHolder) {
            if (TextUtils.isEmpty(sVideoPath)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WallpaperManager.getInstance(ContextHolder.getContext()).clearWallpaper()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
            if (isImgWallPaper()) {
                // The player is stopped and detached from the holder before the canvas is locked
                // for the image draw.
                mExoPlayer?.stop()
                mExoPlayer?.clearVideoSurfaceHolder(holder)

                // The ImageView is never attached to a window; it is measured and laid out by hand
                // to screen width by screen height plus status bar, e.g. 1080 by 2340 + 80 = 2420
                // px, then drawn straight onto the surface canvas.
                val imageView = ImageView(ContextHolder.getContext())
                imageView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        DeviceUtils.getScreenWidth(
                            ContextHolder.getContext()
                        ), View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        DeviceUtils.getScreenHeight(
                            ContextHolder.getContext()
                        ) + DeviceUtils.getStatusBarHeight(ContextHolder.getContext()),
                        View.MeasureSpec.EXACTLY
                    )
                )
                imageView.layout(
                    0, 0, DeviceUtils.getScreenWidth(
                        ContextHolder.getContext()
                    ), DeviceUtils.getScreenHeight(
                        ContextHolder.getContext()
                    ) + DeviceUtils.getStatusBarHeight(ContextHolder.getContext())
                )
                imageView.setImageBitmap(BitmapFactory.decodeFile(sVideoPath))

                imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                val canvas = holder.lockCanvas()
                // lockCanvas gives null when the surface cannot be drawn; then nothing is drawn on
                // this call.
                if (canvas == null) {
                    if (Logger.isDebug()) Logger.debug("wallpaper canvas null")
                } else {
                    imageView.draw(canvas)
                    holder.unlockCanvasAndPost(canvas)
                }

                return
            }
            try {
                mExoPlayer?.setVideoSurfaceHolder(holder)
                val mediaItem = MediaItem.fromUri(Uri.fromFile(File(sVideoPath!!)))
                // The clip loops without end, volume is 1 or 0 from sSound, and playback starts
                // right after prepare only if the engine is visible; otherwise onVisibilityChanged
                // starts it later.
                mExoPlayer?.apply {
                    stop()
                    setMediaItem(mediaItem)
                    repeatMode = Player.REPEAT_MODE_ONE
                    volume = if (sSound) 1f else 0f
                    prepare()
                    //判断是否可见
                    if (this@VideoWallpaperEngine.isVisible)
                        play()
                }
            } catch (ignored: Exception) {
            }

        }

        /**
         * The sound extra tells the two messages apart: the voice methods send it, the companion
         * setWallPaper does not, so its absence means reload the current path. Work is dropped
         * while mainHandler is still null.
         */
        inner class VideoVoiceControlReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val sound = intent.getBooleanExtra(ACTION_SOUND, false)
                val hasSound = intent.hasExtra(ACTION_SOUND)
                mainHandler?.post {
                    if (hasSound) {
                        mExoPlayer?.volume = if (sound) 1f else 0f
                    } else {
                        val surfaceHolder = surfaceHolder
                        setWallPaper(surfaceHolder)
                    }
                }
            }
        }

    }

    companion object {
        const val VIDEO_PARAMS_CONTROL_ACTION = "com.qihoo.appstore.videowallpager"
        const val ACTION_SOUND = "action_SOUND"


        /**
         * True only when the system's current live wallpaper is this service; a static wallpaper
         * gives null wallpaperInfo and so false.
         */
        fun isServiceRunning(): Boolean {
            val wallpaperManager = WallpaperManager.getInstance(ContextHolder.getContext())
            val wallpaperInfo = wallpaperManager.wallpaperInfo
            return wallpaperInfo != null && wallpaperInfo.serviceName == VideoWallpaperService::class.java.name
        }


        /**
         * Both voice methods send the control broadcast with the sound extra; the receiver maps
         * true to volume 1 and false to 0.
         */
        fun setVoiceNormal(context: Context) {
            val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
            intent.putExtra(ACTION_SOUND, true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun setVoiceSilence(context: Context) {
            val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
            intent.putExtra(ACTION_SOUND, false)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        private var sVideoPath: String? = null

        private var sSound = false

        const val TAG = "VideoWallpaperService"

        const val KEY_LIVE_WALL_PAPER_PATH = "sp_key_live_wallpaper_path"

        /**
         * Empty or missing paths are ignored without feedback. The path is stored before anything
         * else so a running or newly created engine reads it; when this service is already active,
         * an extra-less broadcast makes each engine reload.
         */
        fun setWallPaper(context: Context, path: String, sound: Boolean = false) {
            if (TextUtils.isEmpty(path)) return
            if (!FileUtils.isFileExist(path)) return

            PrefsUtils.putPref(KEY_LIVE_WALL_PAPER_PATH, path)
            sVideoPath = path
            sSound = sound
            if (isServiceRunning()) {
                val intent = Intent(VIDEO_PARAMS_CONTROL_ACTION)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            } else {
                // Otherwise the current wallpaper is cleared on API 28 and newer, with failures
                // only printed, and the preview for this component is opened; if no activity
                // handles it, the generic chooser is tried, then a toast is shown.
                kotlin.runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WallpaperManager.getInstance(context).clearWallpaper()
                    }
                }.onFailure { e -> (e as java.lang.Throwable).printStackTrace() }

                // 未设置动态壁纸时，打开系统设置界面
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(context.packageName, VideoWallpaperService::class.java.name)
                )
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    try {
                        context.startActivity(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
                    } catch (e1: ActivityNotFoundException) {
                        ToastUtils.showToast(context, "LIVE WALLPAPER CHOOSER ERROR", 1000)
                    }

                }

            }
        }

    }
}
