package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The account pages' inflater factory: it hands each view to the factory the inflater had before,
 * and lets the inflater build it when that one doesn't.
 */
public class QihooAccountFactory implements LayoutInflater.Factory {

    private final LayoutInflater.Factory mOriginal;

    public QihooAccountFactory(LayoutInflater.Factory original) {
        mOriginal = original;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return mOriginal != null ? mOriginal.onCreateView(name, context, attrs) : null;
    }
}
