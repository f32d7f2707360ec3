/*
 * Binds WallPaperInfo items into a two-column grid of cards on top of LoadMoreAdapter. Each card's
 * image is sized from its videoSize ratio and loaded with Glide, and the author, VIP badge and
 * like-count views are shown or hidden per item. Callers set the statistics context through
 * setStatInfo. stat reads those three fields on every bind (display) and every tap (click), fills
 * a Bundle and sends it through StatHelper. A tap on a row goes first to mListener, then to stat.
 */
package com.qihoo.huabao.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.home.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import app.stats.StatHelper
import app.util2.DensityUtils
import app.util2.SingleClickListener
import app.util2.StringUtils

open class WallPaperListAdapter(
    context: Context,
    val showAuthor: Boolean,
    val mListener: OnItemClickListener
) : LoadMoreAdapter<WallPaperInfo>(context) {

    /**
     * Receives the bound item and its adapter position when a row's root layout is tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(itemData: WallPaperInfo, position: Int)
    }

    /**
     * Statistics context read by stat. All three stay -1 until setStatInfo runs, and a
     * firstCatPosition of -1 reports the page as category.
     */
    var firstCatPosition = -1
    var firstCatId = -1
    var secondCarId = -1

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    /**
     * Every row uses the same type, so the ViewGroup overload of onCreateViewHolder only ever
     * inflates one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LoadMoreViewHolder<*> {
        // attachToRoot is false so the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_wall_paper_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Builds the event parameters and sends one of two event IDs for each kind, chosen by isClick.
     * Items whose kind is neither 1 nor 2 send nothing. Example: firstCatPosition 1, position 4,
     * kind 2 and isClick false send page recommend and location 4 under the kind-2 display ID.
     */
    private fun stat(isClick: Boolean, itemInfo: WallPaperInfo, position: Int) {
        val bundle = Bundle()
        bundle.putString("picture_id", itemInfo.id.toString())
        if (firstCatPosition == 0) {
            bundle.putString("page", "focus")
        } else if (firstCatPosition == 1) {
            bundle.putString("page", "recommend")
        } else {
            bundle.putString("page", "category")
        }
        bundle.putString("location", position.toString())
        bundle.putString("category1", firstCatId.toString())
        bundle.putString("category2", secondCarId.toString())
        if (itemInfo.kind == 1) {
            if (isClick) {
                StatHelper.sendEvent(context, "100030", bundle)
            } else {
                StatHelper.sendEvent(context, "100029", bundle)
            }
        } else if (itemInfo.kind == 2) {
            if (isClick) {
                StatHelper.sendEvent(context, "100018", bundle)
            } else {
                StatHelper.sendEvent(context, "100017", bundle)
            }
        }
    }


    /**
     * Call this before rows bind, because stat reads these fields on every bind and every click.
     */
    fun setStatInfo(firstPosit: Int, firstCatId: Int, secondCarId: Int) {
        this.firstCatPosition = firstPosit
        this.firstCatId = firstCatId
        this.secondCarId = secondCarId
    }

    inner class ViewHolder constructor(itemView: View) :
        LoadMoreViewHolder<WallPaperInfo>(itemView) {
        /**
         * Runs on each bind. The views are looked up again each time, and the click listener is
         * replaced so that it captures this bind's item and position.
         */
        @SuppressLint("CheckResult")
        override fun onSetData(itemInfo: WallPaperInfo, position: Int) {
            val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_wall_pager_item)
            val bgTopView = itemView.findViewById<View>(R.id.bg_wallpaper_adapter_top)
            val bgBottomView = itemView.findViewById<View>(R.id.bg_wallpaper_adapter_bottom)
            val ivWallPager = itemView.findViewById<ImageView>(R.id.iv_wall_pager)
            val ivAuthorHead = itemView.findViewById<ImageView>(R.id.iv_wall_pager_author_head)
            val tvAuthorName = itemView.findViewById<TextView>(R.id.tv_wall_pager_author_name)
            val ivVip = itemView.findViewById<ImageView>(R.id.iv_wall_pager_vip)
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_wall_pager_title)
            val ivLove = itemView.findViewById<ImageView>(R.id.iv_wall_pager_love)
            val tvLoveCount = itemView.findViewById<TextView>(R.id.tv_wall_pager_love_count)

            rootLayout.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    mListener.onItemClick(itemInfo, position)
                    stat(true, itemInfo, position)
                }
            })
            // 高宽比取自 "宽x高" 格式的尺寸，缺省为 16:9
            val rect = StringUtils.split(itemInfo.videoSize ?: "", "x", 2)
            val heightPercent = if (TextUtils.isEmpty(itemInfo.videoSize)) {
                16.0f / 9
            } else {
                // The split yields at most two parts, and a ratio is used only when there are two
                // numeric parts, as height divided by width. Example: 1080x1920 gives 1920/1080 ≈
                // 1.78, while 1080 alone or 1080xabc falls back to 16/9.
                if (rect.size >= 2 && rect.all { it.toFloatOrNull() != null }) rect[1].toFloat() / rect[0].toFloat() else 16.0f / 9
            }
            // 两列布局：半个屏幕宽度减去间距
            val widthSpace: Int = DensityUtils.screenWidth(context) / 2 - DensityUtils.dip2px(12.0f) - DensityUtils.dip2px(6.0f)
            // Example: on a 1080-px screen where 12 dp and 6 dp convert to 36 and 18 px, the width
            // is 540 - 36 - 18 = 486 px, and a 16/9 ratio makes the image 864 px high.
            bgTopView.layoutParams.width = widthSpace
            bgBottomView.layoutParams.width = widthSpace
            ivWallPager.layoutParams.width = widthSpace
            ivWallPager.layoutParams.height = (widthSpace * heightPercent).toInt()

            val options = RequestOptions().transform(RoundedCorners(DensityUtils.dip2px(8.0f))) as RequestOptions
            // After this call the options apply center-crop and then 8 dp rounded corners, so the
            // image fills the sized view before its corners are rounded.
            options.transform(CenterCrop(), RoundedCorners(DensityUtils.dip2px(8.0f)))
            // The same default drawable shows while loading and when the load fails.
            Glide.with(context).load(itemInfo.imgUrl)
                .placeholder(R.drawable.wall_pager_default_bg)
                .error(R.drawable.wall_pager_default_bg)
                .apply(options).into(ivWallPager)
            // The author block shows only when the adapter was built with showAuthor and the item
            // has an author. Otherwise it is GONE and frees its space.
            if (showAuthor && itemInfo.author != null) {
                tvAuthorName.visibility = View.VISIBLE
                ivAuthorHead.visibility = View.VISIBLE
                Glide.with(context).load(itemInfo.author!!.headImgUrl).circleCrop().into(ivAuthorHead)
                tvAuthorName.text = itemInfo.author!!.nickName
            } else {
                tvAuthorName.visibility = View.GONE
                ivAuthorHead.visibility = View.GONE
            }

            // A priceType of 1 hides the badge with INVISIBLE, which keeps its space. Any other
            // value shows the VIP badge.
            if (itemInfo.priceType == 1) {
                ivVip.visibility = View.INVISIBLE
            } else {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.drawable.user_vip_card_badge)
            }

            tvTitle.text = itemInfo.title

            // A zero or negative count hides the heart and the number but keeps their space.
            if (itemInfo.loveCount > 0) {
                ivLove.visibility = View.VISIBLE
                tvLoveCount.visibility = View.VISIBLE
                tvLoveCount.text = itemInfo.loveCount.toString()
            } else {
                ivLove.visibility = View.INVISIBLE
                tvLoveCount.visibility = View.INVISIBLE
            }
            // A display event is sent on every bind, so a row that scrolls back into view is
            // reported again.
            stat(false, itemInfo, position)
        }
    }
}
