package app.loadmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter of a paged list: holds the items, each page is appended with addItems. Headers and the
 * load-more footer are added around it by {@link LoadMoreWrapper}.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<LoadMoreViewHolder<?>> {
    protected final Context context;
    protected final List<T> items = new ArrayList<>();

    public LoadMoreAdapter(Context context) {
        this.context = context;
    }

    /** Holder for a view the list adds around the items (a header or the footer). */
    public LoadMoreViewHolder<?> onCreateViewHolder(int viewType, View view) {
        return new LoadMoreViewHolder<Object>(view) {
            @Override
            public void onSetData(Object itemInfo, int position) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(LoadMoreViewHolder<?> holder, int position) {
        ((LoadMoreViewHolder<T>) holder).onSetData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(Collection<? extends T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
