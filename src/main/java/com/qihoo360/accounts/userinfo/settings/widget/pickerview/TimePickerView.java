/*
 * Keeps the year, month and day wheels of a picker layout consistent: any wheel change rebuilds
 * the day wheel for the chosen month before the date is read. Rows map to values by offset: year
 * row = year − START_YEAR, month row = Calendar.MONTH, day row = day − 1.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.ISelectTimeCallback;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.WheelView;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.adapter.ArrayWheelAdapter;
import com.qihoo360.accounts.userinfo.settings.widget.wheelview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date on three wheels (year from 1900 to this year, month, day of that month); each change
 * reports the new date, submitting hands it to the select listener.
 */
public class TimePickerView implements ISelectTimeCallback {

    private static final int START_YEAR = 1900;

    private final TimePickerBuilder mBuilder;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;

    TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
        mYear = (WheelView) builder.mLayout.findViewById(R.id.options1);
        mMonth = (WheelView) builder.mLayout.findViewById(R.id.options2);
        mDay = (WheelView) builder.mLayout.findViewById(R.id.options3);
        // Years run from START_YEAR through the current year inclusive; only the month and day
        // wheels wrap around.
        mYear.setAdapter(new ArrayWheelAdapter<>(range(START_YEAR, Calendar.getInstance().get(Calendar.YEAR))));
        // Rows show 1 to 12 while their index matches Calendar's zero-based MONTH, so row 0 is
        // January.
        mMonth.setAdapter(new ArrayWheelAdapter<>(range(1, 12)));
        mMonth.setCyclic(true);
        mDay.setCyclic(true);
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onTimeSelectChanged();
            }
        };
        mYear.setOnItemSelectedListener(listener);
        mMonth.setOnItemSelectedListener(listener);
        mDay.setOnItemSelectedListener(listener);
        setDate(Calendar.getInstance());
    }

    /**
     * Both ends are inclusive: range(1, 12) has 12 items, and from greater than to gives an empty
     * list.
     */
    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    public void setDate(Calendar date) {
        mYear.setCurrentItem(date.get(Calendar.YEAR) - START_YEAR);
        mMonth.setCurrentItem(date.get(Calendar.MONTH));
        updateDays(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** The day wheel holds the days of the chosen month; a day past its end becomes the last. */
    private void updateDays(int dayIndex) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time's fields, and day 1 keeps a short month from rolling
        // into the next before its length is read.
        c.clear();
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setAdapter(new ArrayWheelAdapter<>(range(1, days)));
        // Day index 30 (the 31st) in a 28-day month becomes min(30, 27) = 27, the 28th.
        mDay.setCurrentItem(Math.min(dayIndex, days - 1));
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Built from cleared fields, so the Date is local midnight of the chosen day.
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1);
        return c.getTime();
    }

    @Override
    public void onTimeSelectChanged() {
        // Runs first so a day past the new month's end is pulled back before the listener sees the
        // date; setCurrentItem does not fire the wheel's selected listener, so this does not loop.
        updateDays(mDay.getCurrentItem());
        if (mBuilder.mChangeListener != null) {
            mBuilder.mChangeListener.onTimeSelectChanged(getDate());
        }
    }

    public void onSubmitClicked() {
        if (mBuilder.mSelectListener != null) {
            mBuilder.mSelectListener.onTimeSelect(getDate());
        }
    }
}
