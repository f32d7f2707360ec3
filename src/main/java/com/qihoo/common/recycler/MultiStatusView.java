package com.qihoo.common.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.common.R;

/**
 * Shows a list page's content (its child views) or, in their place, a state: empty search, empty
 * list, network error (tap to retry) or loading.
 */
public class MultiStatusView extends FrameLayout {
    private View searchEmptyView;

    public MultiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves out the state view, so only the content is shown or hidden.
     */
    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != searchEmptyView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * Before any state has been shown, the state view does not exist yet.
     */
    public void showContent() {
        setContentVisibility(View.VISIBLE);
        if (searchEmptyView != null) {
            searchEmptyView.setVisibility(View.GONE);
        }
    }

    /** The empty state of a search, worded for creators or for wallpapers. */
    public void showSearchEmpty(boolean isCreator) {
        showState(isCreator ? R.string.search_empty_creator : R.string.search_empty_wallpaper, null);
    }

    public void showEmpty() {
        showState(R.string.list_empty, null);
    }

    /** The network error state; a tap on it calls retry. */
    public void showError(View.OnClickListener retry) {
        showState(R.string.click_ref, retry);
    }

    public void showLoading() {
        showState(R.string.list_loading, null);
    }

    private void showState(int text, View.OnClickListener onClick) {
        if (searchEmptyView == null) {
            // Inflated on first use and added as the last child, so it draws above the content.
            searchEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_search_empty, this, false);
            addView(searchEmptyView);
        }
        setContentVisibility(View.GONE);
        searchEmptyView.setVisibility(View.VISIBLE);
        // Set each time: a null listener clears the retry tap left by showError.
        searchEmptyView.setOnClickListener(onClick);
        // setOnClickListener makes the view clickable even for null, so set it back. Then only the
        // error state takes taps.
        searchEmptyView.setClickable(onClick != null);
        ((TextView) searchEmptyView.findViewById(R.id.search_empty_content)).setText(text);
    }
}
