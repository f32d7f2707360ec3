/*
 * Turns a list of ItemInfo rows into RecyclerView rows: getItemViewType reads each row's type,
 * onCreateViewHolder inflates the layout registered for that type and builds the registered holder
 * class by reflection, and onBindViewHolder passes the row's data and position to the holder.
 * Types must be registered before rows of that type are shown.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of typed rows: each view type is registered with its layout and holder class, and each
 * row's holder binds the row's data.
 */
public class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {

    private final Context mContext;
    /**
     * Both arrays are keyed by view type; registering a type again replaces its layout and holder.
     */
    private final SparseArray<Integer> mLayouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> mHolders = new SparseArray<>();
    private final List<ItemInfo<T>> mItems = new ArrayList<>();

    public RecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerViewHolder(int viewType, int layoutId, Class<? extends RecyclerViewHolder> holderClass) {
        mLayouts.put(viewType, layoutId);
        mHolders.put(viewType, holderClass);
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * clear and addItems only change the list; the caller must then notify the RecyclerView, for
     * example through RecyclerViewHelper.notifyDataSetChanged.
     */
    public void addItems(List<ItemInfo<T>> items) {
        mItems.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayouts.get(viewType), parent, false);
        try {
            // The holder class needs a public constructor taking just a View; any reflection
            // failure is rethrown as IllegalStateException.
            RecyclerViewHolder<T> holder = mHolders.get(viewType).getConstructor(View.class).newInstance(view);
            holder.mAdapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder<T> holder, int position) {
        holder.setData(mItems.get(position).data, position);
    }
}
