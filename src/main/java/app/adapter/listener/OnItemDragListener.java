/*
 * Callbacks for one item drag: a start at a position, moves between source and target positions,
 * and an end.
 */
package app.adapter.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * item拖动事件回调接口
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position);
}
