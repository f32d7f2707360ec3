/*
 * Shows a list of WallPaperInfo as cards in a RecyclerView, one adapter_wall_paper_item view per
 * entry. Each bind fills the wallpaper image from imgUrl, the title, the VIP badge and the love
 * count. When showAuthor is true it also fills the author's head image and nickname. showAuthor
 * and the list are fixed at construction. Taps go to the most recently set OnItemClickListener
 * with the item and its bind-time position.
 */
package com.qihoo.huabao.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.common.interfaces.bean.WallPaperInfo
import com.qihoo.huabao.home.R
import d.d.a.c_2
import d.d.a.n.m.d.x
import d.d.a.r.e_2

class WallPaperAdapter(
    val context: Context,
    val showAuthor: Boolean,
    private var wallPaperInfo :List<WallPaperInfo>
) : RecyclerView.Adapter<WallPaperAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(itemData: WallPaperInfo, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener:OnItemClickListener){
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Out-of-range positions are skipped, leaving the holder's views as they were.
        if (position < 0 || position >= wallPaperInfo.size) {
            return
        }
        convertView(holder, wallPaperInfo[position], position)
    }

    @SuppressLint("ResourceAsColor")
    private fun convertView(vh: ViewHolder, itemData: WallPaperInfo, position: Int) {
        // 点击事件
        vh.rootView.setOnClickListener {
            // The listener is looked up at tap time; if none is set, the tap is ignored.
            itemClickListener?.onItemClick(itemData, position)
        }

        //壁纸图片
        c_2.u(context)
            .t(itemData.imgUrl) //圆角
            .X(R.drawable.wall_pager_default_bg)
            .i(R.drawable.wall_pager_default_bg)
            .a(e_2.n0(x(16)))
            .y0(vh.wallPagerImg)

        //作者头像
        if (showAuthor) {
            //显示作者信息
            vh.authorName.visibility = View.VISIBLE
            vh.authorImg.visibility = View.VISIBLE
            // The author views are made visible again here because the else branch hides them and
            // holders are reused between rows.
            c_2.u(context)
                .t(itemData.author.headImgUrl)
                .c()
                .y0(vh.authorImg)
            vh.authorName.text = itemData.author.nickName
        } else {
            //不显示作者信息
            vh.authorName.visibility = View.GONE
            // GONE rather than INVISIBLE, so the hidden author views take up no layout space.
            vh.authorImg.visibility = View.GONE
        }

        //个人vip标志
        vh.vip.setImageResource(R.drawable.user_vip_card_badge)

        //壁纸名称
        vh.wallPagerTitle.text = itemData.title

        //点赞
        if (itemData.loveCount > 0) {
            // Only a strictly positive loveCount shows the heart and the number: 12 shows "12",
            // while 0 or a negative count hides both.
            vh.loveImg.visibility = View.VISIBLE
            vh.loveCount.visibility = View.VISIBLE
            vh.loveCount.text = itemData.loveCount.toString()
        } else {
            // Hiding both views in this branch keeps a recycled card from showing the previous
            // item's count.
            vh.loveImg.visibility = View.GONE
            vh.loveCount.visibility = View.GONE
        }


    }

    override fun getItemCount(): Int {
        return wallPaperInfo.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_wall_paper_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and then reused on every bind.
         */
        val rootView: ConstraintLayout = itemView.findViewById(R.id.cl_wall_pager_item)
        val wallPagerImg: ImageView = itemView.findViewById(R.id.iv_wall_pager)
        val authorImg: ImageView = itemView.findViewById(R.id.iv_wall_pager_author_head)
        val authorName: TextView = itemView.findViewById(R.id.tv_wall_pager_author_name)
        val vip: ImageView = itemView.findViewById(R.id.iv_wall_pager_vip)
        val wallPagerTitle: TextView = itemView.findViewById(R.id.tv_wall_pager_title)
        val loveImg: ImageView = itemView.findViewById(R.id.iv_wall_pager_love)
        val loveCount: TextView = itemView.findViewById(R.id.tv_wall_pager_love_count)
    }
}
