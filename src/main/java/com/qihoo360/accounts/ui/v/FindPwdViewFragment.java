/*
 * Drives the reset-password screen reached once a mobile number is known. It shows a masked copy
 * of that number, takes the received SMS or voice code and a new password, and returns them
 * through the IFindPwdView getters. onCreateView builds the view tree once, and initViews wires
 * the title bar, inputs, Enter key and button. The listener setters and fillSmsCodeET use widgets
 * created in initViews, so they work only after the first onCreateView. Leaving the page, by
 * title-bar back or onBackPressed, goes through a confirmation dialog, and a captcha request opens
 * the captcha view for a result.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.FindPwdPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdPresenter.class)
public class FindPwdViewFragment extends ViewFragment implements IFindPwdView {
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mResetPwdBtn;
    private TextView mHintTv;
    private View mRootView;
    /**
     * Read from the extras in initViews. When true, the code input's hint is replaced by the
     * voice-code string.
     */
    private boolean mVoiceConfig = false;
    /**
     * Holds the bundle from the latest onCreateView. initViews passes it to the title bar, so it
     * must be assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    public FindPwdViewFragment() {
    }


    /**
     * Expects a non-null extras bundle and an already inflated mRootView, because every
     * findViewById and widget constructor here works on mRootView.
     */
    private void initViews(Bundle extras) {
        mVoiceConfig = extras.getBoolean("qihoo_account_voice_code_enable", false);
        boolean isFullPage = extras.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, extras);
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // Title-bar back goes through onBackPressed, so the confirmation dialog shows instead of
        // the page closing at once.
        specialTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A parcelable stored under key.sms.country must be a Country or the cast throws. When it
        // is absent, the default country from CountrySelectUtil is used.
        Parcelable tag = extras.getParcelable("key.sms.country");
        Country country;
        if (tag != null) {
            country = (Country) tag;
        } else {
            country = CountrySelectUtil.getDefaultCountry(mActivity);
        }
        String countryCode = country.getCountryCode();

        // With no mobile in the extras the empty default is used, so only the country code gets
        // masked.
        String accountId = extras.getString("key.sms.mobile", "");
        StringBuffer stringBuffer = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        // The country code goes in front of the mobile before masking. For example, if
        // getCountryCode returns "+86" and the mobile is "13812345678", the single string
        // "+8613812345678" is what gets masked.
        accountId = countryCode + accountId;
        accountId = MobileMaskUtil.mask(accountId);
        // The hint text is the sub-item string, one space, then the masked number.
        stringBuffer.append(" ").append(accountId);

        // On a full page the hint TextView is hidden and the same text becomes the title bar's
        // subtitle. Otherwise the TextView shows the text and no subtitle is set.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, true);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, stringBuffer.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(stringBuffer.toString());
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, false);
        }

        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
        // Only the hint changes for voice codes; reading the input and the send action stay the
        // same.
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);

        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        // Pressing Enter in either input clicks the reset button. That runs whatever listener
        // setResetPasswordListener installed, or nothing before then.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mMobileSmsCodeInputView, mPasswordInputView});

        setBackPressState(false);

        // Tapping any empty part of the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        this.mArgsBundle = args;
        // The view tree is built and initialized only on the first call. Later calls reuse it and
        // skip initViews, so new args only replace mArgsBundle.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd, container, false);
            initViews(args);
        } else {
            // A reused view may still be attached to its previous container. Android allows a View
            // only one parent, so it is detached here before being returned.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Puts the cursor at the end of the filled code, reading the length back from the widget.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void onBackPressed() {
        PromptDialogManager.getInstance().showPromptDialog(mActivity,
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int witch) {
                        // Choice 0 only dismisses the dialog and keeps this page. Choice 1
                        // dismisses it and then leaves through backView. Any other index is
                        // ignored.
                        switch (witch) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                        }
                    }
                },
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        // Replaces any earlier click listener. With a null callback, clicking the button does
        // nothing.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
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
        // The SMS-code widget owns the send action; this method only hands the callback over.
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set be_cover to false; only the full-page flag differs, and it mirrors
        // isFullScreen(). The caller's bundle is changed in place, so it must not be null.
        if(isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The captcha view is opened for a result with request code 241, unlike the phone-input
        // page, which opens it without one.
        showViewWithResult("qihoo_account_sms_captcha_verify_view", bundle, 241);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }
}
