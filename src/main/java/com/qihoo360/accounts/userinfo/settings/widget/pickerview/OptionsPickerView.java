/*
 * Drives the wheels of a picker layout found by id: options1 and options2 are the two option
 * wheels, and options3 is hidden. setPicker must run before setSelectOptions or any scroll of the
 * first wheel, since showSecond reads the second-level lists it stores; onSubmitClicked reads the
 * wheels' current rows.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;

import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.WheelView;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.adapter.ArrayWheelAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener.OnItemSelectedListener;

import java.util.List;

/**
 * Two linked wheels: the second shows the options under the first's choice (a province's cities);
 * submitting hands both indexes to the select listener (the third is always 0).
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private final WheelView mFirst;
    private final WheelView mSecond;
    private List<List<T>> mSecondItems;

    OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mFirst = (WheelView) builder.mLayout.findViewById(R.id.options1);
        mSecond = (WheelView) builder.mLayout.findViewById(R.id.options2);
        builder.mLayout.findViewById(R.id.options3).setVisibility(View.GONE);
        mFirst.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The second wheel's row is read before showSecond swaps its adapter, so the same
                // index is kept wherever the new list is long enough.
                showSecond(index, mSecond.getCurrentItem());
            }
        });
    }

    public void setPicker(List<T> first, List<? extends List<T>> second) {
        mSecondItems = (List<List<T>>) second;
        mFirst.setAdapter(new ArrayWheelAdapter<>(first));
        showSecond(0, 0);
    }

    private void showSecond(int first, int second) {
        List<T> items = mSecondItems.get(first);
        mSecond.setAdapter(new ArrayWheelAdapter<>(items));
        // Clamps the kept index into the new list: index 7 with a list of 3 becomes 2, and an
        // empty list gives max(0, -1) = 0.
        mSecond.setCurrentItem(Math.max(0, Math.min(second, items.size() - 1)));
    }

    public void setSelectOptions(int first, int second) {
        mFirst.setCurrentItem(first);
        showSecond(first, second);
    }

    public void onSubmitClicked() {
        if (mBuilder.mSelectListener != null) {
            mBuilder.mSelectListener.onOptionsSelect(mFirst.getCurrentItem(), mSecond.getCurrentItem(), 0);
        }
    }
}
