/*
 * Drives password reset by email. It shows the masked address from the extras, takes the emailed
 * code and a new password, and returns them through the IFindPwdOtherView getters. The layout and
 * flow match the mobile reset page, with an email-code widget in place of the SMS one and no
 * country or voice handling. onCreateView builds the view tree once through initViews, and the
 * setters use widgets created there, so they work only afterwards. Leaving the page is confirmed
 * by a dialog first.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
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
import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends ViewFragment implements IFindPwdOtherView {
    private EmailSmsCodeInputView mEmailSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mResetPwdBtn;
    private TextView mHintTv;
    private View mRootView;
    /**
     * Latest args from onCreateView. initViews passes this bundle to the title bar, so it is
     * assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    public FindPwdViewOtherFragment() {
    }


    private void initViews(Bundle extras) {
        boolean isFullPage = extras.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, extras);
        // Title-bar back routes into onBackPressed and its confirmation dialog.
        specialTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // A missing key.email gives an empty string, which is still masked and appended after the
        // space.
        String email = extras.getString("key.email", "");
        StringBuffer stringBuffer = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        email = MobileMaskUtil.maskEmail(email);
        stringBuffer.append(" ").append(email);
        // A full page hides the hint TextView and shows the text as the title-bar subtitle;
        // otherwise the TextView carries the text.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, true);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, stringBuffer.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(stringBuffer.toString());
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, false);
        }


        mEmailSmsCodeInputView = new EmailSmsCodeInputView(this, mRootView, null);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);

        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        // Pressing Enter in the code or password input clicks the reset button and runs its
        // current listener, if one has been set.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailSmsCodeInputView, mPasswordInputView);
        EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mEmailSmsCodeInputView, mPasswordInputView});
        // Tapping empty space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
        setBackPressState(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        this.mArgsBundle = args;
        // Inflates and initializes only once. A reused view is removed from its previous parent
        // before being returned, because a View can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_email, container, false);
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
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getInputValue();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void onBackPressed() {
        PromptDialogManager.getInstance().showPromptDialog(mActivity,
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int witch) {
                        // Choice 0 dismisses the dialog and stays on the page. Choice 1 dismisses
                        // it and calls backView. Any other index does nothing.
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
        // Replaces any earlier listener. With a null callback, clicking the button does nothing.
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
    public void setSendEmailSmsListener(UserActionCallback callback) {
        // The email-code widget owns the send action and receives the callback as given, including
        // null.
        mEmailSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // be_cover is always false, and the full-page flag follows isFullScreen(). The bundle is
        // edited in place, then the captcha view is opened for a result with request code 241.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showViewWithResult("qihoo_account_sms_captcha_verify_view", bundle, 241);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }


}
