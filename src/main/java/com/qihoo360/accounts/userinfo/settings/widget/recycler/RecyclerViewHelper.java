/*
 * Wires a RecyclerView to an adapter through a builder, and keeps the adapter so callers can
 * refresh it after changing its rows.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets a RecyclerView up with its adapter in the given number of columns.
 */
public class RecyclerViewHelper {

    private final RecyclerView.Adapter<?> mAdapter;

    private RecyclerViewHelper(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    /**
     * Needed after RecyclerViewAdapter.clear or addItems, which do not notify on their own.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public static class Builder {
        private RecyclerView mRecyclerView;
        private RecyclerView.Adapter<?> mAdapter;
        /**
         * One column by default, which lays the rows out as a single vertical list.
         */
        private int mColumns = 1;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder setColumnsNum(int columns) {
            mColumns = columns;
            return this;
        }

        /**
         * setRecyclerView and setAdapter must be called first; the layout manager is a
         * GridLayoutManager with mColumns spans.
         */
        public RecyclerViewHelper build(Context context) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumns));
            mRecyclerView.setAdapter(mAdapter);
            return new RecyclerViewHelper(mAdapter);
        }
    }
}
