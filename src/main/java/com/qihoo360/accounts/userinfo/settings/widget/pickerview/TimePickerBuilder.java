/*
 * Holds the layout and listeners a TimePickerView reads; the view keeps this builder and reads the
 * change listener on each wheel change, so setting it after build still takes effect.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

/** Builds a {@link TimePickerView} on the wheels of a page's picker layout. */
public class TimePickerBuilder {

    final View mLayout;
    final OnTimeSelectListener mSelectListener;
    /**
     * Optional and may stay null; the view checks for null before calling it.
     */
    OnTimeSelectChangeListener mChangeListener;

    public TimePickerBuilder(View pickerLayout, OnTimeSelectListener listener) {
        mLayout = pickerLayout;
        mSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
