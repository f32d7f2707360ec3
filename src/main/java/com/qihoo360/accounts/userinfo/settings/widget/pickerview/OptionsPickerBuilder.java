package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnOptionsSelectListener;

/** Builds an {@link OptionsPickerView} on the wheels of a page's picker layout. */
public class OptionsPickerBuilder {

    /**
     * Read by OptionsPickerView. A null listener makes submitting do nothing.
     */
    final View mLayout;
    final OnOptionsSelectListener mSelectListener;

    public OptionsPickerBuilder(View pickerLayout, OnOptionsSelectListener listener) {
        mLayout = pickerLayout;
        mSelectListener = listener;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
