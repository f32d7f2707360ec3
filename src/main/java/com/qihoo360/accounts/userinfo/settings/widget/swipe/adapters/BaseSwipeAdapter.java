/*
 * Adapts a BaseAdapter to swipe rows: getView reuses or creates the row, binds it to the item
 * manager and then lets the subclass fill it, and every open or close query and command goes to
 * the one SwipeItemMangerImpl it owns. The SwipeLayout id inside a row comes from
 * getSwipeLayoutResourceId, which this class does not define.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.implments.SwipeItemMangerImpl;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeAdapterInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeItemMangerInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.List;

/**
 * A list adapter whose rows swipe open: subclasses make a row (generateView) and fill it
 * (fillValues); the open rows are kept by a {@link SwipeItemMangerImpl}.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    private final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public void notifyDatasetChanged() {
        // Bridges the manager's notifyDatasetChanged to BaseAdapter's notifyDataSetChanged;
        // openItem and closeItem rely on it so that getView rebinds rows to their new state.
        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView is reused as it is, and generateView runs only when there is
        // none, so fillValues must set every value the row shows.
        if (v == null) {
            v = generateView(position, parent);
        }
        // Binding comes before fillValues, so the row's swipe layout already has its position and
        // open state when the subclass fills it.
        mItemManger.bind(v, position);
        fillValues(position, v);
        return v;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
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
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
