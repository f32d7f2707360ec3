package com.qihoo360.accounts.ui.tools;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A focus listener that hands each focus change on to the listeners added to it. */
public class QucOnFocusChangeListener implements View.OnFocusChangeListener {

    /**
     * Listeners are called in the order they were added. There is no removal, and one added twice
     * is called twice.
     */
    private final List<View.OnFocusChangeListener> mListeners = new ArrayList<>();

    public void addListener(View.OnFocusChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        for (View.OnFocusChangeListener listener : mListeners) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}
