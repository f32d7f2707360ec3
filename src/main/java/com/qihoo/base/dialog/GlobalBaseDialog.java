package com.qihoo.base.dialog;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/** The base of the dialogs that any activity may show, such as the account dialogs. */
public class GlobalBaseDialog extends Dialog {

    /**
     * Weak reference: get() may return null once the activity is gone, so check it before use.
     */
    public WeakReference<FragmentActivity> activity;

    public GlobalBaseDialog(FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = new WeakReference<>(activity);
    }
}
