/*
 * Shows a list of FirstCategory tags in a RecyclerView, inflating one adapter_tag_item view per
 * row and styling each row from its title and position. selectedPosition is fixed at construction,
 * so changing the highlighted row means building a new adapter. Taps go to whichever
 * OnItemClickListener was set last, with the tag and its adapter position.
 */
package com.qihoo.huabao.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.bean.FirstCategory
import com.qihoo.huabao.home.R

class AllTagAdapter(
    val context: Context,
    private val selectedPosition:Int,
    private var tagsInfo :List<FirstCategory>
) : RecyclerView.Adapter<AllTagAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(itemInfo: FirstCategory, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener){
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions outside tagsInfo are skipped, and the holder is left showing what it last
        // showed.
        if (position < 0 || position >= tagsInfo.size) {
            return
        }
        convertView(holder, tagsInfo[position], position)
    }

    @SuppressLint("ResourceAsColor")
    private fun convertView(holder: ViewHolder, itemInfo: FirstCategory, position: Int) {
        //点击事件
        holder.item.setOnClickListener {
            // The listener is read when the tap happens, not when the row is bound, so one set
            // after binding still gets taps; with none set the tap does nothing.
            itemClickListener?.onItemClick(itemInfo, position)
        }

        //初始值 文本
        val title = itemInfo.title
        // For a null or empty title, neither the text nor its size is set here.
        if (title != null) {
            if (title.isNotEmpty()){
                holder.textView.text = title
                // Titles of three or more characters drop to 12sp: a 4-character title gets 12f,
                // and a 2-character one gets 14f.
                if (title.length >= 3){
                    holder.textView.setTextSize(12f)
                }else{
                    holder.textView.setTextSize(14f)
                }
            }
        }

        //设置选中状态UI变化
        if (selectedPosition == position){
            // Both branches set the colour, typeface and background, so a recycled holder never
            // keeps the selected style from another row.
            holder.textView.setTextColor(Color.parseColor("#FF3049"))
            holder.textView.typeface = Typeface.DEFAULT_BOLD//粗体 默认不加粗
            holder.textView.setBackgroundResource(R.drawable.text_tag_selected_bg)
        }else{
            holder.textView.setTextColor(Color.parseColor("#E6000000"))
            holder.textView.typeface = Typeface.DEFAULT
            holder.textView.setBackgroundResource(R.drawable.text_tag_normal_bg)
        }
    }

    override fun getItemCount(): Int {
        return tagsInfo.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_tag_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.cl_tag_item_bg)
        val textView: TextView = itemView.findViewById(R.id.tv_item_tag)
    }
}
