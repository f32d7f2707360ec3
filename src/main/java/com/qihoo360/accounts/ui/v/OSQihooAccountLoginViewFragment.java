/*
 * Builds the overseas account login screen, where the account field also takes an e-mail, and
 * serves it to the presenter through the view interface. onCreateView inflates the layout once,
 * and initViews wires the title, an account field with a drop-down, a password field, the
 * forgot-password link, the login button and the protocol view. The presenter fills in saved or
 * last accounts and attaches the login action. A click checks the account with an e-mail
 * validator, calls the action, then logs which kind of account was used. onCreateView must run
 * before the other methods, since they use widgets made in initViews.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 账号登录界面, 兼容邮箱方式登录
 */
@ViewPresenter(QihooAccountLoginPresenter.class)
public class OSQihooAccountLoginViewFragment extends ViewFragment implements
        IAccountLoginView {
    private QihooAccountInputView mAccountInputView;
    private QAccountEditText mQAccountEdit;
    private PasswordInputView mPasswordInputView;
    private View mLoginBtn;
    private ProtocolView mProtocolView;

    /**
     * Bundle from the latest onCreateView; the forgot-password handler writes into it.
     */
    private Bundle mArgsBundle;
    /**
     * Cached root view, null until the first onCreateView; whether it is set decides if the
     * widgets are built again.
     */
    private View mRootView;

    /**
     * Set from the bundle in initViews; it picks which page the forgot-password link opens.
     */
    private boolean mFindPwdEnterEnable = false;

    private void initViews(final Bundle args) {
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, args);

        // 如果是全屏模式
        if (isFullScreen()) {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_welcome_top_title, true);
            String title = ResourceReadUtils.getString(mActivity,
                    R.string.qihoo_accounts_default_empty);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, title);
        } else {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_top_title, false);
        }
        // Logo
        specialTitleBar.updateLogo(args);

        // 点击空白隐藏输入法
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // The drop-down width cannot be set until the layout is measured, so this listener waits
        // for the first pass with a non-zero width.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Returning true lets the frame draw; a zero width means layout has not
                        // happened yet, so the listener stays registered.
                        if (inputViewLayout.getMeasuredWidth() == 0) {
                            return true;
                        }
                        mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                        mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Removing itself makes the sizing run only once; the drop-down then
                        // matches the layout's width and wraps its height.
                        inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
        mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mQAccountEdit.setLoginStatBoolean(true);
        // 忘记密码
        View forgetPwdTxtView = mRootView.findViewById(R.id.qihoo_accounts_forget_pwd);
        forgetPwdTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, the entry page opens with its find-password flag cleared;
                // otherwise the input page opens. The click is logged either way.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });
        // 输入用户名和密码
        mAccountInputView = new QihooAccountInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        // 登录按钮
        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        // 设置回车键监听
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView);
        // 设置"登录"按钮的状态
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mAccountInputView,
                mPasswordInputView});
        final String licenseUrl = args.getString("qihoo_account_license_url");
        final String privacyUrl = args.getString("qihoo_account_privacy_url");
        // 协议
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);
    }

    /**
     * 统计当前登录方式
     */
    private void trackLoginType() {
        // Checked in order: a return of 0 from the e-mail checker logs a mail login. Otherwise an
        // account of 5 to 15 digits only, such as "13800138000" with 11 digits, logs a mobile
        // login. Anything else, such as "user_01" or a 16-digit string, logs a plain account
        // login.
        String account = getAccount();
        if (InputChecker.isEmailValid(account) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    @Override
    public void focusPasswordView() {
        // Focus moves to the password only when the account field already has text.
        String zhang = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(zhang)) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public String getAccount() {
        return this.mAccountInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return "";
    }

    @Override
    public String getPassword() {
        return this.mPasswordInputView.getInputValue();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void onBackPressed() {
        DialogViewManager.getInstance().closeDialogView(this,
                "qihoo_account_other_login_dialog_view");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_os_qihoo_account_login_view,
                    container, false);
            initViews(args);
        } else {
            // 复用已创建的视图时，先从原父布局中移除
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Marks this page as current in the shared bundle on every call, whether the view is
        // reused or not.
        if (args != null) {
            args.putString("qihoo_account_current_page", "qihoo_account_overseas_email_login_view");
        }

        return mRootView;
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.statAccount();
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setInputValue(account);
    }

    @Override
    public void setAccount(String info, String type) {
    }

    @Override
    public void setLoginBtnOnClickListener(
            final UserActionCallback userActionCallback) {
        this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A failing e-mail check only hides the keyboard and returns, so neither the
                // callback nor the login-type statistic runs.
                if (!AccountCheckUtil.isEmailValid(mActivity, getAccount())) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                }

                // A null callback is skipped, but the login type is still logged after it.
                if (userActionCallback != null) {
                    userActionCallback.call();
                }
                trackLoginType();
            }
        });
    }

    @Override
    public void setPassword(String pwd) {
        mPasswordInputView.setInputValue(pwd);
    }

    @Override
    public void showCaptcha(Bitmap img,
                            UserActionCallback sendCaptchaCallBack) {
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // The cover flag is cleared in both branches, and the full-page flag follows
        // isFullScreen(); the bundle must be non-null. The picture-captcha display is logged after
        // the page opens.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);

        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

    @Override
    public void showLastLoggedAccount(boolean isFocus) {
        // After the account field shows the last account, focus jumps to the password when that
        // field is no longer empty.
        mQAccountEdit.showLastLoggedAccount(isFocus);
        String zhang = mQAccountEdit.getText().toString();
        if (!TextUtils.isEmpty(zhang)) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] accounts) {
        mQAccountEdit.updateSavedAccounts(accounts);
    }
}
