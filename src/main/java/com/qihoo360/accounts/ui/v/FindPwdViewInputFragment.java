/*
 * Drives the first step of password recovery. The user enters a phone number, can change the
 * country, and taps the button to request an SMS, after which the verify view can be opened.
 * onCreateView inflates the view once, and initViews builds the title bar and phone input and
 * decides whether the link to other recovery ways is shown. The action setters attach callbacks to
 * widgets created in initViews, so the view must be built first. Captcha and verify views are
 * opened with a full-page flag taken from isFullScreen().
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IFindPwdInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdInputPresenter.class)
public class FindPwdViewInputFragment extends ViewFragment implements IFindPwdInputView {

    private PhoneInputView mPhoneInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private View mRootView;
    /**
     * Set in onCreateView before initViews runs. initViews reads the first-way key from it, so an
     * unset bundle there would throw.
     */
    private Bundle mArgsBundle;

    public FindPwdViewInputFragment() {
    }

    private void initViews(Bundle extras) {
        boolean isFullPage = extras.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, extras);
        // A full page puts the recovery subtitle in the title bar; otherwise no subtitle is set.
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, true);
            String mobileModifiedStr = ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_findpwd_sub_mobile);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, mobileModifiedStr);
        } else {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);

        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(R.id.other_way_btn);
        // The other-ways link is visible by default. It is hidden when the extras disable it or
        // when the first way is email, and either condition alone is enough.
        boolean showFindPwd = extras.getBoolean("qihoo_account_show_find_pwd", true);
        if (!showFindPwd) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // A missing key counts as mobile recovery, which on its own leaves the link visible.
        final String find_way = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        if ("pri_email_find_pwd".equals(find_way)) {  // 默认找回方式为邮箱找回时隐藏其他方式入口
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Pressing Enter in the phone input clicks the button, so it passes through the same
        // fast-click check as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView);
        EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mPhoneInputView});
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        this.mArgsBundle = args;
        // Inflates and initializes only once. A reused view is detached from its old parent before
        // being returned, because a View can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_input, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setOtherWaysAction(final UserActionCallback callback) {
        // A null callback makes the link do nothing. A later call replaces the previous listener.
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // Although the field is named mResetPwdBtn, here it triggers the send-SMS callback. Taps
        // that FastClickUtil judges too quick are dropped before the callback runs.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // be_cover is always false, and only the full-page flag follows isFullScreen(). The bundle
        // is changed in place, and the captcha view is opened without asking for a result.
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
    public void showCountrySelectView(boolean showCountrySelectView) {
        mPhoneInputView.showCountryCode(showCountrySelectView);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Only the full-page flag is added here; no be_cover key is written before the find-pwd
        // view opens.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_find_pwd", bundle);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code reaches the input; countryName is not used.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
