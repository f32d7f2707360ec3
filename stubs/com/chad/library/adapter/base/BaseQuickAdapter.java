// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry serves. The
// app names it only as the adapter type its item listeners receive.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseQuickAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
