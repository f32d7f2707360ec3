/*
 * Shows the user's wallpapers as a three-column grid in a load-more list, sizing each cover to the
 * wallpaper's aspect ratio. The delete flow runs through a short-lived undo dialog. Tapping the
 * delete icon opens the dialog and at once reports the delete to the listener. Tapping repeal in
 * the dialog reports an undo instead. Any other way of closing the dialog reports that the local
 * data should now be deleted.
 */
package com.qihoo.huabao.home.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.activity.BaseActivity
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.home.R
import com.qihoo.huabao.home.ui.mine.dialog.DeleteWallpaperToastDialog
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import app.util2.DensityUtils
import app.util2.SingleClickListener
import app.util2.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class MyWallPagerListAdapter(
    context: Context,
    private val tabPosition: Int,
    val mListener: OnItemClickListener
) : LoadMoreAdapter<WallPaperInfo>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<*> {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_wallpaper_item, parent, false))
    }

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    /**
     * Every row uses the same layout, so there is only one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /** 删除一条（调用方随后刷新列表） */
    fun remove(position: Int) {
        items.removeAt(position)
    }

    /** 在 position + offset 处插回一条（撤销删除） */
    fun addItem(position: Int, offset: Int, item: WallPaperInfo) {
        // The item goes back at index position + offset, e.g. position 3 with offset 1 puts it at
        // index 4.
        items.add(position + offset, item)
    }

    inner class ViewHolder(itemView: View) : LoadMoreViewHolder<WallPaperInfo>(itemView) {

        @SuppressLint("CheckResult")
        override fun onSetData(itemInfo: WallPaperInfo, position: Int) {
            val mMyWallpaperItem: ConstraintLayout = itemView.findViewById(R.id.cl_my_wallpager_item)
            val mMyWallpaperShadeBottom: View = itemView.findViewById(R.id.my_wallpager_shade_bottom)
            val mMyWallpaperCoverImage: ImageView = itemView.findViewById(R.id.iv_my_wallpager)
            val mMyWallpaperVipIcon: ImageView = itemView.findViewById(R.id.iv_my_wallpager_vip)
            val mMyWallpaperDeleteIcon: ImageView = itemView.findViewById(R.id.iv_my_wallpager_delete)

            // height / width taken from "WxH", 16:9 when the size is unknown
            val wh = StringUtils.split(itemInfo.videoSize, "x", 2)
            // Worked example: "1080x1920" splits into 1080 and 1920, giving 1920 / 1080 ≈ 1.78. An
            // empty size, fewer than two parts, or a non-numeric part falls back to 16 / 9, which
            // is also about 1.78.
            val bigSmallScale =
                if (!TextUtils.isEmpty(itemInfo.videoSize))
                    if (wh.size >= 2 && wh.all { it.toFloatOrNull() != null })
                        wh[1].toFloat() / wh[0].toFloat()
                    else 16f / 9f
                else 16f / 9f
            // The screen width less a 24 margin is split into three columns, then 8 is taken off
            // each. Example: a 1080-pixel screen where dip2px(24f) is 72 and dip2px(8f) is 24
            // gives (1080 - 72) / 3 - 24 = 312, and a 16:9 ratio then gives a height of 554.
            val itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(24f)) / 3 - DensityUtils.dip2px(8f)
            mMyWallpaperShadeBottom.layoutParams.width = itemWidth

            val itemLayoutParams = mMyWallpaperCoverImage.layoutParams
            itemLayoutParams.width = itemWidth
            itemLayoutParams.height = (itemWidth * bigSmallScale).toInt()

            mMyWallpaperItem.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    // The position is the one captured when this row was bound.
                    mListener.onItemClick(itemInfo, position)
                }
            })
            // Only the first tab gets the delete icon.
            if (tabPosition == 0) {
                mMyWallpaperDeleteIcon.visibility = View.VISIBLE
            } else {
                mMyWallpaperDeleteIcon.visibility = View.GONE
            }

            // A fresh dialog and flag are made on every bind. The repeal button sets the flag
            // before the dialog dismisses itself, so the dismiss listener can tell an undo apart
            // from a timeout, back press or outside touch.
            var repealDelete = false
            val dialog = DeleteWallpaperToastDialog(context as BaseActivity, object : DeleteWallpaperToastDialog.IDeleteWallpaperLisenter {
                override fun deleteWallpaper() {
                    repealDelete = true
                    mListener.onItemRepealDeleteClick(itemInfo, position)
                }
            })
            mMyWallpaperDeleteIcon.setOnClickListener {
                dialog.show()
                // The delete is reported as soon as the dialog opens, before the user has a chance
                // to undo it.
                mListener.onItemDeleteClick(itemInfo, position)
            }

            dialog.setOnDismissListener {
                // After an undo the flag is cleared and the local delete is skipped. Every other
                // dismissal commits it.
                if (repealDelete) {
                    repealDelete = false
                } else {
                    mListener.onDeleteLocalData()
                }
            }
            val options = RequestOptions().transform(RoundedCorners(DensityUtils.dip2px(8f)))
            // This second transform call sets the cover's final transformation: a center crop
            // followed by 8-dip rounded corners.
            options.transform(
                CenterCrop(), RoundedCorners(
                    DensityUtils.dip2px(8f)
                )
            )
            // The same default background is used both while loading and when loading fails.
            Glide.with(context).load(itemInfo.imgUrl).placeholder(R.drawable.wall_pager_default_bg)
                .error(R.drawable.wall_pager_default_bg).apply(
                    options
                )
                .into(mMyWallpaperCoverImage)
            if (itemInfo.priceType == 1) {
                // For priceType 1 the badge is hidden with INVISIBLE, so it keeps its space. Any
                // other priceType shows the VIP badge.
                mMyWallpaperVipIcon.visibility = View.INVISIBLE
            } else {
                mMyWallpaperVipIcon.visibility = View.VISIBLE
                mMyWallpaperVipIcon.setImageResource(R.drawable.user_vip_card_badge)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(itemData: WallPaperInfo, position: Int)
        fun onItemDeleteClick(itemData: WallPaperInfo, position: Int)
        fun onItemRepealDeleteClick(itemData: WallPaperInfo, position: Int)
        fun onDeleteLocalData()
    }
}
