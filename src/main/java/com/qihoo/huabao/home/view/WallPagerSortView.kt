/*
 * Shows a sort control: a tap on either the sort icon or the sort text opens a SortPopup anchored
 * at the icon. Choosing a sort that differs from the current one stores it, sets the title to the
 * new or complex label, and reports it to the listener.
 */
package com.qihoo.huabao.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.home.popup.SortPopup
import com.qihoo.common.interfaces.type.SortType
import com.qihoo.huabao.home.R

@SuppressLint("ViewConstructor")
class WallPagerSortView @JvmOverloads constructor(
    context: Context,
    var sortType: SortType,
    val listener: ISortChangeListener,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var mRootView: View
    private lateinit var tvTitle: TextView
    private lateinit var ivSort: ImageView
    private lateinit var tvSort: TextView
    init {
        initView()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.adapter_sort_layout, this)
        tvTitle = mRootView.findViewById(R.id.tv_sort_title)
        ivSort = mRootView.findViewById(R.id.iv_sort)
        tvSort = mRootView.findViewById(R.id.tv_sort)
        // Both views share this one handler, so onClick does not check which view was tapped.
        ivSort.setOnClickListener(this)
        tvSort.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // A fresh popup is built on each click.
        val showRightPopup = SortPopup(context)
        showRightPopup.setSortListener { position ->
            if (sortType.value != position.value) {
                sortType = position
                if (position == SortType.NEW) {
                    tvTitle.setText(R.string.sort_new)
                } else {
                    tvTitle.setText(R.string.sort_complex)
                }
                listener.onSortChanged(position)
            }
        }
        // The popup is anchored at the icon even when the text was tapped.
        showRightPopup.showAtAnchor(ivSort)
    }

    interface ISortChangeListener {
        fun onSortChanged(sortType: SortType)
    }
}
