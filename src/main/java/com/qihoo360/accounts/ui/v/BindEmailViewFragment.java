/*
 * Gives BindEmailPresenter, named in the ViewPresenter annotation, an IBindEmailView over the
 * bind-email screen. onCreateView inflates the layout only once, detaches the cached root from any
 * old parent on later calls, and runs initViews each time. initViews turns the generic account
 * input into an email field, hides the masked-email row, and links the SMS code input to a captcha
 * input. The interface methods read the email, code and captcha, attach the bind-click and
 * send-code actions, and show captchas, the countdown and the button state.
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
import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IBindEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = BindEmailPresenter.class)
public class BindEmailViewFragment extends ViewFragment implements IBindEmailView {

    private View mRootView;
    private QihooAccountInputView mEmailInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private CaptchaInputView mCaptchaInputView;
    private Button mBindemailBtn;
    private TextView mMaskEmailView;
    private TitleBar mTitleBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_email, container, false);
        } else {
            // A cached root may still sit in an earlier container, and a view can have only one
            // parent.
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        // Runs on every call, so the helper views and title bar are rebuilt over the same root.
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // savedInstanceState is passed to the title bar and is used for its options.
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_bind_email_title);

        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        // Reuses the generic account input for email by replacing its label icon and hint.
        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputEditText()
                .setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        // Hides the masked-email row and shows the editable field, so this screen always asks for
        // an address to type in.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The SMS input takes the captcha view, so the captcha view must exist first.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);

        mBindemailBtn = (Button) mRootView.findViewById(R.id.reset_email_btn);

        // Enter in the captcha or SMS field clicks the bind button, which runs whatever listener
        // setBindEmailListener attached.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBindemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // Only the SMS code input is passed to setButtonStateChanged for the bind button; the
        // email and captcha inputs are not.
        EditTextUtil.setButtonStateChanged(mBindemailBtn, new InputLayout[]{mMobileSmsCodeInputView});
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener onClickListener) {
        // mTitleBar is created in initViews, so this needs onCreateView to have run.
        mTitleBar.setOnBackClickListener(onClickListener);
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
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void setBindEmailListener(View.OnClickListener emailBindClickAction) {
        // The bind action is supplied from outside; initViews sets no click listener of its own on
        // the button.
        mBindemailBtn.setOnClickListener(emailBindClickAction);
    }

    @Override
    public void showCaptcha(Bitmap captchaBm, UserActionCallback reCaptchaActionCallback) {
        mCaptchaInputView.showCaptcha(captchaBm);
        // Shows the captcha image and keeps the callback for requesting a new one.
        mCaptchaInputView.setReCaptchAction(reCaptchaActionCallback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendEmailSmsListener(final UserActionCallback sendSmsCodeAction) {
        // The send-code action is attached to the SMS input, which was linked to the captcha view
        // in initViews.
        mMobileSmsCodeInputView.setSendSmsCodeAction(sendSmsCodeAction);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setBtnEnable(Boolean status) {
        // Sets the bind button's state directly, separate from the state linked to the SMS input
        // in initViews.
        mBindemailBtn.setEnabled(status);
    }
}
