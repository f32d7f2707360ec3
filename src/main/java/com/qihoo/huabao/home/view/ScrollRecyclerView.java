package com.qihoo.huabao.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The wallpaper grid of a home list page.
 */
public class ScrollRecyclerView extends RecyclerView {
    /**
     * Only the XML constructor exists, so this view can only be inflated from a layout.
     */
    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
