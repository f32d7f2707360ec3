/*
 * Shows one wallpaper per page, as a still image or a looping preview video with creator, like,
 * share, badge, label and apply controls. The adapter owns a single, lazily built ExoPlayer.
 * changeVideo attaches it only to the page at selectIndex, and the companion map keeps that page's
 * binding so the player callbacks can hide or show its still and error views. A "VIDEO" payload
 * re-runs only changeVideo, any other payload re-runs only setMessage, and no payload runs the
 * full bind. All holders share the caller's overlay flag and the adapter's pendant flag, so
 * toggling either one affects every page.
 */
package com.qihoo.huabao.wallpaper.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.qihoo.common.cloud.CloudManager
import com.qihoo.common.data.local.UserInfoLocal
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.LabelInfo
import com.qihoo.common.interfaces.bean.ShareInfo
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.common.utils.PermissionUtils
import com.qihoo.huabao.wallpaper.R
import com.qihoo.huabao.wallpaper.WallPaperSettingHelper
import com.qihoo.huabao.wallpaper.dialog.MenuPopUpWindow
import com.qihoo.huabao.wallpaper.utils.VideoUtil
import com.qihoo.share.HuaBaoShareEnum
import com.qihoo.utils.DeviceUtils
import app.stats.StatHelper
import app.wallpaper.binding.WallpaperPreviewBinding
import share.ShareManager
import ui.activity.BaseActivity
import app.util2.AppConfig
import app.util2.ClickThrottle
import app.util2.ContextHolder
import app.util2.DensityUtils
import app.util2.Logger
import app.util2.NetworkUtils
import app.util2.ToastUtils
import java.lang.ref.WeakReference

/**
 * observable is handed to every holder as topVisible, the flag that the page tap toggles and that
 * gates the badge, description and label rows. Click handlers cast context to BaseActivity or
 * FragmentActivity, so it has to be an activity of those types.
 */
class SettingPagerAdapter(val context: Context, private val observable: ObservableBoolean) : RecyclerView.Adapter<SettingPagerAdapter.SettingViewHolder>() {

    /**
     * Index of the page that should own the player. The payload onBindViewHolder copies it into
     * each holder before any bind, so set it before notifying. For example, with selectIndex 3
     * only position 3 plays video.
     */
    var selectIndex = 0

    /**
     * One instance is shared by every holder as the pendant visibility flag. setMessage sets it
     * from whichever holder binds last, and the page tap mirrors topVisible into it when that page
     * has a pendant.
     */
    private val flowingVisible = ObservableBoolean(false)

    /**
     * Passed through setMessage to getShareWallpaper when the share text is tapped, and not read
     * anywhere else here.
     */
    var tid: Int = 0

    override fun getItemCount(): Int {
        // A null list gives zero pages, so the bind code below uses wallPapers!! only for
        // positions RecyclerView asks for.
        return wallPapers?.size ?: 0
    }

    /**
     * Replacing this list does not notify, so the caller must issue the matching notify call.
     */
    var wallPapers: List<WallPaperInfo>? = null

    /**
     * The entries are WeakReferences so a recycled or destroyed binding can be collected; a
     * cleared reference makes the player callbacks return without touching any views. Because the
     * map is static and keyed by hashCode, each adapter reads only its own selected binding.
     */
    companion object {
        // adapter hashCode -> binding of the item currently playing video
        val map: MutableMap<Int, WeakReference<WallpaperPreviewBinding>> = mutableMapOf()
    }


