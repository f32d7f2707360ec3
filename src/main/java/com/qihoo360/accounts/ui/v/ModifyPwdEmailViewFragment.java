/*
 * Shows the form for changing a password through email verification and exposes its inputs to the
 * presenter through the view interface. onCreateView inflates or reuses one root view, then
 * initViews builds the title bar and input widgets on it. The presenter later reads the getters,
 * registers click actions through the set methods, and calls showCaptcha or the countdown as its
 * requests progress. Whether an email is already bound comes from the creation bundle. That one
 * value decides which email widget is visible and what isBindEmail reports.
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
import com.qihoo360.accounts.ui.base.p.ModifyPwdEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyPwdEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(ModifyPwdEmailPresenter.class)
public class ModifyPwdEmailViewFragment extends ViewFragment
        implements IModifyPwdEmailView {

    private View mRootView;
    private String mDefaultEmail;
    private TitleBar mTitleBar;
    private TextView mOtherWaysTV;
    private TextView mMaskEmailView;
    private QihooAccountInputView mEmailInputView;
    private CaptchaInputView mCaptchaInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mModifyPwdBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd_email, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Unlike the root, initViews runs on every creation, so on reuse the title bar and widget
        // wrappers are built again over the same view tree.
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);
        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        // An empty or absent value means no email is bound; the branch below and isBindEmail both
        // rely on this one check.
        mDefaultEmail = bundle.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            //没有绑定的情况下
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            // With an email bound, the masked row that setEmail fills is shown and the free-text
            // email input is hidden, so getCurrentEmail then reads an input the user cannot see.
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The SMS-code widget takes the captcha widget as an argument, so the captcha widget has
        // to be built first.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);
        mModifyPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // Pressing Enter in the captcha, code or password field clicks the reset button, so it
        // runs whatever listener setResetPasswordListener installed; the email input is not in
        // this list.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public Boolean isBindEmail() {
        // True exactly when initViews found a non-empty email in the bundle.
        return !TextUtils.isEmpty(mDefaultEmail);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public void setEmail(String email) {
        mMaskEmailView.setText(email);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setOnBackClickListener(listener);
    }

    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        // The presenter's callback runs on each click; with a null callback the button stays
        // clickable but does nothing.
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
    public void setSendEmailSmsListener(UserActionCallback callback) {
        // The SMS-code widget owns the send trigger; this only hands it the presenter's action.
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        // Displays the image and gives the widget the callback it uses to ask for a new captcha.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
