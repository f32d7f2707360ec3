/*
 * Shows a list of strings in a load-more list, one text row per string. onCreateViewHolder
 * inflates adapter_award_list_item for each row and wraps it in ViewHolder, whose onSetData writes
 * the string into the row's content TextView.
 */
package com.qihoo.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreViewHolder
import com.qihoo.common.R

class AwardListAdapter(context: Context): LoadMoreAdapter<String>(context) {

    /**
     * Returning 0 for every position gives a single row type, so all rows come from the same
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder<*> {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_award_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onCreateViewHolder(viewType: Int, view: View): LoadMoreViewHolder<*> {
        return super.onCreateViewHolder(viewType, view)
    }

    inner class ViewHolder(itemView: View): LoadMoreViewHolder<String>(itemView) {

        @SuppressLint("CheckResult", "UseCompatLoadingForDrawables")
        override fun onSetData(itemInfo: String
                               , position: Int) {
            val contentTV = itemView.findViewById<TextView>(R.id.content)
            contentTV.text = itemInfo
        }
    }
}
