package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.model.Country;

import java.util.List;

/**
 * Country list with an index sidebar; the presenter fills both lists and is told the pick.
 */
public interface ICountrySelectView {

    interface OnCountrySelectListener {
        void onCountrySelected(Country country);
    }

    /**
     * The presenter supplies both lists. The notify methods below refresh the list and the sidebar
     * afterwards.
     */
    void setAdapterCountries(List<Country> countries);

    void setSidebarSections(List<String> sections);

    void setOnCountrySelectListener(OnCountrySelectListener listener);

    void notifyCountryList();

    void notifySidebarSections();
}
