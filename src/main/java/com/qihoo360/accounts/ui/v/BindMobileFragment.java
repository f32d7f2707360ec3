/*
 * Builds the bind-mobile screen from a phone field, a captcha field and an SMS code field, plus a
 * button that submits the binding. onCreateView inflates the layout once and calls initViews.
 * Later calls reuse the same root view after detaching it from its old parent. The IBindMobileView
 * getters and setters read from or attach callbacks to widgets that initViews creates, so they
 * work only after onCreateView has run. Enter on any of the three fields clicks the bind button.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.v.IBindMobileView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(BindMobilePresenter.class)
public class BindMobileFragment extends ViewFragment implements IBindMobileView {

    private View mRootView;

    private Bundle mArgsBundle;

    private PhoneInputView mPhoneInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private CaptchaInputView mCaptchaInputView;
    private Button mLoginBtn;
    /**
     * Read from the arguments in initViews; when true, the SMS code field's hint is replaced with
     * the voice code string.
     */
    private boolean mVoiceConfig = false;

    private void initViews(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        SpecialTitleBar sp = new SpecialTitleBar(this, mRootView, bundle);
        // mArgsBundle was set to this same bundle by onCreateView just before initViews runs, so
        // title and subtitle come from the current arguments.
        sp.updateSpecialTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        sp.updateSpecialSubTitle(mArgsBundle, "qihoo_account_bind_mobile_top_tips");

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // Built after mCaptchaInputView because the SMS code view takes the captcha view as a
        // constructor argument.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.bind_btn);

        // The action reads mLoginBtn only when Enter is pressed, long after initViews has assigned
        // it.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);

        // Only the SMS code field is given to the button state watcher; the phone and captcha
        // inputs are not part of it.
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mMobileSmsCodeInputView});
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
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Refreshed on every call, but initViews runs only on the first one, so a later bundle
        // does not change widgets already built.
        mArgsBundle = bundle;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_bind_mobile, container, false);
            initViews(bundle);
        } else {
            // A cached root view can still be attached to its previous container; Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached first.
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setCountryAction(final UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setInputValue(phoneNumber);
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback reCallBack) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(reCallBack);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void setBindMobileListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that FastClickUtil reports as too quick are dropped before the callback;
                // a null callback leaves the button doing nothing.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Puts the cursor after the last character of the filled code, e.g. a 6-character code
        // gives selection index 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void showCountrySelectView(boolean flag) {
        mPhoneInputView.showCountryCode(flag);
    }

    @Override
    public void setBtnEnable(Boolean b) {
        mLoginBtn.setEnabled(b);
    }
}
