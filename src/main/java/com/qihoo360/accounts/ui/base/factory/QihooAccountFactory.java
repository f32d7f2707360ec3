package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The account pages' inflater factory: a view whose tag has a helper (addHelper) is built and
 * restyled by that helper; every other view goes to the factory the inflater had before, and the
 * inflater builds it when that one doesn't.
 */
public class QihooAccountFactory implements LayoutInflater.Factory {

    private final LayoutInflater.Factory mOriginal;
    /**
     * Keyed by the tag exactly as the layout writes it; adding a name again replaces its helper.
     */
    private final Map<String, AbsQihooViewHelper> mHelpers = new HashMap<>();

    public QihooAccountFactory(LayoutInflater.Factory original) {
        mOriginal = original;
    }

    public void addHelper(String name, AbsQihooViewHelper helper) {
        mHelpers.put(name, helper);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        AbsQihooViewHelper helper = mHelpers.get(name);
        if (helper != null) {
            View v = helper.createView(context, attrs);
            // Every helper-built view is restyled before the inflater gets it.
            helper.updateView(v, context, attrs);
            return v;
        }
        // null lets the inflater build the view itself.
        return mOriginal != null ? mOriginal.onCreateView(name, context, attrs) : null;
    }
}
