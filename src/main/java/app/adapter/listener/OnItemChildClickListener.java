package app.adapter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * RecyclerView 的 item 子项 View 点击事件监听器
 */
public interface OnItemChildClickListener {
    /**
     * view is the clicked child view inside the item, not the whole item view.
     */
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
