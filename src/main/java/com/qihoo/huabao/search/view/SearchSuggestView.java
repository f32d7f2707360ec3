/*
 * Shows up to 10 search suggestions in a two-column grid that does not scroll on its own, and
 * forwards a tapped suggestion to the registered listener. setSuggestions refills the same list
 * the adapter was built with and then notifies the adapter to redraw.
 */
package com.qihoo.huabao.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.huabao.search.R;
import com.qihoo.huabao.search.adapter.SuggestViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestView extends ConstraintLayout {

    public RecyclerView recyclerView;
    public SuggestViewAdapter adapter;
    public List<String> items = new ArrayList<>();
    public SuggestListener listener;
    public Context context;

    public SearchSuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_suggest, this);

        this.recyclerView = findViewById(R.id.rv_suggest_list);
        // The adapter receives this same items list, so setSuggestions changes it in place and
        // only needs to notify.
        adapter = new SuggestViewAdapter(context, items);

        adapter.setOnItemClickListener(this::onItemClick);

        // The grid does not scroll by itself; the page holds it at its full height.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * The position argument is unused; only the tapped text is passed on, and taps are dropped
     * while no listener is set.
     */
    private void onItemClick(String s, int i) {
        if (listener != null) listener.search(s);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSuggestions(List<String> data) {
        // Cleared first, so an empty data list leaves the grid empty; with 15 suggestions only the
        // first 10 are added.
        this.items.clear();
        List<String> sublist = data;
        // Only the first 10 suggestions are kept. The adapter is notified afterwards.
        if (data.size() > 10) {
            sublist = data.subList(0, 10);
        }
        this.items.addAll(sublist);
        adapter.notifyDataSetChanged();
    }

    public interface SuggestListener {
        void search(String word);
    }

    public void setObserver(SuggestListener listener) {
        this.listener = listener;
    }

}
