/*
 * Shows the change-email page: either a masked current email or an editable email field, plus a
 * captcha and an SMS code field, with a reset button whose click handling the presenter supplies
 * through setResetEmailListener. initViews runs on every onCreateView, even when the cached root
 * is reused, so the title bar and input wrappers are rebuilt each time. On each run, the
 * "qihoo_account_verify_email" argument decides which email widget is shown. The presenter reads
 * typed values through the getters, and resetUI switches to the editable field and clears the SMS
 * code.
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
import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(ModifyEmailPresenter.class)
public class ModifyEmailViewFragment extends ViewFragment implements IModifyEmailView {

    private TitleBar mTitleBar;

    private TextView mMaskEmailView;

    private QihooAccountInputView mEmailInputView;

    /**
     * Email from the arguments; empty or missing means the user must type one into the editable
     * field.
     */
    private String mDefaultEmail;

    private CaptchaInputView mCaptchaInputView;

    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private Button mModifyemailBtn;

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        // The root is inflated once and cached; a reused root is first removed from its old parent
        // so it can be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_email, container, false);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ViewGroup viewGroup = (ViewGroup) p;
                viewGroup.removeView(mRootView);
            }
        }
        // Called outside the null check, so the wrappers are created again against the same cached
        // root each time.
        initViews(args);
        return mRootView;
    }

    private void initViews(Bundle args) {
        mTitleBar = new TitleBar(this, mRootView, args);

        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_email_title);

        mMaskEmailView = mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R
                .string.qihoo_accounts_register_email_input_hint));
        // Starts in masked mode; the check on mDefaultEmail below decides the final state.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
        mEmailInputView.setVisibility(View.GONE);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        // The SMS input receives the captcha view; how the two interact is handled inside
        // MobileSmsCodeInputView.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);

        mModifyemailBtn = mRootView.findViewById(R.id.reset_email_btn);
        mDefaultEmail = args.getString("qihoo_account_verify_email");
        // For example, an empty string or a missing key shows the editable field and hides the
        // masked layout; any non-empty email does the reverse.
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }
        // Enter on the captcha or SMS field clicks the reset button, so the presenter's listener
        // handles keyboard submission too.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyemailBtn.performClick();
            }
        }, mCaptchaInputView,mMobileSmsCodeInputView);
        // Only the SMS code field drives the reset button's state; the captcha and email fields
        // are not passed.
        EditTextUtil.setButtonStateChanged(mModifyemailBtn, new InputLayout[]{mMobileSmsCodeInputView});
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setOnBackClickListener(listener);
    }

    @Override
    public void showCaptcha(Bitmap captcha, UserActionCallback captchaUserActionCallback) {
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setReCaptchAction(captchaUserActionCallback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public String getCurrentEmail() {
        // Always reads the editable field, whichever email widget is currently shown.
        return mEmailInputView.getInputValue();
    }

    @Override
    public void setEmail(String email) {
        // Only the masked label changes; the editable field keeps its text.
        mMaskEmailView.setText(email);
    }

    @Override
    public void setResetEmailListener(View.OnClickListener clickListener) {
        mModifyemailBtn.setOnClickListener(clickListener);
    }

    @Override
    public void setSendEmailSmsListener(final UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void resetUI() {
        // Forces editable mode whatever the default email was, and clears the SMS code; the
        // captcha input is left as it is.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);
        mMobileSmsCodeInputView.setInputValue("");
    }

    @Override
    public void setBtnEnable(Boolean isEnabled) {
        // Sets both clickable and enabled, so a disabled button also ignores taps.
        mModifyemailBtn.setClickable(isEnabled);
        mModifyemailBtn.setEnabled(isEnabled);
    }
}
