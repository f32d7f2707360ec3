/*
 * Adds vertical gaps in a RecyclerView. Every item gets spacing below it, and the item at adapter
 * position 0 also gets spacing above it, so the top edge, the gaps between items and the bottom
 * edge are all equal.
 */
package app.home.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Applied in pixels, as item offsets are.
     */
    public int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