    /**
     * Built on first use with a media source factory from VideoUtil.getCacheFactory. The listener
     * callbacks look up the selected binding through map every time, so they follow whichever page
     * changeVideo last selected.
     */
    val mExoPlayer by lazy {
        val player = ExoPlayer.Builder(ContextHolder.getContext())
                .setMediaSourceFactory(DefaultMediaSourceFactory(VideoUtil.getCacheFactory(this.context)))
                .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                .build()
        // Starts idle with no media; changeVideo supplies and prepares the item.
        player.stop()
        // REPEAT_MODE_ONE loops the single preview clip until it is paused or stopped.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = 1f

        player.addListener(object : Player.Listener {
            // When playback really starts, this hides contentContainer (whose background setValue
            // sets to the load or error color) and the iconImage still, so the video shows.
            // Whenever isPlaying turns false, for example on pause or buffering, the still comes
            // back.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                val weakDataBinding = map[this@SettingPagerAdapter.hashCode()]

                if (Logger.isDebug()) {
                    Logger.d(SettingViewHolder.TAG, "播放状态 ： $isPlaying")
                }
                if (weakDataBinding != null) {
                    val it = weakDataBinding.get()
                    if (it == null) {
                        return
                    } else {
                        if (isPlaying) {
                            it.contentContainer.visibility = View.GONE
                            it.iconImage.visibility = View.GONE
                        } else {
                            it.iconImage.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (Logger.isDebug()) {
                    Logger.d(SettingViewHolder.TAG, "播放信息 ：$playWhenReady $reason")
                }
            }


            // On a playback error the selected page shows contentContainer in the error color and
            // hides maskView and the still. This is the same state that setValue's image-failure
            // path produces.
            override fun onPlayerError(error: PlaybackException) {
                val weakDataBinding = map[this@SettingPagerAdapter.hashCode()]
                if (Logger.isDebug()) {
                    Logger.d(SettingViewHolder.TAG, "播放错误")
                }
                if (weakDataBinding != null) {
                    val it = weakDataBinding.get()
                    if (it == null) {
                        return
                    } else {
                        it.contentContainer.visibility = View.VISIBLE
                        it.contentContainer.setBackgroundColor(context.resources.getColor(R.color.detail_error_bg))
                        it.maskView.visibility = View.GONE
                        it.iconImage.visibility = View.GONE
                    }
                }
            }
        })
        player
    }

    /**
     * Resumes the shared player. It has an effect only after changeVideo has set and prepared a
     * media item.
     */
    fun play() {
        mExoPlayer.play()
    }

    /**
     * Pauses rather than stops, so the current item and position are kept and play() continues
     * from there.
     */
    fun stop() {
        mExoPlayer.pause()
    }

    /**
     * Releases the shared player. mExoPlayer is a lazy value and is never rebuilt, so any later
     * play, stop or changeVideo call reaches the released instance. Call this only when the
     * adapter is finished.
     */
    fun finish() {
        mExoPlayer.stop()
        mExoPlayer.release()
    }

    /**
     * Opens the creator page for the wallpaper at selectIndex, the same route the head and name
     * taps use but tagged with entrance "slide". It does nothing if the list is null, if
     * selectIndex is past the end, or if the wallpaper has no author.
     */
    fun jumpCreator() {
        if (wallPapers != null) {
            if (wallPapers!!.size > selectIndex) {
                val wallpaper = wallPapers!![selectIndex]
                if (wallpaper.author == null) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("entrance", "slide")
                // kind 1 and kind 2 pick different event ids. Any other kind sends no event but
                // still navigates; the same pattern repeats in the handlers below.
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100066", bundle)
                    }

                    2 -> {
                        StatHelper.sendEvent(context, "100037", bundle)
                    }
                }
                ARouter.getInstance().build("/creator/CreatorActivity")
                        .withInt("creator_id", wallpaper.author.id)
                        .navigation()
            }
        }
    }

    /**
     * Every holder receives the same observable and flowingVisible instances, which is what makes
     * the overlay and pendant state shared across pages.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(context, DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_wallpaper_vp,
                parent,
                false
        ), observable, flowingVisible)
    }

    /**
     * The full bind. It also runs, via super, for a payload-less partial bind. It starts the
     * selected page's video too, since a page selected before its holder existed got no "VIDEO"
     * rebind.
     */
    override fun onBindViewHolder(dataBindingHolder: SettingViewHolder, position: Int) {
        // setValue runs first, so listeners, images and layout are in place before changeVideo
        // decides whether this page gets the player.
        dataBindingHolder.setValue(wallPapers!![position], position, tid)
        dataBindingHolder.changeVideo(wallPapers!![position], position, mExoPlayer, this.hashCode())

    }

