/*
 * Shows the panel where the user types the SMS or voice code sent to a masked phone number, acting
 * as the view paired with SmsVerifyPresenter through ISmsVerifyView. onCreateView inflates the
 * layout once and runs initViews with the incoming bundle; later calls reuse the same root view
 * after detaching it from its old parent. setLoginListener, setSendSmsListener, fillSmsCode and
 * getSmsCode all use mLoginBtn and mMobileSmsCodeInputView, which exist only after initViews, so
 * they may be called only after onCreateView. Pressing back opens a wait-or-leave dialog instead
 * of leaving at once.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.ISmsVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 输入短信验证码的面板
 */
@ViewPresenter(SmsVerifyPresenter.class)
public class SmsVerifyViewFragment extends ViewFragment implements ISmsVerifyView {

    /**
     * Holds the bundle received by onCreateView; the title bar updates in initViews read it.
     */
    private Bundle mArgsBundle;
    private View mRootView;
    private Button mLoginBtn;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    /**
     * When true, the code field hint is replaced with the voice-code text.
     */
    private boolean mVoiceConfig = false;

    private void initViews(Bundle args) {
        // Reads the voice flag and tags the bundle with this page's name before SpecialTitleBar is
        // built from the same bundle.
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_sms_verify_view");
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Falls back to the default country when none was passed, so getCountryCode below never
        // runs on null.
        Country country = args.getParcelable("key.sms.country");
        if (country == null) {
            country = CountrySelectUtil.getDefaultCountry(mActivity);
        }
        // A missing mobile defaults to "", so only the country code reaches the mask.
        String mobileNumber = args.getString("key.sms.mobile", "");
        String countrycode = country.getCountryCode();
        // Builds "<label> <masked number>", masking country code and mobile joined without a
        // separator.
        StringBuffer stringBuffer = new StringBuffer(
                ResourceReadUtils.getString(getAppViewActivity(),
                        R.string.qihoo_accounts_sms_input_login_sub_item));
        String numberDesc = stringBuffer.append(" ")
                .append(MobileMaskUtil.mask(countrycode + mobileNumber))
                .toString();
        // Full screen shows the masked number as the title bar subtitle; otherwise the title is
        // set with false and the number goes into the in-layout hint row, which is made visible
        // here.
        if (isFullScreen()) {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    R.string.qihoo_accounts_sms_input_captcha_item, true);
            titleBar.updateSpecialSubTitleNew(mArgsBundle, numberDesc);
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    R.string.qihoo_accounts_sms_input_captcha_item, false);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.qihoo_accounts_sms_phone)).setText(numberDesc);
        }

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        mLoginBtn.setText(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_login_sms_relogin));
        // Passing null means this code input has no linked captcha input.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }

        // 监听输入完成的事件
        EditTextUtil.setAfterTextChangedAction(6, new EditTextUtil.Action() {
            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != View.VISIBLE) { // 登录按钮未显示时，输入6位验证码后自动点击登录
                    // performClick runs whatever listener setLoginListener installed; before that
                    // call the auto-submit has no effect.
                    mLoginBtn.performClick();
                }
            }
        }, mMobileSmsCodeInputView);
        // Opens the keyboard on the code field so typing can start at once.
        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mMobileSmsCodeInputView.getInputEditText());

        // 修改登录按钮状态
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mMobileSmsCodeInputView});
        setBackPressState(false);
    }

    @Override
    public void fillSmsCode(String smsCode) {
        // A non-empty code is filled in and the cursor moved to its end; an empty code instead
        // reveals the login button for manual submit and logs a stat event, and from then on the
        // six-digit auto-click is skipped because the button is visible.
        if (!TextUtils.isEmpty(smsCode)) {
            mMobileSmsCodeInputView.setInputValue(smsCode);
            mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            QHStatManager.getInstance().onEvent("smsCaptcha_showSumbitButton_jk");
        }
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    /**
     * The dialog's two buttons map to which 0 (wait: just dismiss and stay) and 1 (don't wait:
     * dismiss and go back via backView); any other value leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
        PromptDialogManager.getInstance().showPromptDialog(
                mActivity,
                ResourceReadUtils.getString(mActivity,
                        com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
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
                }, ResourceReadUtils.getString(mActivity,
                        com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                ResourceReadUtils.getString(mActivity,
                        com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved-state bundle doubles as the arguments bundle, and initViews runs only on first
        // inflation, so a reused root view keeps the values read the first time.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_verify, container, false);
            this.initViews(savedInstanceState);
        } else {
            // A view can have only one parent, so the cached root is removed from its previous
            // container before being returned for reattachment.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setLoginListener(final UserActionCallback callback) {
        // A null callback is tolerated: the button then does nothing when clicked.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Delegates to the mobile input, which also stamps the mobile send time.
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }


}
