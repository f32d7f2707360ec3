/*
 * Receives a long press on a list item and returns a boolean result.
 */
package app.adapter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * RecyclerView 的 item 长按事件监听器
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
