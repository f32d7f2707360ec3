/*
 * Turns a gesture detector's taps and long presses over a RecyclerView into item callbacks. Each
 * handler finds the child view under the touch point, gets its ViewHolder and passes it to the
 * matching abstract method. If no RecyclerView is set, or no child lies under the point, it falls
 * back to the default listener behaviour.
 */
package app.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class Note:简单的手势监听
 *
 */
public abstract class RecyclerClickListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * May be null; both handlers then defer to the superclass.
     */
    public RecyclerView recyclerView;

    public RecyclerClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);


    @Override
    public void onLongPress(MotionEvent e) {
        if (recyclerView == null) {
            super.onLongPress(e);
        } else {
            final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                // A long press on empty space between or after items reaches the superclass
                // instead of this callback.
                onItemLongClick(vh);
            } else {
                super.onLongPress(e);
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (recyclerView == null) {
            return super.onSingleTapUp(e);
        } else {
            final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return super.onSingleTapUp(e);
            }
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            onItemClick(vh);
            // Returning true reports the tap as consumed; taps that miss every item return the
            // superclass result.
            return true;
        }
    }
}
