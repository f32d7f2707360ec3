/*
 * Spaces out items of a staggered grid: 12dp above each item; span 0 gets 12dp on the left and 6dp
 * on the right, and every other span gets the reverse. Two neighbouring columns therefore meet
 * with 12dp between them.
 */
package com.qihoo.huabao.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.DensityUtils

class StaggeredItemDecoration :RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Full-span items, and views whose params are not staggered-grid params, keep the zero
            // offsets set by super.
            if (layoutParams.isFullSpan) {
                return
            }
            outRect.top = DensityUtils.dp2Px(12f)
            if (layoutParams.spanIndex == 0) {
                outRect.left = DensityUtils.dp2Px(12f)
                outRect.right = DensityUtils.dp2Px(6f)
            } else {
                outRect.left = DensityUtils.dp2Px(6f)
                outRect.right = DensityUtils.dp2Px(12f)
            }
        }
    }
}
