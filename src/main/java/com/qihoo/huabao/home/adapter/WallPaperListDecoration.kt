/*
 * Spaces the grid cards apart. Every item gets delta px above it, items at even adapter positions
 * get delta on both sides, and odd ones get it only on the left.
 */
package com.qihoo.huabao.home.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtils

class WallPaperListDecoration(context: Context, space2Dp: Int) : RecyclerView.ItemDecoration() {
    val delta: Int = DensityUtils.dip2px(context, space2Dp)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = delta
        // NO_POSITION (-1) gives -1 here and matches neither branch, so such a view gets only the
        // top offset.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = delta
            outRect.right = delta
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.left = delta
        }
    }
}
