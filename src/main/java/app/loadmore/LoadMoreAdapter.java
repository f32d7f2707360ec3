package app.loadmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged list: holds the rows loaded so far; LoadMoreHelper adds the footer after them.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<LoadMoreViewHolder<?>> {
    public final Context context;
    public final List<T> items = new ArrayList<>();

    public LoadMoreAdapter(Context context) {
        this.context = context;
    }

    /** A holder for a view made elsewhere (the footer), with nothing to bind. */
    public LoadMoreViewHolder<?> onCreateViewHolder(int viewType, View view) {
        // Used by LoadMoreWrapper for header and footer rows. Their holders keep the empty
        // onSetData and are never bound.
        return new LoadMoreViewHolder<>(view);
    }

    /**
     * Holders made by subclasses must accept T. position here already excludes the header rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(LoadMoreViewHolder<?> holder, int position) {
        ((LoadMoreViewHolder<T>) holder).onSetData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        // Redraws everything rather than the inserted range. The wrapper turns range inserts into
        // a full refresh anyway.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
