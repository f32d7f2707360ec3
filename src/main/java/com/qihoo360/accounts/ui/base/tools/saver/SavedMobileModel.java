package com.qihoo360.accounts.ui.base.tools.saver;

import com.qihoo360.accounts.ui.base.model.Country;

/** The phone number of the last login with its country. */
public class SavedMobileModel {
    private final String mPhoneNumber;
    private final Country mCountry;

    /**
     * The country may be null when none was saved with the number.
     */
    public SavedMobileModel(String phoneNumber, Country country) {
        mPhoneNumber = phoneNumber;
        mCountry = country;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Country getCountry() {
        return mCountry;
    }
}
