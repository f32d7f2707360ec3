/*
 * Reuses the change-bind-phone page for the new number. It hides the masked current number and
 * reads both the mobile and the country code from the phone input view. This way the caller gets
 * the number typed in rather than the bound one. The confirm button, country picker and country
 * code are all routed to that input view as well.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.BindNewPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Second step of changing the bound phone: the new number (with its country code) and the code
 * sent to it.
 */
@ViewPresenter(BindNewPhonePresenter.class)
public class BindNewPhoneFragment extends BaseChangeBindPhoneFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = super.onCreateView(inflater, container, bundle);
        // The masked current number belongs to the first step; here the number is typed in.
        mMaskMobileView.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener onClickListener) {
        mBtnConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public String getCurrentMobile() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryCode(show);
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code is shown in the input; the country name passed in is not used.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
