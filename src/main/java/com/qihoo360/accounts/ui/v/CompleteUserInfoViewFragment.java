/*
 * Lets the user finish account info by entering an SMS code sent to a masked phone number and,
 * when shown, a password. initView builds a hint from a prefix string plus the masked country code
 * and mobile taken from the arguments, showing it as the title bar subtitle in full-page mode or
 * in a separate text view otherwise. The complete button's enabled state is tied only to the SMS
 * code field, and Enter in either input clicks it. showCaptchaView opens the captcha screen
 * through showView, passing the current full-page state and 14 as an extra argument.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CompleteUserInfoPresenter.class)
public class CompleteUserInfoViewFragment extends ViewFragment implements ICompleteUserInfoView {

    private View mRootView;

    private PasswordInputView mPasswordInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private TextView mHintTv;
    private View mCompleteView;
    private boolean mVoiceConfig = false;
    private View mJumpView;

    private void initView(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // Without a country in the arguments, the default from CountrySelectUtil supplies the
        // code, so countryCode is taken from whichever country is used.
        Country country = (Country) bundle.getParcelable("key.sms.country");
        if (country == null) {
            country = CountrySelectUtil.getDefaultCountry(mActivity);
        }
        String countryCode = country.getCountryCode();
        // A missing mobile becomes "", so only the country code is passed to the mask.
        String mobile = bundle.getString("key.sms.mobile", "");
        StringBuffer sb = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        // A single space separates the prefix text from the masked country code and number, which
        // are concatenated before masking.
        sb.append(" ").append(MobileMaskUtil.mask(countryCode + mobile));
        // Defaults to false here, whereas the captcha fragment treats a missing key as full page.
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar sp = new SpecialTitleBar(this, mRootView, bundle);
        if (isFullScreen) {
            mHintTv.setVisibility(View.GONE);
            sp.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, true);
            sp.updateSpecialSubTitleNew(bundle, sb.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(sb.toString());
            sp.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, false);
        }
        // No captcha view is linked to this SMS code field.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setIsShowPsw(true);
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                // mCompleteView is assigned just after this registration; the action reads it only
                // when Enter is pressed, by which time it is set.
                mCompleteView.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        EditTextUtil.setButtonStateChanged(mCompleteView, new InputLayout[]{mMobileSmsCodeInputView});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info, container, false);
            initView(bundle);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setCompleteUserInfoListener(final UserActionCallback callback) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check, so a null callback makes the click throw NullPointerException.
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set be_cover to false; only the full-page flag follows isFullScreen().
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The bundle passed in is modified in place before being handed to the captcha view.
        showView("qihoo_account_sms_captcha_verify_view", bundle, 14);
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void showSmsCountdown() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void showPasswordView(boolean flag) {
        if (flag) {
            // GONE rather than INVISIBLE, so a hidden password field takes no space in the layout.
            mPasswordInputView.setVisibility(View.VISIBLE);
        } else {
            mPasswordInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty body: calls to this method have no effect on this screen.
     */
    @Override
    public void showVerifyView(Bundle bundle) {

    }
}
