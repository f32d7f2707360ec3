/*
 * Builds the change-bound-phone screen: a masked current number, an SMS code field with an
 * optional captcha, and a confirm button, all reached through IChangePhoneView. onCreateView
 * inflates the layout only once, detaches the cached root from any old parent on later calls, and
 * rebuilds the helper views in initViews every time. The interface methods read the SMS code and
 * captcha, fill in a received code, show captcha images and the 120-second countdown, and enable
 * the button. The country-related setters, nextPageAction and setBtnConfirmListener have empty
 * bodies.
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
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IChangePhoneView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

public class BaseChangeBindPhoneFragment extends ViewFragment implements IChangePhoneView {
    public View mRootView;
    public MobileSmsCodeInputView mMobileSmsCodeInputView;
    public CaptchaInputView mCaptchaInputView;
    public PhoneInputView mPhoneInputView;
    public Button mBtnConfirm;
    public TextView mMaskMobileView;

    /**
     * Taken from the bundle's voice-code flag. When true, the SMS field's hint switches to the
     * voice-code text.
     */
    private boolean mVoiceConfig = false;
    private TitleBar mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_bind_mobile, container, false);
        } else {
            // A view can have only one parent, so a cached root still attached elsewhere is
            // removed before it is returned again.
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        // Runs on every onCreateView, so the title bar and input helpers are recreated over the
        // same root.
        initViews(savedInstanceState);
        return mRootView;
    }

    public void initViews(Bundle savedInstanceState) {
        // savedInstanceState must be non-null here, because it supplies the voice-code flag and
        // the title bar's options.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        initTitleBar(savedInstanceState);

        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);

        mPhoneInputView = new PhoneInputView(this, mRootView);

        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        // The SMS input takes the captcha view, so the captcha view has to be built first.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        // Pressing enter in the captcha or SMS field clicks the confirm button.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    private void initTitleBar(Bundle bundle) {
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_change_phone_title);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener onClickListener) {
        // mTitleBar exists only after initViews, so this must not be called before onCreateView.
        mTitleBar.setOnBackClickListener(onClickListener);
    }

    @Override
    public void setMobile(String mobile) {
        mMaskMobileView.setText(mobile);
    }

    @Override
    public void showCountrySelectView(boolean show) {

    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public String getCurrentMobile() {
        return null;
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Places the cursor after the filled code; for "123456" the selection is 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void nextPageAction() {
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener onClickListener) {
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        // The image is shown first, then the callback is attached for requesting a fresh captcha.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendSmsListener(final UserActionCallback sendSmsCodeAction) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(sendSmsCodeAction);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setBtnEnable(Boolean status) {
        // Lets the caller enable or disable confirm directly.
        mBtnConfirm.setEnabled(status);
    }
}
