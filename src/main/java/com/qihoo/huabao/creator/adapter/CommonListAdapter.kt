/*
 * Binds a list of FansInfoBean rows in one of two modes chosen by the paper string. With "fans",
 * each row shows a follower's nickname and round avatar, and the follow button is hidden. Any
 * other value shows followed creators, with a follow/followed toggle and a row tap that opens the
 * creator page. The toggle writes the new attention flag into the row bean and then calls
 * notifyDataSetChanged, so the next bind redraws from that flag. Unfollowing goes through
 * CancelAttentionDialog and following through WallPaperRepository.getAttentionCreator, and each
 * reports back by callback.
 */
package com.qihoo.huabao.creator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import app.stats.StatHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.qihoo.common.data.repository.WallPaperRepository
import com.qihoo.common.interfaces.bean.CreatorFansListInfo
import com.qihoo.huabao.creator.R
import com.qihoo.huabao.creator.dialog.CancelAttentionDialog
import ui.activity.BaseActivity

/**
 * The activity is kept apart from context: CancelAttentionDialog and StatHelper receive the
 * BaseActivity, while Glide and string lookups use the adapter's context.
 */
class CommonListAdapter(activity: BaseActivity, context: Context, paper: String) :
    LoadMoreAdapter<CreatorFansListInfo.FansInfoBean>(
        context
    ) {
    /**
     * Compared against "fans" on every bind; any other value selects the followed-creators mode.
     */
    private var mPaper: String = paper
    private val mContext: BaseActivity = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<*> {
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_common_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    /**
     * There is only one row layout, so every position reports view type 0 and the viewType
     * argument goes unused.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    @SuppressLint("CheckResult")
    inner class ViewHolder(itemView: View) : LoadMoreViewHolder<CreatorFansListInfo.FansInfoBean>(itemView) {

        override fun onSetData(itemInfo: CreatorFansListInfo.FansInfoBean, position: Int) {
            val iconIV: ImageView = itemView.findViewById(R.id.iv_funs_avatar)
            val nameTV: TextView = itemView.findViewById(R.id.tv_funs_name)
            val attentionTV: TextView = itemView.findViewById(R.id.tv_funs_attention)
            // In fans mode no click listeners are set, and the bean's nickname and image fields
            // are read instead of the attention* fields.
            if (mPaper == "fans") {//粉丝
                attentionTV.visibility = View.GONE
                nameTV.text = itemInfo.nickname
                Glide.with(context).load(itemInfo.image)
                    .placeholder(R.drawable.user_head_normal)
                    .error(R.drawable.user_head_normal)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(iconIV)
            } else {
                // Opens the route by path with the bean id as the int extra "creator_id"; the
                // lambda captures this bind's itemInfo.
                itemView.setOnClickListener {
                    ARouter.getInstance().build("/creator/CreatorActivity")
                        .withInt("creator_id", itemInfo.id)
                        .navigation()
                }
                attentionTV.visibility = View.VISIBLE
                // Followed rows get tag_popup_bg text on a transparent background, and unfollowed
                // rows get white text on the bg_raduis_16_ff3049 drawable. The callbacks below
                // repeat these two styles.
                if (itemInfo.attention) {
                    attentionTV.setTextColor(mContext.resources.getColor(R.color.tag_popup_bg))
                    attentionTV.text = context.resources.getString(R.string.already_attention)
                    attentionTV.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
                } else {
                    attentionTV.setTextColor(mContext.resources.getColor(R.color.white))
                    attentionTV.text = context.resources.getString(R.string.attention)
                    attentionTV.background = mContext.resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
                }
                nameTV.text = itemInfo.attentionNickName
                Glide.with(context).load(itemInfo.attentionHeadImage)
                    .placeholder(R.drawable.user_head_normal)
                    .error(R.drawable.user_head_normal)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(iconIV)
                // Every tap sends event 100111 with the creator id as a string under "creator";
                // the same bundle is reused for the later unfollow and follow events.
                attentionTV.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("creator", itemInfo.id.toString())
                    StatHelper.sendEvent(mContext, "100111", bundle)
                    if (itemInfo.attention) {
                        // Already following: the dialog gets the id, and its remove() callback is
                        // the only place the flag flips to false. The cancelAttention and
                        // thinkAgain callbacks only send stats.
                        CancelAttentionDialog(mContext, itemInfo.id, object : CancelAttentionDialog.IRemoveListener {
                            override fun remove() {
                                itemInfo.attention = false
                                attentionTV.setTextColor(mContext.resources.getColor(R.color.white))
                                attentionTV.text = context.resources.getString(R.string.attention)
                                attentionTV.background =
                                    mContext.resources.getDrawable(R.drawable.bg_raduis_16_ff3049)
                                // Restyles the tapped view at once, then rebinds all rows so the
                                // stored flag and the drawn state agree.
                                notifyDataSetChanged()
                            }

                            override fun cancelAttention() {
                                StatHelper.sendEvent(mContext, "100112", bundle)
                            }

                            override fun thinkAgain() {
                                StatHelper.sendEvent(mContext, "100113", null)
                            }
                        }).show()
                    } else {
                        StatHelper.sendEvent(mContext, "100114", bundle)
                        // Not following: the flag and style change only when the callback reports
                        // success. On failure nothing changes and msg is ignored.
                        WallPaperRepository.getAttentionCreator(
                            itemInfo.id, object :
                                WallPaperRepository.WallPaperCommonListListener {
                                override fun callback(success: Boolean, msg: String?) {
                                    if (success) {
                                        itemInfo.attention = true
                                        attentionTV.setTextColor(mContext.resources.getColor(R.color.tag_popup_bg))
                                        attentionTV.text = context.resources.getString(R.string.already_attention)
                                        attentionTV.setBackgroundColor(
                                            mContext.resources.getColor(R.color.transparent)
                                        )
                                        notifyDataSetChanged()
                                    }
                                }

                            })
                    }
                }
            }

        }

    }
}
