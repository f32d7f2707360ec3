/*
 * Gives every non-full-span item in a staggered grid 8dp above it and 4dp on each side.
 * Neighbouring columns therefore sit 8dp apart, while the grid's outer edges get only 4dp. The
 * offsets do not depend on which span the item is in.
 */
package com.qihoo.huabao.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.DensityUtils

/**
 * 瀑布流间距
 */
class StaggeredMineItemDecoration :RecyclerView.ItemDecoration() {
    //outRect:要设置的偏移值，view:子item的view，parent:recyclerview对象，state:item状态的对象
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // super leaves outRect at zero, which is what full-span items and views without
        // staggered-grid params end up with.
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (layoutParams.isFullSpan) {//第一列占最后一列，全屏独占一行
                return
            }
            //上边距
            outRect.top = DensityUtils.dp2Px(8f)

            // Span 0, span 1 and any higher span all get 4dp left and right; for example, span 2
            // takes the else branch with the same values.
            when (layoutParams.spanIndex) {
                0 -> {
                    //左边第一列
                    outRect.left = DensityUtils.dp2Px(4f)
                    outRect.right= DensityUtils.dp2Px(4f)
                }
                1 -> {
                    //左边第二列
                    outRect.left = DensityUtils.dp2Px(4f)
                    outRect.right= DensityUtils.dp2Px(4f)
                }
                else -> {
                    //其余列
                    outRect.left = DensityUtils.dp2Px(4f)
                    outRect.right= DensityUtils.dp2Px(4f)
                }
            }
        }

    }
}
