/*
 * Receives a click on a list item, with its adapter, view and position.
 */
package app.adapter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * RecyclerView 的单击事件监听器
 */
public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
