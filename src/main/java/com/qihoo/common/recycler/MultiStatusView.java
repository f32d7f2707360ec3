package com.qihoo.common.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.common.R;

/**
 * Shows a list page's content (its child views) or, in their place, the empty-search state.
 */
public class MultiStatusView extends FrameLayout {
    private View searchEmptyView;

    public MultiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != searchEmptyView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void showContent() {
        setContentVisibility(View.VISIBLE);
        if (searchEmptyView != null) {
            searchEmptyView.setVisibility(View.GONE);
        }
    }

    /** The empty state of a search, worded for creators or for wallpapers. */
    public void showSearchEmpty(boolean isCreator) {
        if (searchEmptyView == null) {
            searchEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_search_empty, this, false);
            addView(searchEmptyView);
        }
        setContentVisibility(View.GONE);
        searchEmptyView.setVisibility(View.VISIBLE);
        ((TextView) searchEmptyView.findViewById(R.id.search_empty_content))
                .setText(isCreator ? R.string.search_empty_creator : R.string.search_empty_wallpaper);
    }
}
