/*
 * Drives the second email-registration step, where the user enters the code sent to their email
 * and a new password. The view builds its widgets once and shows the masked email either as an
 * inline hint or, on full pages, as the title bar subtitle. The presenter supplies callbacks
 * through setRegisterAction and setSendSmsListener, and reads the entered values through
 * getSmsCode and getNewPassword. onCreateView must run first, since every widget field is assigned
 * in initViews. Back presses are intercepted and routed through a confirmation dialog.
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
import com.qihoo360.accounts.ui.base.p.EmailRegisterPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(EmailRegisterPresenter.class)
public class EmailRegisterFragment extends ViewFragment implements IEmailRegisterView {

    private View mRootView;
    private EmailSmsCodeInputView mEmailCodeInputView;
    private PasswordInputView mPasswordInputView;

    private Button mRegisterBtn;
    private TextView mHintTv;
    private Bundle mArgsBundle;

    /**
     * The title updates below read the stored argument bundle, not the parameter; both are the
     * same object only because onCreateView assigns the field before calling this method.
     */
    private void initViews(Bundle argsBundle) {

        boolean isFullPage = argsBundle.getBoolean("qihoo_account_is_full_page", false);

        SpecialTitleBar qihooAccountTitleBar = new SpecialTitleBar(this, mRootView, argsBundle);

        qihooAccountTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);

        // With no email in the arguments this stays empty, and the masked part of the hint is
        // built from that empty string.
        String mEmail = argsBundle.getString("key.email", "");      //账号名

        // The hint is the localized label, one space, then the masked email.
        String sms_hintText = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(),
                R.string.qihoo_accounts_sms_input_login_sub_item)).append(" ").append
                (MobileMaskUtil.maskEmail(mEmail)).toString();

        //全屏页ui特殊处理
        if (isFullPage) {

            // On full pages the inline hint is hidden, and the same text is moved into the title
            // bar subtitle instead.
            mHintTv.setVisibility(View.GONE);
            qihooAccountTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_email_input_hint, true);
            qihooAccountTitleBar.updateSpecialSubTitleNew(mArgsBundle, sms_hintText);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(sms_hintText);
            qihooAccountTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_email_input_hint, false);
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setIsShowPsw(true);
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        // Pressing enter in the password field clicks the register button, so it takes the same
        // path as a tap, including a null-callback check.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPasswordInputView);

        mEmailCodeInputView = new EmailSmsCodeInputView(this, mRootView,
                null);
        // The register button's state follows both the code input and the password input.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mEmailCodeInputView, mPasswordInputView});

        // 接管后退
        setBackPressState(false);

        // 点击空白处收起软键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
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
        return mEmailCodeInputView.getInputValue();
    }

    /**
     * A dialog replaces the default back behaviour. Event 0 only dismisses it and keeps the user
     * on this page, and event 1 dismisses it and then goes back. Any other event value does
     * nothing and leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
        PromptDialogManager.getInstance().showPromptDialog(mActivity,
                ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint), new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int event) {

                        switch (event) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle argsBundle) {

        // This is stored on every call, even when the root view is reused. The widgets, however,
        // were built from the bundle of the first call.
        mArgsBundle = argsBundle;

        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_email_register, container, false);
            initViews(argsBundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setRegisterAction(final UserActionCallback callback) {
        // This replaces any earlier listener. With a null callback a tap does nothing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mEmailCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showVerifyView(Bundle argsBundle) {

    }

    @Override
    public void showCaptchaView(Bundle result) {

        // Both branches clear the cover flag; only the full-page flag differs, and it is set to
        // match isFullScreen before the captcha view opens.
        if (isFullScreen()) {
            result.putBoolean("qihoo_account_be_cover", false);
            result.putBoolean("qihoo_account_is_full_page", true);
        } else {
            result.putBoolean("qihoo_account_be_cover", false);
            result.putBoolean("qihoo_account_is_full_page", false);
        }
        showViewWithResult("qihoo_account_sms_captcha_verify_view", result, 12);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // The countdown itself is handled by the code input widget.
        mEmailCodeInputView.showSmsCountdown120s();
    }
}