    /**
     * RecyclerView calls this overload. It refreshes holder.selectIndex first, so every path,
     * including the super call into the full bind, compares positions against the current
     * selection.
     */
    override fun onBindViewHolder(holder: SettingViewHolder, position: Int, payloads: MutableList<Any>) {
        val wallPager = wallPapers!![position]
        holder.selectIndex = selectIndex
        if (payloads.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.d(SettingViewHolder.TAG, "刷新了  ${wallPager.id}  选中状态： ${if (position == selectIndex) true else false}")
            }
            // The default implementation forwards to the two-argument onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read. For example, merged payloads ["VIDEO", x] run only
            // changeVideo.
            val flag = payloads[0]
            if (flag == "VIDEO") {
                if (Logger.isDebug()) {
                    Logger.d(SettingViewHolder.TAG, "刷新了视频  ${wallPager.id}  选中状态： ${if (position == selectIndex) true else false}")
                }
                try {
                    // Exceptions from switching the video are caught and dropped, so the bind
                    // returns normally.
                    holder.changeVideo(wallPapers!![position], position, mExoPlayer, this.hashCode())
                } catch (e: Exception) {
                }

            } else {
                if (Logger.isDebug()) {
                    Logger.d(SettingViewHolder.TAG, "刷新了信息  ${wallPager.id}  选中状态： ${if (position == selectIndex) true else false}")
                }

                // Any payload other than "VIDEO" redraws only the badges, pendant, follow and like
                // state, and the layout margins. The images, setValue's click listeners and the
                // video are left as they are.
                holder.setMessage(wallPapers!![position], tid)
            }

        }

    }

    /**
     * Binds one page. topVisible and flowingVisible are the adapter-wide flags, and selectIndex is
     * a copy the adapter writes before each bind. showFlowing records whether this page's last
     * setMessage bound a pendant; the page-tap handler reads it.
     */
    class SettingViewHolder(val context: Context, val dataBindingView: WallpaperPreviewBinding, private val topVisible: ObservableBoolean, private val flowingVisible: ObservableBoolean) : RecyclerView.ViewHolder(dataBindingView.rootLayout) {


        var selectIndex = 0
        var showFlowing = false

        companion object {
            val TAG = "SettingPagerAdapter"
            /**
             * Pixel paddings for the label chips, computed once when the companion is first used.
             */
            val LABEL_TOP_PADDING = DensityUtils.dpToPx(2f)
            val LABEL_LEFT_PADDING = DensityUtils.dpToPx(6f)
        }

        /**
         * Builds one label chip. For example, a label named "cat" shows "# cat" in white 12sp
         * text.
         */
        private fun createLabelView(labelInfo: LabelInfo): View {
            val textView = TextView(itemView.context)
            textView.setBackgroundResource(R.drawable.detail_label_bg)
            textView.setTextColor(Color.WHITE)
            textView.textSize = 12f
            textView.text = "# " + labelInfo.name
            textView.setPadding(LABEL_LEFT_PADDING, LABEL_TOP_PADDING, LABEL_LEFT_PADDING, LABEL_TOP_PADDING)
            textView.gravity = Gravity.CENTER
            return textView
        }

        /**
         * Appends an appver query parameter taken from DeviceUtils.g(), joining with "&" when the
         * URL already contains "?" and with "?" otherwise. For example, "a/b" becomes
         * "a/b?appver=" plus that value, and "a/b?x=1" becomes "a/b?x=1&appver=" plus it. A null
         * URL gives an empty string.
         */
        fun handleUrl(url: String?): String {
            if (url == null) {
                return ""
            }
            return if (url.contains("?")) {
                "$url&appver=" + DeviceUtils.g()
            } else {
                "$url?appver=" + DeviceUtils.g()
            }
        }


        /**
         * Draws the follow and like state and installs the follow, like and share click handlers.
         * After successful requests the handlers change author.hasAtten, isLove and loveCount on
         * this wallpaper object in place, so later binds of the same item see the new state.
         */
        private fun refreshCreatorState(wallpaper: WallPaperInfo, tid: Int) {
            // Local to this bind and captured by the follow lambda. It becomes true only inside a
            // successful follow callback.
            var hasAttention = false
            if (UserInfoLocal.isLogin()) {
                if (wallpaper.author != null) {
                    // hasAtten 2 shows the not-followed icon and 1 shows the followed icon; any
                    // other value leaves the current image unchanged.
                    when (wallpaper.author.hasAtten) {
                        2 -> {
                            dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_default)
                        }
                        1 -> {
                            dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_selected)
                        }
                    }
                } else {
                    dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_default)
                }
            } else {
                dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_default)
            }
            // Taps while logged out go to the login route with request code 110, which requires
            // context to be a BaseActivity.
            dataBindingView.coverImage.setOnClickListener {
                if (UserInfoLocal.isLogin()) {
                    if (wallpaper.author == null) {
                        return@setOnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putString("entrance", "head")
                    // hasAtten 2 means not followed. Unless hasAttention is already true, the tap
                    // sends a follow request. On success author.hasAtten becomes 1, so the next
                    // tap takes the else branch and opens the creator page.
                    if (wallpaper.author.hasAtten == 2) {
                        val creatorBundle = Bundle()
                        creatorBundle.putString("creator", wallpaper.author.id.toString())
                        when (wallpaper.kind) {
                            1 -> {
                                StatHelper.sendEvent(context, "100069", creatorBundle)
                            }
                            2 -> {
                                StatHelper.sendEvent(context, "100040", creatorBundle)
                            }
                        }
                        if (hasAttention) {
                            when (wallpaper.kind) {
                                1 -> {
                                    StatHelper.sendEvent(context, "100066", bundle)
                                }
                                2 -> {
                                    StatHelper.sendEvent(context, "100037", bundle)
                                }
                            }
                            ARouter.getInstance().build("/creator/CreatorActivity")
                                    .withInt("creator_id", wallpaper.author.id)
                                    .navigation()
                        } else {
                            WallPaperRepository.getAttentionCreator(wallpaper.author.id, object : WallPaperRepository.WallPaperCommonListListener {
                                @SuppressLint("UseCompatLoadingForDrawables")
                                override fun callback(result: Boolean, msg: String?) {
                                    if (result) {
                                        hasAttention = true
                                        wallpaper.author.hasAtten = 1
                                        dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_selected)
                                    }
                                }

                            })
                        }


                    } else {
                        // Any hasAtten other than 2 sends the head-entrance event, opens the
                        // creator page and switches to the followed icon.
                        when (wallpaper.kind) {
                            1 -> {
                                StatHelper.sendEvent(context, "100066", bundle)
                            }
                            2 -> {
                                StatHelper.sendEvent(context, "100037", bundle)
                            }
                        }
                        ARouter.getInstance().build("/creator/CreatorActivity")
                                .withInt("creator_id", wallpaper.author.id)
                                .navigation()
                        dataBindingView.coverImage.setImageResource(R.drawable.wallper_page_follow_selected)
                    }
                } else {
                    ARouter.getInstance().build("/manager/RouteLoginActivity")
                            .navigation(context as BaseActivity, 110)
                }

            }
            // Zero likes shows the praise string instead of "0"; for example, loveCount 12 shows
            // "12".
            if (wallpaper.loveCount == 0) {
                dataBindingView.titleText.text = itemView.context.resources.getString(R.string.praise)
            } else {
                dataBindingView.titleText.text = wallpaper.loveCount.toString()
            }
            if (wallpaper.isLove == 1) {
                dataBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wallper_page_like_selected, 0, 0)
            } else {
                dataBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wallper_page_like_default, 0, 0)
            }
            // Taps for which ClickThrottle.isNotRapidClick returns false are dropped before the
            // login check or any request.
            dataBindingView.titleText.setOnClickListener {
                if (!ClickThrottle.isNotRapidClick()) {
                    return@setOnClickListener
                }
                if (UserInfoLocal.isLogin()) {
                    // isLove 0 sends a like. Any other value, including 1, sends an unlike.
                    if (wallpaper.isLove == 0) {
                        val bundle = Bundle()
                        bundle.putString("picture_id", wallpaper.id.toString())
                        bundle.putString("status", "like")
                        when (wallpaper.kind) {
                            1 -> {
                                StatHelper.sendEvent(context, "100070", bundle)
                            }
                            2 -> {
                                StatHelper.sendEvent(context, "100041", bundle)
                            }
                        }
                        WallPaperRepository.loveWallPager(wallpaper.id, object : WallPaperRepository.WallPaperCommonListListener {
                            @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
                            override fun callback(result: Boolean, msg: String?) {
                                // The text and the model change only after the server reports
                                // success. For example, loveCount 5 shows "6" and stores 6.
                                if (result) {
                                    wallpaper.isLove = 1
                                    dataBindingView.titleText.text = (wallpaper.loveCount + 1).toString()
                                    wallpaper.loveCount++
                                    dataBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wallper_page_like_selected, 0, 0)

                                }
                            }

                        })
                    } else {
                        val bundle = Bundle()
                        bundle.putString("picture_id", wallpaper.id.toString())
                        bundle.putString("status", "unlike")
                        when (wallpaper.kind) {
                            1 -> {
                                StatHelper.sendEvent(context, "100070", bundle)
                            }
                            2 -> {
                                StatHelper.sendEvent(context, "100041", bundle)
                            }
                        }
                        WallPaperRepository.removeWallPagerLove(wallpaper.id, object : WallPaperRepository.WallPaperCommonListListener {
                            @SuppressLint("UseCompatLoadingForDrawables")
                            override fun callback(result: Boolean, msg: String?) {
                                if (result) {
                                    wallpaper.isLove = 0
                                    // Keeps the count from going below zero. A count of 1 becomes
                                    // 0 and shows the praise string, 0 stays 0 with the praise
                                    // string, and 7 becomes 6 and shows "6".
                                    if (wallpaper.loveCount == 1 || wallpaper.loveCount == 0) {
                                        dataBindingView.titleText.text = itemView.context.resources.getString(R.string.praise)
                                        if (wallpaper.loveCount == 1) {
                                            wallpaper.loveCount--
                                        }
                                    } else {
                                        dataBindingView.titleText.text = (wallpaper.loveCount - 1).toString()
                                        wallpaper.loveCount--
                                    }
                                    dataBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wallper_page_like_default, 0, 0)
                                }
                            }

                        })
                    }
                } else {
                    ARouter.getInstance().build("/manager/RouteLoginActivity")
                            .navigation(context as BaseActivity, 110)
                }
            }
            // Tapping the name text shares rather than navigates. It fetches share info for this
            // kind, tid and id, then opens the all-platform share sheet.
            dataBindingView.nameText.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("picture_id", wallpaper.id.toString())
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100071", bundle)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100042", bundle)
                    }
                }
                WallPaperRepository.getShareWallpaper(wallpaper.kind, tid, wallpaper.id, object : WallPaperRepository.ShareWallpaperListener {
                    override fun successCallback(shareInfo: ShareInfo?) {
                        // The share id is "kind,id"; for example, kind 2 and id 15 give "2,15".
                        // The link goes through handleUrl, so a missing url becomes an empty
                        // string. itemView.context must be a BaseActivity.
                        ShareManager.getInstance().shareByPlatform(itemView.context as BaseActivity,
                                HuaBaoShareEnum.ALL_SHARE,
                                "${wallpaper.kind},${wallpaper.id}",
                                wallpaper.imgUrl,
                                shareInfo?.title,
                                shareInfo?.desc,
                                handleUrl(shareInfo?.url)
                        )
                    }

                    // Failures are ignored, and no share sheet appears.
                    override fun failCallback(msg: Throwable) {

                    }
                })
            }
        }


        /**
         * Gives the shared player to the selected page and takes it away from the others. Static
         * wallpapers (kind 1) return at once, so they never register in map and never touch the
         * player. hashCode is the adapter's hash and serves as the map key.
         */
        fun changeVideo(wallpaper: WallPaperInfo, position: Int, exoPlayer: ExoPlayer, hashCode: Int) {
            val flag = position == selectIndex
            if (wallpaper.kind == 1) {
                return
            }
            if (flag) {
                // Replaces this adapter's previous entry, so the player callbacks now update this
                // page.
                map[hashCode] = WeakReference(dataBindingView)
            }
            if (flag) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "${wallpaper.id}  $flag   播放 ")
                }
                // After stop the player is idle, so prepare must follow setMediaItem before play
                // can start this page's preview from the beginning.
                if (exoPlayer.isPlaying) {
                    exoPlayer.pause()
                }
                dataBindingView.playerView.player = exoPlayer
                val mediaItem = MediaItem.fromUri(wallpaper.previewVideoUrl)
                exoPlayer.stop()
                exoPlayer.setMediaItem(mediaItem)
                exoPlayer.prepare()
                exoPlayer.play()
            } else {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "${wallpaper.id}   $flag  暂停")
                }
                // A page that loses the selection shows its still again and drops its PlayerView's
                // player, so only the selected page renders video.
                dataBindingView.iconImage.visibility = View.VISIBLE
                dataBindingView.playerView.player = null
            }
        }


        /**
         * Rebuilds everything that depends on price, pendant settings and labels. Because it runs
         * both from setValue and alone for non-"VIDEO" payloads, it clears the badges and label
         * chips before adding them again.
         */
        @SuppressLint("StringFormatMatches", "CheckResult")
        fun setMessage(wallpaper: WallPaperInfo, tid: Int) {
            // Cleared first so that repeated binds of a recycled holder do not stack badges.
            dataBindingView.actionLayout.removeAllViews()
            var hasBottom = false
            // Each badge is inserted at index 0, so the later one ends up first. For example, pc 1
            // with priceType 2 gives [VIP free, PC support], and the VIP badge shows its separator
            // because hasBottom was already true.
            if (wallpaper.pc == 1) {
                hasBottom = true
                val view = LayoutInflater.from(dataBindingView.rootLayout.context).inflate(R.layout.item_wallpaper_message, dataBindingView.actionLayout, false)
                view.findViewById<View>(R.id.money_sp).visibility = View.GONE
                view.findViewById<TextView>(R.id.money_tv).setText(R.string.detail_pc_support)
                view.findViewById<ImageView>(R.id.money_img).setImageResource(R.drawable.wallper_page_computer)
                dataBindingView.actionLayout.addView(view, 0)
            }
            if (wallpaper.priceType != 1) {
                val view = LayoutInflater.from(dataBindingView.rootLayout.context).inflate(R.layout.item_wallpaper_message, dataBindingView.actionLayout, false)
                view.findViewById<View>(R.id.money_sp).visibility = if (hasBottom) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.money_tv).setText(R.string.detail_vip_free)
                view.findViewById<ImageView>(R.id.money_img).setImageResource(R.drawable.wallper_vip)
                dataBindingView.actionLayout.addView(view, 0)
                hasBottom = true
            }
            // A pendant is bound only when isShowPendant is true, the info exists and priceType
            // matches. priceType 1 uses freePendantInfo with bean "0", and priceType 2 uses
            // payPendantInfo with bean "1".
            val cloudManager = CloudManager()
            val pendantInfo = cloudManager.getPendantInfo(itemView.context)
            val bundle = Bundle()
            if (wallpaper.kind == 1) {
                bundle.putString("type", "static")
            } else {
                bundle.putString("type", "dynamic")
            }
            bundle.putString("picture_id", wallpaper.id.toString())

            if (CloudManager().isShowPendant(itemView.context) && pendantInfo != null) {
                if (wallpaper.priceType == 1 && pendantInfo.freePendantInfo != null) {
                    bundle.putString("bean", "0")
                    StatHelper.sendEvent(itemView.context, "100267", bundle)
                    // showFlowing lets the page tap later mirror topVisible into flowingVisible.
                    // flowingVisible is set now only while the overlay is shown; otherwise it
                    // keeps its current value.
                    showFlowing = true
                    if (topVisible.get()) {
                        flowingVisible.set(true)
                    }
                    dataBindingView.lightView.bindData(pendantInfo.freePendantInfo?.img, pendantInfo.freePendantInfo?.title, pendantInfo.freePendantInfo?.url)
                    // Appends imgId to the pendant link the same way handleUrl appends appver. For
                    // example, "a/b" with wallpaper id 9 opens "a/b?imgId=9". An empty link does
                    // nothing.
                    dataBindingView.lightView.setClickListener {
                        if (!TextUtils.isEmpty(it)) {
                            val webUrl: String = if (it.contains("?")) {
                                "$it&imgId=${wallpaper.id}"
                            } else {
                                "$it?imgId=${wallpaper.id}"
                            }
                            ARouter.getInstance().build("/webview/WebViewActivity")
                                    .withString("url", webUrl)
                                    .navigation()

                            StatHelper.sendEvent(itemView.context, "100268", null)
                        }
                    }
                } else if (wallpaper.priceType == 2 && pendantInfo.payPendantInfo != null) {
                    bundle.putString("bean", "1")
                    StatHelper.sendEvent(itemView.context, "100267", bundle)
                    showFlowing = true
                    if (topVisible.get()) {
                        flowingVisible.set(true)
                    }
                    dataBindingView.lightView.bindData(pendantInfo.payPendantInfo?.img, pendantInfo.payPendantInfo?.title, pendantInfo.payPendantInfo?.url)
                    dataBindingView.lightView.setClickListener {
                        if (!TextUtils.isEmpty(it)) {
                            val webUrl: String = if (it.contains("?")) {
                                "$it&imgId=${wallpaper.id}"
                            } else {
                                "$it?imgId=${wallpaper.id}"
                            }
                            ARouter.getInstance().build("/webview/WebViewActivity")
                                    .withString("url", webUrl)
                                    .navigation()
                            StatHelper.sendEvent(itemView.context, "100268", null)
                        }
                    }
                } else {
                    // When no pendant matches, the shared flag is cleared. Since every holder
                    // shares flowingVisible, this hides the pendant on every page.
                    showFlowing = false
                    flowingVisible.set(false)
                }
            } else {
                showFlowing = false
                flowingVisible.set(false)
            }
            refreshCreatorState(wallpaper, tid)
            // Any badge reserves a 20dp row, with a bottom margin of 22dp without labels and 14dp
            // with labels. The row is made visible only while the overlay is shown and otherwise
            // keeps its current visibility. With no badges the row is gone, with zero height and
            // margin.
            var actionParams = dataBindingView.actionLayout.layoutParams as ConstraintLayout.LayoutParams
            if (hasBottom) {
                if (topVisible.get()) {
                    dataBindingView.actionLayout.visibility = View.VISIBLE
                }
                actionParams.height = DensityUtils.dpToPx(itemView.context, 20f)
                if (wallpaper.labs == null || wallpaper.labs.isEmpty()) {
                    actionParams.bottomMargin = DensityUtils.dpToPx(22f)
                } else {
                    actionParams.bottomMargin = DensityUtils.dpToPx(14f)
                }
            } else {
                dataBindingView.actionLayout.visibility = View.GONE
                actionParams.height = 0
                actionParams.bottomMargin = 0
            }
            dataBindingView.actionLayout.layoutParams = actionParams

            // The description margin is 8dp above badges; with no badges it is 16dp without labels
            // and 14dp with labels. An empty title collapses the view to zero height and margin.
            // Otherwise topVisible makes it VISIBLE or INVISIBLE, and INVISIBLE keeps its space in
            // the layout.
            val descParams = dataBindingView.descText.layoutParams as ConstraintLayout.LayoutParams
            if (hasBottom) {
                descParams.bottomMargin = DensityUtils.dpToPx(8f)
            } else {
                if (wallpaper.labs == null || wallpaper.labs.isEmpty()) {
                    descParams.bottomMargin = DensityUtils.dpToPx(16f)
                } else {
                    descParams.bottomMargin = DensityUtils.dpToPx(14f)
                }

            }
            if (TextUtils.isEmpty(wallpaper.title)) {
                dataBindingView.descText.visibility = View.GONE
                descParams.height = 0
                descParams.bottomMargin = DensityUtils.dpToPx(0f)
            } else {
                if (topVisible.get()) {
                    dataBindingView.descText.visibility = View.VISIBLE
                } else {
                    dataBindingView.descText.visibility = View.INVISIBLE
                }
                descParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            dataBindingView.descText.layoutParams = descParams


            // The time margin is 4dp, except 22dp when there are no badges, labs is an empty
            // non-null list and the title is empty. A null labs therefore gets 4dp.
            val timeParams = dataBindingView.timeText.layoutParams as ConstraintLayout.LayoutParams
            if (hasBottom) {
                timeParams.bottomMargin = DensityUtils.dpToPx(4f)
            } else {
                if ((wallpaper.labs != null && wallpaper.labs.isEmpty()) && TextUtils.isEmpty(wallpaper.title)) {
                    timeParams.bottomMargin = DensityUtils.dpToPx(22f)
                } else {
                    timeParams.bottomMargin = DensityUtils.dpToPx(4f)
                }
            }
            dataBindingView.timeText.layoutParams = timeParams

            // The name text sits 60dp up when labels exist and 24dp up otherwise.
            val nameParams = dataBindingView.nameText.layoutParams as ConstraintLayout.LayoutParams
            if (wallpaper.labs == null || wallpaper.labs.isEmpty()) {
                nameParams.bottomMargin = DensityUtils.dpToPx(24f)
            } else {
                nameParams.bottomMargin = DensityUtils.dpToPx(60f)
            }
            dataBindingView.nameText.layoutParams = nameParams

            val scrollParams = dataBindingView.scrollView.layoutParams as ConstraintLayout.LayoutParams
            // With no labels the strip collapses to 1px and is hidden. With labels it is 24dp high
            // with a 20dp margin, its chips are rebuilt from scratch each bind, and it becomes
            // visible only while the overlay is shown.
            if (wallpaper.labs == null || wallpaper.labs.isEmpty()) {
                scrollParams.height = 1
                scrollParams.bottomMargin = 0
                dataBindingView.scrollView.layoutParams = scrollParams
                dataBindingView.scrollView.visibility = View.GONE
            } else {
                scrollParams.height = DensityUtils.dpToPx(itemView.context, 24f)
                scrollParams.bottomMargin = DensityUtils.dpToPx(itemView.context, 20f)
                dataBindingView.scrollView.layoutParams = scrollParams
                dataBindingView.tagLayout.removeAllViews()
                val labelParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                labelParams.rightMargin = DensityUtils.dpToPx(itemView.context, 6f)
                labelParams.gravity = Gravity.CENTER_VERTICAL
                // Every chip shares labelParams: full height, a 6dp right margin and vertical
                // centering.
                wallpaper.labs.forEach {
                    dataBindingView.tagLayout.addView(createLabelView(it), labelParams)
                }
                if (topVisible.get()) {
                    dataBindingView.scrollView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Full bind of one page. It sends a view event, hands the shared flags and the wallpaper
         * to the data binding, installs the click handlers, runs setMessage, then loads the still.
         * flag is used only in log messages.
         */
        @SuppressLint("SetTextI18n", "WrongConstant")
        fun setValue(wallpaper: WallPaperInfo, position: Int, tid: Int) {
            val bundle = Bundle()
            bundle.putString("picture_id", wallpaper.id.toString())
            when (wallpaper.kind) {
                1 -> {
                    StatHelper.sendEvent(context, "100060", bundle)
                }
                2 -> {
                    StatHelper.sendEvent(context, "100031", bundle)
                }
            }
            val flag = position == selectIndex
            // The binding variables receive the adapter-wide flags, so the bound views react to
            // later set calls without another bind.
            dataBindingView.setFavorite(topVisible)
            dataBindingView.setLoading(flowingVisible)
            dataBindingView.setWallpaperInfo(wallpaper)
            // A tap on the player area flips the shared overlay flag for all pages. When this page
            // bound a pendant, the pendant flag follows it.
            dataBindingView.playerContainer.setOnClickListener {
                topVisible.set(!topVisible.get())
                if (showFlowing) {
                    flowingVisible.set(topVisible.get())
                }
                val bundle = Bundle()
                bundle.putString("status", if (topVisible.get()) "show" else "hide")
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100065", bundle)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100036", bundle)
                    }
                }
            }
            setMessage(wallpaper, tid)

            // Opens MenuPopUpWindow below thumbImage with the wallpaper and author details.
            // Nothing happens when there is no author.
            dataBindingView.thumbImage.setOnClickListener { view ->
                if (wallpaper.author == null) {
                    return@setOnClickListener
                }
                val menuPopUpWindow = MenuPopUpWindow(this.context, wallpaper.kind, wallpaper.id, wallpaper.author.id, wallpaper.author.nickName, wallpaper.imgUrl)
                menuPopUpWindow.showAsDropDown(dataBindingView.thumbImage, 0, 0)
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100062", null)
                        StatHelper.sendEvent(context, "100063", null)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100033", null)
                        StatHelper.sendEvent(context, "100034", null)
                    }
                }
            }
            // For three specific channel values a permission check runs first, with context cast
            // to FragmentActivity.
            dataBindingView.applyButton.setOnClickListener { it ->
                if (AppConfig.channel == "120003"
                        || AppConfig.channel == "120002"
                        || AppConfig.channel == "190041") {
                    PermissionUtils.checkPermission(context as FragmentActivity)
                }
                val bundleButton = Bundle()
                bundleButton.putString("picture_id", wallpaper.id.toString())
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100074", bundleButton)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100045", bundleButton)
                    }
                }
                // This event reuses the outer bundle, which holds picture_id.
                StatHelper.sendEvent(context, "100093", bundle)

                // When offline this only shows a toast, and the steps below still run.
                if (!NetworkUtils.isConnected(ContextHolder.getContext())) {
                    ToastUtils.showToast(ContextHolder.getContext(), "网络异常，请稍后重试")
                }
                // Any running setting flow is cancelled before a new one is created for this
                // wallpaper. next then starts the new flow with itemView.context cast to
                // BaseActivity.
                WallPaperSettingHelper.cancel()
                val settingHelper = WallPaperSettingHelper.restart(wallpaper)
                settingHelper.next(itemView.context as BaseActivity, false)

            }

            // The author avatar is circle-cropped, with user_head_normal as both the placeholder
            // and the error image.
            if (wallpaper.author != null) {
                val defaultImage = R.drawable.user_head_normal
                Glide.with(itemView)
                        .load(wallpaper.author.headImgUrl)
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(dataBindingView.backImage)
            }

            // The avatar and the time text both open the creator page, with entrances "head" and
            // "name". Both do nothing when there is no author.
            dataBindingView.backImage.setOnClickListener {
                if (wallpaper.author == null) {
                    return@setOnClickListener
                }
                val weakBundle = Bundle()
                weakBundle.putString("entrance", "head")
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100066", weakBundle)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100037", weakBundle)
                    }
                }
                ARouter.getInstance().build("/creator/CreatorActivity")
                        .withInt("creator_id", wallpaper.author.id)
                        .navigation()
            }
            dataBindingView.timeText.setOnClickListener {
                if (wallpaper.author == null) {
                    return@setOnClickListener
                }
                val weakBundle = Bundle()
                weakBundle.putString("entrance", "name")
                when (wallpaper.kind) {
                    1 -> {
                        StatHelper.sendEvent(context, "100066", weakBundle)
                    }
                    2 -> {
                        StatHelper.sendEvent(context, "100037", weakBundle)
                    }
                }
                ARouter.getInstance().build("/creator/CreatorActivity")
                        .withInt("creator_id", wallpaper.author.id)
                        .navigation()
            }
            // Static wallpapers (kind 1) load downloadUrl into iconImage, and the others load
            // imgUrl as the still shown before the video. Both start with the load color and the
            // mask shown.
            if (wallpaper.kind == 1) {
                dataBindingView.contentContainer.setBackgroundColor(itemView.context.resources.getColor(R.color.detail_load_bg))
                dataBindingView.maskView.visibility = View.VISIBLE
                Glide.with(itemView)
                        .load(wallpaper.downloadUrl)
                        .listener(object : RequestListener<Drawable> {

                            // Returning false lets Glide still pass the failure on to the target.
                            // This listener only switches the background to the error color and
                            // hides the mask.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                dataBindingView.contentContainer.setBackgroundColor(itemView.context.resources.getColor(R.color.detail_error_bg))
                                dataBindingView.maskView.visibility = View.GONE
                                return false
                            }

                            // Returning false lets Glide set the drawable itself. Hiding
                            // contentContainer reveals it.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                dataBindingView.contentContainer.visibility = View.GONE
                                return false
                            }
                        })
                        .into(dataBindingView.iconImage)
            } else {
                dataBindingView.contentContainer.setBackgroundColor(itemView.context.resources.getColor(R.color.detail_load_bg))
                dataBindingView.maskView.visibility = View.VISIBLE
                if (Logger.isDebug()) {
                    Logger.d(TAG, "${wallpaper.id}   $flag  更新信息 ")

                }
                Glide.with(itemView)
                        .load(wallpaper.imgUrl)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                if (Logger.isDebug()) {
                                    Logger.d(TAG, "${wallpaper.id}   $flag  加载图片失败 ")
                                }
                                // On video pages a failed still also hides iconImage, leaving the
                                // error background until the player callbacks change it.
                                dataBindingView.iconImage.visibility = View.GONE
                                dataBindingView.contentContainer.setBackgroundColor(itemView.context.resources.getColor(R.color.detail_error_bg))
                                dataBindingView.maskView.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                if (Logger.isDebug()) {
                                    Logger.d(TAG, "${wallpaper.id}  $flag   加载图片成功 ")
                                }
                                dataBindingView.contentContainer.visibility = View.GONE
                                // Shows the still unless the player attached here is already
                                // playing, so an image that arrives late does not cover running
                                // video.
                                if (dataBindingView.playerView.player == null) {
                                    dataBindingView.iconImage.visibility = View.VISIBLE
                                } else {
                                    if (!dataBindingView.playerView.player!!.isPlaying) {
                                        dataBindingView.iconImage.visibility = View.VISIBLE
                                    }
                                }
                                return false
                            }
                        })
                        .into(dataBindingView.iconImage)
                // Stops the playback controller from appearing on its own. RESIZE_MODE_ZOOM fills
                // the view by cropping instead of leaving bars.
                dataBindingView.playerView.controllerAutoShow = false
                dataBindingView.playerView.setResizeMode(RESIZE_MODE_ZOOM)
            }
        }
    }
}
