/*
 * Handles the final step of registering by mobile: the user enters an SMS or voice code and a new
 * password, and getters expose both values. The root view is inflated once and reused, and
 * initViews runs only on first creation, reading the country, the number and the voice flag from
 * the bundle given to onCreateView. A caller attaches the register and send-code callbacks, which
 * must come after the first onCreateView because the views they use do not exist before it. Back
 * navigation goes through a confirmation dialog, and the captcha view is opened with a result
 * request.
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
import com.qihoo360.accounts.ui.base.p.MobileRegisterPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(MobileRegisterPresenter.class)
public class MobileRegisterFragment extends ViewFragment implements IMobileRegisterView {

    private TextView mHintTv;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mRegisterBtn;
    private View mRootView;
    /**
     * True when the code is delivered by voice. It picks the title text and the code field's hint.
     */
    private boolean mVoiceConfig = false;
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, args);
        specialTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // A missing country falls back to the default for the activity, and a missing number
        // becomes an empty string. The country code and the number are joined before masking, so
        // the mask covers the whole string.
        Parcelable parcelable = args.getParcelable("key.sms.country");
        Country country = parcelable == null ? CountrySelectUtil.getDefaultCountry(mActivity) : ((Country) parcelable);
        String countrycode = country.getCountryCode();
        String mobile = args.getString("key.sms.mobile", "");
        // The hint reads as the sub-item text, one space, then the masked number.
        StringBuffer sb = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        String str = MobileMaskUtil.mask(countrycode + mobile);
        String s = sb.append(" ").append(str).toString();
        // Full-page mode hides the hint and shows the masked number as the subtitle under the
        // register page title. Otherwise the hint shows the number and the title uses the phone
        // login page key. In both modes voice delivery changes the title text.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            if (mVoiceConfig) {
                specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_voice_code, true);
            } else {
                specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_sms_input_login_item, true);
            }
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, s);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(s);
            if (mVoiceConfig) {
                specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_voice_code, false);
            } else {
                specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_input_login_item, false);
            }
        }
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
        // In voice mode the code field's hint becomes the voice code text.
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setIsShowPsw(true);
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // Enter in either the code field or the password field simulates a tap on the register
        // button.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        // The register button's enabled state depends on both inputs together.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mMobileSmsCodeInputView, mPasswordInputView});
        setBackPressState(false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    @Override
    public void fillSmsCodeET(String sms) {
        mMobileSmsCodeInputView.setInputValue(sms);
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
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
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, so the title bar reads the latest bundle, while initViews only runs
        // when the root is first inflated.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_mobile_register, container, false);
            initViews(savedInstanceState);
        } else {
            // The reused root is detached from its old parent so the container can add it again
            // without an exception.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setRegisterAction(final UserActionCallback callback) {
        // Replaces any earlier listener. A null callback makes taps do nothing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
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
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    /**
     * Sets the same flags as the email screen, but it opens the captcha with request code 11 so
     * the result comes back to this fragment.
     */
    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showViewWithResult("qihoo_account_sms_captcha_verify_view", args, 11);
    }

    /**
     * The code input view runs the 120-second countdown itself.
     */
    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void showVerifyView(Bundle args) {

    }

}
