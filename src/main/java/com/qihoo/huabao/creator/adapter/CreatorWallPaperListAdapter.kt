/*
 * Lays out wallpaper thumbnails whose width is a third of the screen minus margins and whose
 * height follows the aspect ratio parsed from videoSize. Each bind also shows or hides the like
 * count and a VIP badge. It loads the image through Glide with center-crop and 8dp rounded
 * corners, and forwards container taps to the OnItemClickListener given at construction.
 */
package com.qihoo.huabao.creator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import app.util2.DensityUtils
import app.util2.SingleClickListener
import app.util2.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.creator.R

/**
 * 描述：创作壁纸列表适配器
 */

class CreatorWallPaperListAdapter(context: Context, private val tabPosition: Int, val mListener: OnItemClickListener) :
    LoadMoreAdapter<WallPaperInfo>(context) {

    /**
     * Receives the bound WallPaperInfo and its adapter position when the item container is tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(itemData: WallPaperInfo, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LoadMoreViewHolder<*> {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_creator_wallpaper_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    /**
     * There is only one row layout, so every position uses view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    @SuppressLint("CheckResult")
    inner class ViewHolder(itemView: View) : LoadMoreViewHolder<WallPaperInfo>(itemView) {
        override fun onSetData(itemInfo: WallPaperInfo, position: Int) {
            val clContainerV = itemView.findViewById<ConstraintLayout>(R.id.cl_creator_wallpager_item)
            val shadeTopV = itemView.findViewById<View>(R.id.creator_wallpager_shade_top)
            val shadeBottomV = itemView.findViewById<View>(R.id.creator_wallpager_shade_bottom)
            val ivWallPagerBg = itemView.findViewById<ImageView>(R.id.iv_creator_wallpager)
            val ivWallPagerVip = itemView.findViewById<ImageView>(R.id.iv_creator_wallpager_vip)
            val ivWallPagerLove = itemView.findViewById<ImageView>(R.id.iv_creator_wallpager_love)
            val tvWallPagerLoveCount = itemView.findViewById<TextView>(R.id.tv_wallpager_love_count)
            val tvWallPagerTitle = itemView.findViewById<TextView>(R.id.tv_wallpager_title)
            // Default height/width ratio, kept when videoSize is empty or unparsable.
            var sizeRatio = 16f / 9f
            // Splits on "x" into at most two parts; for example, "1080x1920" gives parts 1080 and
            // 1920 and a ratio of 1920 / 1080 ≈ 1.78.
            val sizeAry = StringUtils.split(itemInfo.videoSize, "x", 2)
            if (!TextUtils.isEmpty(itemInfo.videoSize)) {
                // A videoSize without two numeric parts, such as "1080" alone, keeps the default
                // ratio.
                if (sizeAry.size >= 2) {
                    val widthPart = sizeAry[0].toFloatOrNull()
                    val heightPart = sizeAry[1].toFloatOrNull()
                    if (widthPart != null && heightPart != null) {
                        sizeRatio = heightPart / widthPart
                    }
                }
            }

            // Example: on a 1080px screen where dip2px(24f) is 72 and dip2px(8f) is 24, the width
            // is 1080 - 72 = 1008, then 1008 / 3 = 336 by integer division, then 336 - 24 = 312px.
            // With a ratio of 1.78, the height becomes (312 * 1.778).toInt() = 554px.
            var wMax =
                DensityUtils.screenWidth(context) - DensityUtils.dip2px(24f)
            wMax = wMax / 3 - DensityUtils.dip2px(8f)
            // Both shade views are given the image's width so they line up with it.
            shadeTopV.layoutParams.width = wMax
            shadeBottomV.layoutParams.width = wMax
            ivWallPagerBg.layoutParams.width = wMax
            ivWallPagerBg.layoutParams.height = (wMax * sizeRatio).toInt()
            tvWallPagerTitle.text = itemInfo.title
            // A zero or negative count hides both the heart icon and the number.
            if (itemInfo.loveCount > 0) {
                ivWallPagerLove.visibility = View.VISIBLE
                tvWallPagerLoveCount.visibility = View.VISIBLE
                tvWallPagerLoveCount.text = itemInfo.loveCount.toString()
            } else {
                ivWallPagerLove.visibility = View.GONE
                tvWallPagerLoveCount.visibility = View.GONE
            }

            // A priceType of 1 hides the badge with INVISIBLE, which keeps its space; any other
            // value shows user_vip_card_badge.
            if (itemInfo.priceType == 1) {
                ivWallPagerVip.visibility = View.INVISIBLE
            } else {
                ivWallPagerVip.visibility = View.VISIBLE
                ivWallPagerVip.setImageResource(R.drawable.user_vip_card_badge)
            }
            // The listener captures this bind's itemInfo and position, and each rebind replaces
            // it.
            clContainerV.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    mListener.onItemClick(itemInfo, position)
                }
            })
            val optionsN = RequestOptions().transform(RoundedCorners(DensityUtils.dip2px(8f)))
            // This transforms call replaces the single RoundedCorners set above, applying
            // CenterCrop first and then the 8dp rounding.
            optionsN.transforms(
                CenterCrop(),
                RoundedCorners(DensityUtils.dip2px(8f))
            )
            Glide.with(context).load(itemInfo.imgUrl)
                .placeholder(R.drawable.wall_pager_default_bg)
                .error(R.drawable.wall_pager_default_bg)
                .apply(optionsN).into(ivWallPagerBg)
        }
    }
}
