/*
 * Binds searched creator rows in a load-more list, each showing avatar, name, like, work and fan
 * counts and a follow button. Row taps and follow-button taps are passed out to the two listener
 * interfaces with the item and its adapter position. The adapter never changes follow state
 * itself; it only draws isFollow as it is given, so a caller must update the item and rebind it to
 * show a change.
 */
package com.qihoo.huabao.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qihoo.common.interfaces.bean.SearchAuthorInfo
import com.qihoo.huabao.search.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import ui.activity.BaseActivity

import java.math.RoundingMode
import java.text.DecimalFormat

class SearchCreatorAdapter(
    val mContext: BaseActivity,
    val itemClickListener: OnItemClickListener,
    val attentionListener: IAttentionChangeListener
) : LoadMoreAdapter<SearchAuthorInfo>(mContext) {

    /**
     * Every row uses the creator layout, since getItemViewType always returns 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<*> {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_search_creator_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    // Numbers from 10000 on are shown in units of ten thousand, e.g. "1.5w"
    private fun changeNum2String(number: Int): String {
        return if (number <= 0) {
            "0"
        } else if (number < 10000) {
            number.toString()
        } else {
            val format = DecimalFormat("#.0")
            format.roundingMode = RoundingMode.DOWN
            format.format(number.toDouble() / 10000) + "w"
        }
    }

    /**
     * Only forwards the item and position to attentionListener; the follow state and the button
     * text stay as they are until the row is bound again.
     */
    private fun updateAttentionState(itemInfo: SearchAuthorInfo, position: Int, attentionText: TextView) {
        attentionListener.onAttentionChange(itemInfo, position)
    }

    inner class ViewHolder(itemView: View) : LoadMoreViewHolder<SearchAuthorInfo>(itemView) {

        @SuppressLint("CheckResult", "UseCompatLoadingForDrawables", "SetTextI18n")
        override fun onSetData(itemInfo: SearchAuthorInfo, position: Int) {
            val creatorItem = itemView.findViewById<ConstraintLayout>(R.id.cl_creator_item)
            val avatar = itemView.findViewById<ImageView>(R.id.iv_creator_avatar)
            val name = itemView.findViewById<TextView>(R.id.tv_creator_name)
            val love = itemView.findViewById<TextView>(R.id.tv_creator_love)
            val work = itemView.findViewById<TextView>(R.id.tv_creator_work)
            val fans = itemView.findViewById<TextView>(R.id.tv_creator_fans)
            val isAttention = itemView.findViewById<TextView>(R.id.tv_creator_attention)
            creatorItem.setOnClickListener {
                itemClickListener.onItemClick(itemInfo, position)
            }
            isAttention.setOnClickListener {
                updateAttentionState(itemInfo, position, isAttention)
            }
            // The default head image is shown while the avatar loads and also when it fails; the
            // loaded image is cropped to a circle.
            Glide.with(mContext).load(itemInfo.headImgUrl)
                .placeholder(R.drawable.user_head_normal)
                .error(R.drawable.user_head_normal)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(avatar)
            name.text = itemInfo.nickName
            love.text = "获赞：" + changeNum2String(itemInfo.loveNum)
            work.text = "作品：" + changeNum2String(itemInfo.matNum)
            fans.text = "粉丝：" + changeNum2String(itemInfo.fansNum)
            // Only 1 counts as followed. Both branches set the text, color and background, so a
            // reused view never keeps the previous row's style.
            if (itemInfo.isFollow == 1) {
                isAttention.text = "已关注"
                isAttention.setTextColor(mContext.resources.getColor(R.color.tag_popup_bg))
                isAttention.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
            } else {
                isAttention.text = "关注"
                isAttention.setTextColor(mContext.resources.getColor(R.color.white))
                isAttention.background = mContext.resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
            }
        }
    }

    /**
     * Receives taps on a whole creator row.
     */
    interface OnItemClickListener {
        fun onItemClick(itemData: SearchAuthorInfo, position: Int)
    }

    /**
     * Receives follow-button taps and is expected to change the follow state.
     */
    interface IAttentionChangeListener {
        fun onAttentionChange(info: SearchAuthorInfo, position: Int)
    }
}
