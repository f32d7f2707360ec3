package app.adapter.listener;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格布局项(GridItem)尺寸查询回调
 */
public interface SpanSizeLookup {
    /**
     * @param gridLayoutManager GridLayoutManager实例
     * @param viewType adapter的viewType
     * @param position item的位置
     * @return span size
     */
    int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
}
