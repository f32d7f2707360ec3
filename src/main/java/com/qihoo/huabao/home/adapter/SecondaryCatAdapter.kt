/*
 * Shows a list of tags as rows with a background image and a name, and marks one row as selected.
 * The selection lives in selectedPosition, which both a row click and updateSelectedPosition
 * change. Both then call notifyDataSetChanged, so every visible row binds again and shows or hides
 * its selected mark. A click on a row that is not selected also reports the tag and its position
 * to the registered listener.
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
import com.google.android.material.imageview.ShapeableImageView
import com.qihoo.huabao.home.R
import d.d.a.ImageLoader
import d.l.c.c.a.TagInfo
import d.l.o.DensityUtils

class SecondaryCatAdapter(val context: Context, private var selectedPosition: Int, private var tagsInfo: List<TagInfo>) :  RecyclerView.Adapter<SecondaryCatAdapter.ViewHolder>(){
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Binds a tag to the holder; long names get a smaller text size and
     * clicking an unselected item selects it and notifies the listener.
     */
    @SuppressLint("ResourceAsColor", "NotifyDataSetChanged")
    private fun convertView(holder: ViewHolder, info: TagInfo, position: Int) {
        // Only the row at position 0 gets a 12dp left margin, converted to pixels.
        if (position == 0) {
            val layoutParams = holder.root.layoutParams as RecyclerView.LayoutParams?
            layoutParams?.leftMargin = DensityUtils.dp2px(12f)
        }
        ImageLoader.with(context).load(info.imageUrl).into(holder.ivBg)
        holder.textView.text = info.name
        // A name of 6 or more characters drops to 10sp. For example, "Sunset" has 6 characters and
        // gets 10sp, while "Ocean" has 5 and gets 12sp.
        if (info.name.length >= 6) {
            holder.textView.textSize = 10f
        } else {
            holder.textView.textSize = 12f
        }
        // Both branches set the visibility because holders are recycled and could still hold the
        // last row's state.
        if (selectedPosition == position) {
            holder.ivSelected.visibility = View.VISIBLE
        } else {
            holder.ivSelected.visibility = View.GONE
        }
        // The lambda captures this bind's position and info. Clicking the row that is already
        // selected does nothing. The new selection is stored before the listener runs and before
        // all rows bind again.
        holder.root.setOnClickListener {
            if (selectedPosition != position) {
                selectedPosition = position
                if (itemClickListener != null) {
                    itemClickListener?.onItemClick(info, position)
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return tagsInfo.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Sets the selection without calling the listener. A position outside the list leaves no row
     * marked.
     */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binds only positions that fall inside the current tag list.
        if (position in tagsInfo.indices) {
            val subTagInfo = tagsInfo[position]
            convertView(holder, subTagInfo,position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_secondary_item, parent, false)
        return ViewHolder(view)
    }

   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the row views by id once for each holder, so binding only sets their values.
         */
        val root: ConstraintLayout = itemView.findViewById(R.id.cl_secondary_item)
        val ivBg: ShapeableImageView = itemView.findViewById(R.id.iv_secondary_bg)
        val textView: TextView = itemView.findViewById(R.id.tv_secondary_title)
        val ivSelected: ImageView = itemView.findViewById(R.id.iv_secondary_selected)
    }

    interface OnItemClickListener {
        /**
         * Called after selectedPosition has been updated to this position.
         */
        fun onItemClick(info: TagInfo, position: Int)
    }

}
