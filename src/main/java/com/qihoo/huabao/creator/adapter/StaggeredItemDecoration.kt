/*
 * Spaces items in a StaggeredGridLayoutManager: each non-full-span item gets 8dp above and 4dp on
 * each side, whatever its span index, so neighbouring columns sit 8dp apart. Full-span items and
 * items under other layout managers keep only what super.getItemOffsets set.
 */
package com.qihoo.huabao.creator.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.DensityUtils

class StaggeredItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (layoutParams.isFullSpan) {
                return
            }
            outRect.top = DensityUtils.dip2px(8f)
            when {
                layoutParams.spanIndex == 0 -> {
                    outRect.left = DensityUtils.dip2px(4f)
                    outRect.right = DensityUtils.dip2px(4f)
                }
                layoutParams.spanIndex == 1 -> {
                    outRect.left = DensityUtils.dip2px(4f)
                    outRect.right = DensityUtils.dip2px(4f)
                }
                else -> {
                    outRect.left = DensityUtils.dip2px(4f)
                    outRect.right = DensityUtils.dip2px(4f)
                }
            }
        }
    }
}
