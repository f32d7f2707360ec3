/*
 * A cursor-backed list adapter that adds swipe open/close tracking by forwarding every swipe call
 * to a single SwipeItemMangerImpl, which is built with this adapter. getView lets
 * SimpleCursorAdapter create or reuse the row and then hands that row and its position to the
 * manager's bind. Subclasses still supply getSwipeLayoutResourceId and notifyDatasetChanged from
 * SwipeAdapterInterface.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.implments.SwipeItemMangerImpl;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeAdapterInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeItemMangerInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.List;

/**
 * {@link SimpleCursorAdapter} that can manage its ListView items' swipe/close/1-item-open behavior.
 */
public abstract class SimpleCursorSwipeAdapter extends SimpleCursorAdapter implements SwipeItemMangerInterface,
        SwipeAdapterInterface {
    /**
     * There is one manager per adapter, and it is given this adapter. The open-item and mode state
     * lives only here, and every method below reads or changes it.
     */
    private SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public SimpleCursorSwipeAdapter(Context context, int layout, Cursor c, String[] from,
            int[] to) {
        super(context, layout, c, from, to);
    }

    /**
     * The flags are passed through to CursorAdapter, for example FLAG_REGISTER_CONTENT_OBSERVER.
     * The five-argument form above uses the deprecated SimpleCursorAdapter constructor.
     */
    public SimpleCursorSwipeAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
            int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bind has to run after super.getView, because only then is it known whether a recycled
        // convertView or a newly inflated row will be shown at this position.
        View v = super.getView(position, convertView, parent);
        mItemManger.bind(v, position);
        return v;
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

}
