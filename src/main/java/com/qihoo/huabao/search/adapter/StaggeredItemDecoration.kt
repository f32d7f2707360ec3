/*
 * Spaces the items of a two-column StaggeredGridLayoutManager list. getItemOffsets gives each
 * half-span item a top gap and side gaps chosen by its column. Full-span items and views without
 * staggered layout params keep the zero offsets set by super.
 */
package com.qihoo.huabao.search.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.DensityUtils

/**
 * 交错网格布局的条目间距
 */
class StaggeredItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (layoutParams.isFullSpan) {
                return
            }
            val viewLp = view.layoutParams as RecyclerView.LayoutParams
            val pos = viewLp.viewLayoutPosition
            // Positions 0 and 1 form the first row of two columns, so they get the smaller 8dp top
            // gap, and every later item gets 12dp.
            if (pos == 0 || pos == 1) {
                outRect.top = DensityUtils.dp(8f)
            } else {
                outRect.top = DensityUtils.dp(12f)
            }
            // The left column gets 12dp outside and 6dp inside, and the other column mirrors this,
            // so the 12dp gutter between columns equals the outer margins.
            if (layoutParams.spanIndex == 0) {
                outRect.left = DensityUtils.dp(12f)
                outRect.right = DensityUtils.dp(6f)
            } else {
                outRect.left = DensityUtils.dp(6f)
                outRect.right = DensityUtils.dp(12f)
            }
        }
    }
}
