/*
 * Binds wallpaper search results into a load-more list, one card per WallPaperInfo.
 * onCreateViewHolder inflates the card layout, and ViewHolder.onSetData fills it. It sends an
 * impression event and wires a click that sends a click event and then passes the item and its
 * position to the OnItemClickListener given at construction. It also sizes the image from the
 * screen width and loads it with Glide. The card width subtracts the same 12dp and 6dp side insets
 * that StaggeredItemDecoration gives each column.
 */
package com.qihoo.huabao.search.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import app.stats.StatHelper
import app.util2.DensityUtils
import app.util2.SingleClickListener
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.search.R

class SearchWallPaperAdapter(context: Context, val mListener: OnItemClickListener) :
    LoadMoreAdapter<WallPaperInfo>(context) {
    /**
     * Receives the tapped item and the adapter position that was captured when its card was last
     * bound.
     */
    interface OnItemClickListener {
        fun onItemClick(itemData: WallPaperInfo, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<*> {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_search_wallpaper_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onCreateViewHolder(viewType: Int, itemView: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, itemView)
    }

    /**
     * Every position reports view type 0, so a recycled card holder can be rebound to any other
     * item.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class ViewHolder(itemView: View) : LoadMoreViewHolder<WallPaperInfo>(itemView) {
        /**
         * Runs on every bind, so the impression event below is sent again each time a card is
         * bound, not once per item.
         */
        @SuppressLint("CheckResult")
        override fun onSetData(itemInfo: WallPaperInfo, position: Int) {
            val clItemLayout = itemView.findViewById<View>(R.id.cl_creator_wallpager_item) as ConstraintLayout
            val shadeTop = itemView.findViewById<View>(R.id.creator_wallpager_shade_top)
            val shadeBottom = itemView.findViewById<View>(R.id.creator_wallpager_shade_bottom)
            val ivWallPager = itemView.findViewById<View>(R.id.iv_creator_wallpager) as ShapeableImageView
            val ivWallPagerVip = itemView.findViewById<View>(R.id.iv_creator_wallpager_vip) as ImageView
            val ivWallPagerLove = itemView.findViewById<View>(R.id.iv_creator_wallpager_love) as ImageView
            val tvWallPagerLove = itemView.findViewById<View>(R.id.tv_wallpager_love_count) as TextView
            val tvWallPagerTitle = itemView.findViewById<View>(R.id.tv_wallpager_title) as TextView
            val bundle = Bundle()
            bundle.putString("picture_id", itemInfo.id.toString())
            bundle.putString("location", position.toString())
            // A kind of 1 selects one event id, and any other kind, including 0, selects the
            // other; the click handler below splits on kind the same way.
            if (1 == itemInfo.kind) {
                StatHelper.sendEvent(context, "100243", bundle)
            } else {
                StatHelper.sendEvent(context, "100241", bundle)
            }
            // The listener is replaced on every bind, so it always refers to the item and position
            // of the latest bind.
            clItemLayout.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    val clickBundle = Bundle()
                    clickBundle.putString("picture_id", itemInfo.id.toString())
                    clickBundle.putString("location", position.toString())
                    if (1 == itemInfo.kind) {
                        StatHelper.sendEvent(context, "100244", bundle)
                    } else {
                        StatHelper.sendEvent(context, "100242", bundle)
                    }
                    mListener.onItemClick(itemInfo, position)
                }
            })
            // Half the screen width minus the 12dp outer and 6dp inner insets; for example, a
            // 1080px screen at density 3 gives 540 - 36 - 18 = 486px.
            val devWidth = DensityUtils.screenWidth(context) / 2 - DensityUtils.dp(12f) - DensityUtils.dp(6f)
            shadeTop.layoutParams.width = devWidth
            shadeBottom.layoutParams.width = devWidth
            ivWallPager.layoutParams.width = devWidth
            // Height is the width times 1.7777778, truncated to Int, so 486px wide gives 864px
            // tall.
            ivWallPager.layoutParams.height = (devWidth * 1.7777778f).toInt()
            // The same default drawable is shown while the image loads and if the load fails.
            Glide.with(context).load(itemInfo.imgUrl).placeholder(R.drawable.wall_pager_default_bg)
                .error(R.drawable.wall_pager_default_bg).into(ivWallPager)
            // A priceType of 1 hides the badge, and INVISIBLE keeps its space so the card does not
            // shift; any other value shows the badge.
            if (itemInfo.priceType == 1) {
                ivWallPagerVip.visibility = View.INVISIBLE
            } else {
                ivWallPagerVip.visibility = View.VISIBLE
                ivWallPagerVip.setImageResource(R.drawable.user_vip_card_badge)
            }
            tvWallPagerTitle.text = itemInfo.title
            // Zero or negative counts hide both the heart icon and the number, again keeping their
            // space.
            if (itemInfo.loveCount > 0) {
                ivWallPagerLove.visibility = View.VISIBLE
                tvWallPagerLove.visibility = View.VISIBLE
                tvWallPagerLove.text = itemInfo.loveCount.toString()
            } else {
                ivWallPagerLove.visibility = View.INVISIBLE
                tvWallPagerLove.visibility = View.INVISIBLE
            }
        }
    }
}
