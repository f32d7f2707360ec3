/*
 * Backs the SMS-code step of phone login. The presenter named in the annotation drives this view
 * through the ISmsPhoneVerifyView methods. onCreateView inflates the layout once, and initViews
 * builds the captcha input, the SMS code input, the protocol checkbox and the login button from
 * the argument bundle. The presenter shows the phone number, installs the send and login
 * callbacks, and fills or counts down the code. When login is tapped, the presenter reads back the
 * captcha, the code and the checkbox state. Every widget field is created in initViews, so the
 * presenter's calls only work after the first onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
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
import com.qihoo360.accounts.ui.base.p.SmsPhoneVerifyPersenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Binds SmsPhoneVerifyPersenter as the presenter that calls into this fragment through
 * ISmsPhoneVerifyView.
 */
@ViewPresenter(SmsPhoneVerifyPersenter.class)
public class SmsPhoneVerifyViewFragment extends ViewFragment implements ISmsPhoneVerifyView {

    private View mRootView;
    private TextView mMaskMobileView;

    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private Button mLoginBtn;

    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;
    /**
     * Replaced on every onCreateView, even when the cached root view is reused, so it can differ
     * from the bundle the widgets were built from.
     */
    private Bundle mArgsBundle;
    /**
     * Read once in initViews; when true, the code input's hint shows the voice-code text instead
     * of the layout's default.
     */
    private boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        // The layout is inflated and initViews runs only on the first call, so widgets, typed text
        // and listeners survive later calls, and later bundles are not re-applied.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_verify_view, container, false);
            initViews(bundle);
        } else {
            // A reused root may still be attached to an earlier parent; detaching it first is
            // required because a ViewGroup refuses to add a child that already has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setLoginListener(final UserActionCallback callback) {
        // Installing a listener replaces any earlier one, so only the latest callback is called.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that FastClickUtil reports as too quick are dropped, so a double tap fires
                // the login callback once.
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
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // The text is shown exactly as passed; this method does no masking of its own.
        mMaskMobileView.setText(phoneNumber);
    }

    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void fillSmsCode(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // The cursor goes after whatever the view now holds, read back from the view rather than
        // from smsCode; for example, a 6-digit code puts the selection at index 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        // The callback lets the user request a fresh captcha image.
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    private void initViews(Bundle bundle) {
        // Voice code is off unless the bundle sets it.
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, bundle);
        specialTitleBar.updateSpecialTitle(bundle, "qihoo_account_phone_login_page_title",
                R.string.qihoo_accounts_sms_verify_login);
        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The code input takes the captcha input as an argument, so the captcha input must be
        // built first.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        // The account-login link is hidden on this page.
        initAccountLoginTV();
        String licenseUrl = bundle.getString("qihoo_account_license_url");
        String privacyUrl = bundle.getString("qihoo_account_privacy_url");
        String customUrl = bundle.getString("qihoo_account_custom_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        // The enter key in either input clicks the login button, so the fast-click guard and the
        // login callback also apply to keyboard submits.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // The login button's state is tied to the contents of both inputs.
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mCaptchaInputView, mMobileSmsCodeInputView});
        // A tap on the page background hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        mAccountLoginTV.setVisibility(View.GONE);
    }

}
