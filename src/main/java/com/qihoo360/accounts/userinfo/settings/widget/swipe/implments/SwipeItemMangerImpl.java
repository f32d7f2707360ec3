/*
 * Tracks open rows in two ways: mOpenPositions holds the positions recorded as open, which outlive
 * view recycling, and mShownLayouts holds every SwipeLayout bound so far. A Listener kept in each
 * layout's tag turns the layout's opening and closing into updates of the positions; openItem and
 * closeItem change only the record and ask the adapter to redraw, so that bind applies it.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.implments;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeAdapterInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.interfaces.SwipeItemMangerInterface;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a swipe list's open rows by position; in Single mode opening a row closes the others.
 * Rows are bound to their position each time the list shows them.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();
    private Attributes.Mode mMode = Attributes.Mode.Single;

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /** Binds a row view to its position: the row's swipe layout opens or closes as recorded. */
    public void bind(View view, final int position) {
        View found = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        final SwipeLayout layout = (SwipeLayout) found;
        Object old = layout.getTag();
        // One listener per layout, kept in its tag, so a recycled row is not given another
        // listener each time it is bound.
        if (!(old instanceof Listener)) {
            Listener listener = new Listener();
            layout.addSwipeListener(listener);
            layout.setTag(listener);
            old = listener;
        }
        ((Listener) old).position = position;
        mShownLayouts.add(layout);
        if (mOpenPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    private class Listener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            // closeAllExcept runs first, and each closing layout's onClose drops its own position;
            // clear then drops positions whose rows are not shown.
            if (mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // Iterates over a copy, so a close callback that changes the set does not break the loop.
        for (SwipeLayout s : new ArrayList<>(mShownLayouts)) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout s : new ArrayList<>(mShownLayouts)) {
            s.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        // A copy, in no particular order, since the positions are held in a HashSet.
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        // Reads each layout's own state, which can differ from getOpenItems for positions that are
        // not shown.
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout s : mShownLayouts) {
            if (s.isOpen()) {
                open.add(s);
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // Changing mode drops both records; layouts are added again as they are bound.
        mOpenPositions.clear();
        mShownLayouts.clear();
    }
}
