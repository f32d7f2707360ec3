/*
 * Shows a flat list of Country entries in which group entries serve as disabled header rows. Row
 * types, the section index and positions all come from walking that one list in order, and
 * setCountries swaps the list and refreshes the view.
 */
package com.qihoo360.accounts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * The country list: a header row per group (its key) followed by the group's countries (name and
 * code). The group keys are its sections, for the index sidebar.
 */
public class CountrySelectAdapter extends BaseAdapter implements SectionIndexer {

    private final Context mContext;
    private List<Country> mCountries;

    public CountrySelectAdapter(Context context, List<Country> countries) {
        mContext = context;
        mCountries = countries;
    }

    public void setCountries(List<Country> countries) {
        mCountries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the section loops below do nothing on it.
        return mCountries == null ? 0 : mCountries.size();
    }

    @Override
    public Country getItem(int position) {
        return mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks headers and type 1 marks countries; the list view reuses a row only for the
        // same type, so padding and background set at creation stay right on reuse.
        return getItem(position).isGroup() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isGroup();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country country = getItem(position);
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            // This is 12dp in pixels: density 2 gives 24 px, and header rows get a third of it
            // vertically, 8 px.
            int pad = (int) (mContext.getResources().getDisplayMetrics().density * 12);
            row.setPadding(pad, pad / (country.isGroup() ? 3 : 1), pad, pad / (country.isGroup() ? 3 : 1));
            if (country.isGroup()) {
                row.setBackgroundColor(0xFFEEEEEE);
            }
        }
        row.setText(country.isGroup() ? country.getGroupName() : country.getCountryName() + "  " + country.getCountryCode());
        return row;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isGroup()) {
                sections.add(getItem(i).getGroupName());
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        // s counts the headers seen so far, starting at -1, so the first match is the requested
        // header. A section past the last header falls back to position 0.
        for (int i = 0, s = -1; i < getCount(); i++) {
            if (getItem(i).isGroup() && ++s == section) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        // Counts headers at or before position. For rows [header A, a1, header B, b1], position 3
        // sees two headers and gives section 1; rows before any header give 0.
        for (int i = 0; i <= position && i < getCount(); i++) {
            if (getItem(i).isGroup()) {
                section++;
            }
        }
        return Math.max(section, 0);
    }
}
