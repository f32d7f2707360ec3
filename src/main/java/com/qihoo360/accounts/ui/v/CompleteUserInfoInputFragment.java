/*
 * Lets the user enter a phone number, with a country code, to add to the account. onCreateView
 * inflates once and calls initView, which sets the title from the bundle's full-page flag, builds
 * a PhoneInputView and links the Enter key and the button state to the complete button. Country
 * selection is delegated to the phone input's own country-code control, and the chosen code is
 * written back through showCountry. The captcha and verification screens are opened by name, after
 * each method copies isFullScreen into the bundle's full-page flag.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CompleteUserInfoInputPresenter.class)
public class CompleteUserInfoInputFragment extends ViewFragment implements ICompleteUserInfoInputView {

    private View mRootView;

    private PhoneInputView mPhoneInputView;
    private View mCompleteView;
    private View mJumpView;

    /**
     * The bundle must be non-null; a full page gets a subtitle from resources as well as the
     * title, otherwise only the title is set.
     */
    private void initView(Bundle bundle) {
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(CompleteUserInfoInputFragment.this, mRootView, bundle);
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, true);
            specialTitleBar.updateSpecialSubTitleNew(bundle, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, false);
        }
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The Enter action reads mCompleteView only when a key press runs it, after the lookup
        // below has filled the field.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mPhoneInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // The complete button's state follows the phone input alone.
        EditTextUtil.setButtonStateChanged(mCompleteView, new InputLayout[]{mPhoneInputView});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens once per instance; on reuse the root is removed from its previous
        // parent, because a View with a parent cannot be added to another container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_input, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getCountryCode() {
        // The country code comes from the phone input, not from a field of this fragment, and
        // needs initView to have run.
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setSelectCountryListener(final UserActionCallback callback) {
        // The callback is passed to the phone input's country-code control, which runs it when
        // that control is tapped.
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callback) {
        // The complete button starts the send step; each call replaces the earlier listener.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set be_cover to false; only is_full_page follows isFullScreen, for example
        // true in full screen.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showCountry(String countryCode, String country) {
        // Only the code is handed to the phone input for display.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        // Shows or hides the country-code part of the phone input according to the flag.
        mPhoneInputView.showCountryCode(show);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // The caller's bundle gets is_full_page from isFullScreen before the named verification
        // view opens.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_complete_user_info", bundle);
    }

    @Override
    public void setJumpClickListener(final UserActionCallback callback) {
        // The jump view forwards each click to the latest callback.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }
}
