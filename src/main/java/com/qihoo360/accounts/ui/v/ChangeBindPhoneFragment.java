package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;

/**
 * First step of changing the bound phone: a code sent to the current (masked) number is checked,
 * then the page for the new number opens with the same arguments.
 */
@ViewPresenter(BaseChangeBindPhonePresenter.class)
public class ChangeBindPhoneFragment extends BaseChangeBindPhoneFragment {

    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Kept so that the next step opens with the same arguments this page got.
        mArgsBundle = bundle;
        View root = super.onCreateView(inflater, container, bundle);
        // This step checks the current number, which is shown masked, so the phone field is
        // hidden.
        root.findViewById(R.id.qihoo_accounts_phone_input_layout).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener onClickListener) {
        mBtnConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void nextPageAction() {
        // Opens the new-number step by its view key.
        showView("qihoo_account_bind_new_mobile_view", mArgsBundle);
    }
}
