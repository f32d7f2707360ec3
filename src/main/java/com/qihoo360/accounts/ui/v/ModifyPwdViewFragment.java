/*
 * Shows the change-password page: either a masked bound phone or an editable phone field with a
 * country code, plus a captcha, an SMS or voice code field, and a new-password field. initViews
 * runs on every onCreateView, even for a cached root, and the "default_phone_number" argument
 * decides both which phone widget is shown and what isBindMobile returns. The presenter registers
 * its actions for sending the code, picking a country and resetting the password, then reads the
 * entered values through the getters. Pressing Enter in any input field clicks the reset button,
 * so keyboard submission follows the same callback.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.qihoo360.accounts.ui.base.p.ModifyPwdPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(ModifyPwdPresenter.class)
public class ModifyPwdViewFragment extends ViewFragment implements IModifyPwdView {

    private TitleBar mTitleBar;

    private TextView mMaskMobileView;

    private PhoneInputView mPhoneInputView;

    /**
     * Phone from the arguments; a non-empty value shows the masked layout and makes isBindMobile
     * return true.
     */
    private String mDefaultMobile;

    private CaptchaInputView mCaptchaInputView;

    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private PasswordInputView mPasswordInputView;

    private Button mModifyPwdBtn;
    private TextView mOtherWaysTV;
    private View mRootView;

    /**
     * Read in initViews; when true, only the hint of the code field changes.
     */
    private boolean mVoiceConfig = false;
    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        // The root is inflated once and cached; a reused root is removed from its old parent
        // before it is returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd, container, false);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ViewGroup viewGroup = (ViewGroup) p;
                viewGroup.removeView(mRootView);
            }
        }
        // Runs outside the null check, so every wrapper and the voice flag are rebuilt from the
        // latest arguments.
        initViews(args);
        return mRootView;
    }

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable",false);
        mTitleBar = new TitleBar(this, mRootView, args);

        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);

        mMaskMobileView = mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mDefaultMobile = args.getString("default_phone_number");

        // For example, a missing key gives null, TextUtils.isEmpty returns true, and the editable
        // phone field is shown instead of the masked layout.
        if (TextUtils.isEmpty(mDefaultMobile)) {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
            mPhoneInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.VISIBLE);
            mPhoneInputView.setVisibility(View.GONE);
        }

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            // Changes only the hint text; sending the code stays with the action set through
            // setSendSmsListener.
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity,R.string.qihoo_accounts_voice_code));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R
                .string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);
        mModifyPwdBtn = mRootView.findViewById(R.id.reset_pwd_btn);
        // Enter on the phone, captcha, code or password field clicks the reset button.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public void setOtherWaysAction(UserActionCallback callback) {
        // do nothing
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setOnBackClickListener(listener);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String country) {
        // Only the dialing code is applied; the country name argument is not used.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public void setCountryAction(UserActionCallback userActionCallback) {
        mPhoneInputView.setCountryCodeClickAction(userActionCallback);
    }

    @Override
    public void showCaptcha(Bitmap captcha, UserActionCallback captchaUserActionCallback) {
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setReCaptchAction(captchaUserActionCallback);
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        // After filling the code, the cursor is moved to the end, using the length of the value
        // read back from the field.
        mMobileSmsCodeInputView.setInputValue(smsCode);
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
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
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public Boolean isBindMobile() {
        // Derived from the argument captured in initViews, not from the text currently shown.
        return !TextUtils.isEmpty(mDefaultMobile);
    }

    @Override
    public String getCurrentMobile() {
        // Always reads the editable phone field, even when the masked label is the one shown.
        return mPhoneInputView.getInputValue();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void setMobile(String mobile) {
        // Only the masked label changes; the editable phone field keeps its text.
        mMaskMobileView.setText(mobile);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        // Replaces any earlier listener; with a null callback the tap does nothing.
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setBtnEnable(Boolean isEnabled) {
        // Only the enabled state is changed here.
        mModifyPwdBtn.setEnabled(isEnabled);
    }
}
