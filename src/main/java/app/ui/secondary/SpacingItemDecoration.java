/*
 * Item decoration that adds 12 dp of left spacing before the item at layout position 0 and leaves
 * the other items' offsets unchanged.
 */
package app.ui.secondary;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DimensionUtil;

/**
 * 给第一个元素左边距12dp
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = DimensionUtil.dpToPx(12.0F);
        }
    }
}
