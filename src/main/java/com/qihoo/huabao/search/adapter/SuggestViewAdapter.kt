/*
 * Shows a ranked list of suggestion strings in a RecyclerView. onCreateViewHolder inflates a row,
 * and onBindViewHolder passes the string at that position to convertView. convertView sets the
 * rank marker and the text and sends taps to the listener registered through
 * setOnItemClickListener. Ranks 1 to 3 use drawable badges, and lower ranks show their number as
 * text.
 */
package com.qihoo.huabao.search.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.huabao.search.R

class SuggestViewAdapter(val context: Context, private var tagsInfo: List<String>) : RecyclerView.Adapter<SuggestViewAdapter.ViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(itemData: String, position: Int)
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n", "UseCompatLoadingForDrawables")
    private fun convertView(viewHolder: ViewHolder, itemInfo: String, position: Int) {
        // With no listener registered, taps are ignored; the position passed is the one from the
        // bind.
        viewHolder.item.setOnClickListener {
            itemClickListener?.onItemClick(itemInfo, position)
        }
        // The text is cleared on every bind because a recycled holder may still show an old rank
        // number under a top-three badge.
        viewHolder.indexView.text = ""
        when (position) {
            0 -> {
                viewHolder.indexView.background = context.resources.getDrawable(R.drawable.srchrec_rec1)
            }
            1 -> {
                viewHolder.indexView.background = context.resources.getDrawable(R.drawable.srchrec_rec2)
            }
            2 -> {
                viewHolder.indexView.background = context.resources.getDrawable(R.drawable.srchrec_rec3)
            }
            else -> {
                // Beyond the top three the badge is removed and the 1-based rank is shown, so
                // position 3 shows "4".
                viewHolder.indexView.background = null
                viewHolder.indexView.text = "${position + 1}"
            }
        }
        viewHolder.textView.text = itemInfo
    }

    override fun getItemCount(): Int {
        return tagsInfo.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions outside the list are skipped, which leaves the holder showing whatever it was
        // last bound to.
        if (position in tagsInfo.indices) {
            convertView(holder, tagsInfo[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_suggest_item, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.cl_tag_item_bg)
        val indexView: TextView = itemView.findViewById(R.id.tv_suggest_adapter_index)
        val textView: TextView = itemView.findViewById(R.id.tv_suggest_adapter_content)
    }
}
