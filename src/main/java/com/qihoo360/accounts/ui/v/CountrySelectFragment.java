/*
 * Shows a country list with a letter sidebar for jumping through it. Each onCreateView runs
 * initViews, which creates the title bar, ties the sidebar to the list and a header TextView, and
 * sets a new adapter with no countries and a sidebar with no sections. The data arrives afterwards
 * through setAdapterCountries and setSidebarSections, followed by the notify methods to refresh.
 * Tapping a row passes the adapter's item at that position to the selection listener.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.CountrySelectAdapter;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.CountrySelectPresenter;
import com.qihoo360.accounts.ui.base.v.ICountrySelectView;
import com.qihoo360.accounts.ui.widget.Sidebar;
import com.qihoo360.accounts.ui.widget.TitleBar;

import java.util.List;

@ViewPresenter(CountrySelectPresenter.class)
public class CountrySelectFragment extends ViewFragment implements ICountrySelectView {
    
    private CountrySelectAdapter mAdapter;
    private ListView mSelectCountryListView;

    private View mRootView;
    private Sidebar mSidebar;

    /**
     * Every call builds a fresh adapter with no countries and clears the sidebar's sections, so
     * the data must be set again after each onCreateView for the list to fill.
     */
    private void initViews(Bundle bundle) {
        TitleBar titleBar = new TitleBar(this, mRootView, bundle);
        titleBar.updateTitle(R.string.qihoo_accounts_select_countrys_top_title);
        mSelectCountryListView = (ListView) mRootView.findViewById(R.id.qihoo_accounts_select_country_list);

        mSidebar = (Sidebar) mRootView.findViewById(R.id.side_bar);
        mSidebar.setListView(mSelectCountryListView);
        mSidebar.setHeader((TextView) mRootView.findViewById(R.id.touch_char));
        mSidebar.setSections(null);

        mAdapter = new CountrySelectAdapter(mActivity, null);
        mSelectCountryListView.setAdapter(mAdapter);
    }

    @Override
    public void setAdapterCountries(List<Country> countries) {
        // Calls before onCreateView are ignored, because mAdapter is still null then; the same
        // null check guards the three methods below.
        if (mAdapter != null)
            mAdapter.setCountries(countries);
    }

    @Override
    public void setOnCountrySelectListener(final OnCountrySelectListener listener) {
        // Unlike the other setters, this one has no null check, so it must be called after
        // onCreateView has assigned the list view.
        mSelectCountryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listener != null) {
                    // position indexes the adapter's current list, so the country passed on
                    // matches the row shown; a null listener simply ignores the tap.
                    listener.onCountrySelected(mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void notifyCountryList() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifySidebarSections() {
        if (mSidebar != null)
            mSidebar.notifyDataSetChanged();
    }

    @Override
    public void setSidebarSections(List<String> sidebarSections) {
        if (mSidebar != null)
            mSidebar.setSections(sidebarSections);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs on both paths, so reusing the cached root still rebuilds the title bar,
        // sidebar links and adapter.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_country_select, container, false);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }
}
