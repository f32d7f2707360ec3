/*
 * Drives a phone-number-and-password login screen: it inflates its layout once, wires the phone,
 * password and captcha inputs, the protocol checkbox, the register and forgot-password links and
 * the other-login-way entries, all configured by flags in the argument Bundle. Outside code
 * reaches it through the three view interfaces. It reads account, password, phone and captcha,
 * installs callbacks for login, country selection, auth and login-way clicks, and pushes in data
 * such as the last login phone or a captcha bitmap. The login button, its Enter-key shortcut and
 * the "more" entry all stop while the protocol checkbox is unchecked, showing a hint toast, a
 * license dialog or an error toast instead. Navigation goes through showView with page keys and
 * the shared argument Bundle, which this fragment also writes into.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.base.v.IPhoneLoginView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * The annotation lists the presenters bound to this fragment; the interfaces it implements are the
 * surface through which phone login, auth login and login-way handling talk to the screen.
 */
@ViewPresenter({PhonePasswordLoginPresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class,
        LoginWayPresenter.class})
public class PhonePasswordLoginViewFragment extends ViewFragment
        implements IPhoneLoginView, IAuthLoginView, ILoginWayView {

    // Kept across onCreateView calls, so the inflated views and their listeners are built only
    // once per fragment instance.
    private View mRootView;
    private ViewGroup mContainer;
    // The same Bundle object the caller passed in; it is mutated here (current page, checkbox
    // state) and handed on to the next pages.
    private Bundle mArgsBundle;
    private PhoneInputView mPhoneInputView;
    private CaptchaInputView mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private QihooLoginWayView mLoginWayView;
    private ProtocolView mProtocolView;
    private AuthLoginInputView mAuthLoginInputView;
    // Assigned only when showDialogView runs.
    private AuthLoginDialog mAuthLoginDialogView;
    private View mLoginBtn;
    private SpecialTitleBar mTitleBar;

    // 是否显示找回密码入口页
    private boolean mFindPwdEnterEnable = false;
    private String mPriFindPwdWay; // 第一选择找回密码的方式
    private boolean mPhoneLoginEnable = true;    // 是否能手机登录，默认能够手机登录
    // When true, an unchecked protocol shows a hint toast at the checkbox position; when false,
    // the login button opens a license dialog and the "more" entry shows an error toast.
    private boolean mShowProtocolHint = false;
    private IAuthLoginView.IAuthClickListener mAuthClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Stored before initViews runs, because initViews and its listeners read mArgsBundle and
        // mContainer.
        this.mArgsBundle = args;
        this.mContainer = container;
        // The first call inflates and initializes. Later calls reuse the cached root and detach it
        // from its old parent first, because a View with a parent cannot be added to another
        // ViewGroup.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_phone_password_login, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Marks this page as current on every call, not only on first creation.
        if (args != null) {
            args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        }
        return mRootView;
    }

    // Runs only when other login ways are enabled, so mLoginWayView can stay null;
    // setClickListener checks for that.
    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_phone_pwd_login_view");
    }

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        mTitleBar = new SpecialTitleBar(this, mRootView, args);
        // Full-screen mode passes true to the title update and sets a subtitle from the
        // empty-default string resource; otherwise no subtitle is set.
        if (isFullScreen()) {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title, true);
            String defaultSubTitle = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_default_empty);
            mTitleBar.updateSpecialSubTitleNew(mArgsBundle, defaultSubTitle);
        } else {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title, false);
        }
        mTitleBar.updateLogo(args);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The country code starts empty until setAccount, setLastLoginPhone or
        // updateSelectedCountryInfo supplies one, so getAccount returns the bare number until
        // then.
        mPhoneInputView.setCountryCode("");
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        //找回密码
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mPriFindPwdWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the find-password entry page is enabled, it opens with show_find_pwd
                        // set to false. Otherwise the email way opens the other-input page and any
                        // other value, including the mobile default, opens the phone input page.
                        // The stat event is logged on every branch.
                        if (mFindPwdEnterEnable) {
                            mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                            showView("qihoo_account_find_password_enter_view", mArgsBundle);
                        } else {
                            if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                                showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                            } else {
                                showView("qihoo_account_find_pwd_input", mArgsBundle);
                            }
                        }
                        QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
                    }
                });

        // 回车登录
        EditTextUtil.setKeyEnter(mActivity,
                new EditTextUtil.Action() {
                    @Override
                    public void execute() {
                        // Enter in the phone, password or captcha field simulates a login tap, so
                        // it passes the same fast-click and protocol checks as a real tap.
                        mLoginBtn.performClick();
                    }
                },
                mPhoneInputView, mPasswordInputView, mCaptchaInputView);

        // 设置按钮是否可以点击的状态
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{
                mPhoneInputView,
                mPasswordInputView
        });

        TextView tvRegisterLink = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        boolean registerEnable = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // Because each default equals the compared constant, an absent add_email or add_mobile key
        // counts as enabled.
        boolean emailRegEnable = (65280 == mArgsBundle.getInt("add_email", 65280));
        boolean mobileRegEnable = (65295 == mArgsBundle.getInt("add_mobile", 65295));
        // The link shows only when the register-button flag is false and at least one way is
        // enabled. For example, flag false, add_email absent and add_mobile set to 0 gives
        // VISIBLE; flag true always gives GONE.
        if (registerEnable) {
            tvRegisterLink.setVisibility(View.GONE);
        } else {
            if (!emailRegEnable && !mobileRegEnable) {
                tvRegisterLink.setVisibility(View.GONE);
            } else {
                tvRegisterLink.setVisibility(View.VISIBLE);
            }
        }
        // The click handler is installed whatever the visibility outcome.
        setRegisterLink(tvRegisterLink);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // A hidden checkbox is forced to checked so the protocol checks always pass; a shown one
        // starts from the ischecked flag, which defaults to false.
        boolean showProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_phone_pwd", true);
        boolean isProtocolChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.showCheckbox(showProtocolCheckbox);
        if (!showProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            if (isProtocolChecked) {
                mProtocolView.setCheckboxState(true);
            } else {
                mProtocolView.setCheckboxState(false);
            }
        }
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setBundle(mArgsBundle);
        mAuthLoginInputView.updateView("qihoo_account_phone_pwd_login_view");
        mAuthLoginInputView.setMoreListener(new AuthLoginInputView.IMoreItemListener() {
            @Override
            public void clickMore() {
                KeyboardUtil.hideSoftInput(mActivity);
                // Hides the keyboard first. If the protocol is unchecked, it shows the hint toast
                // or the 10002/201010 error toast and stops. Otherwise it copies the checkbox
                // state into the Bundle so the dialog page sees it, then opens the dialog.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        ToastManager.getInstance().showToast(mActivity,
                                ErrorMessageManager.getErrorMessage(mActivity,
                                        10002, 201010, ""));
                    }
                    return;
                }
                if (mArgsBundle != null) {
                    mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked",
                            mProtocolView.isProtocolChecked());
                }
                showDialogView(mArgsBundle);
                QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
            }
        });
        // Checkbox changes are forwarded to the auth login input view.
        mProtocolView.setCheckListener(mAuthLoginInputView);

        // Defaults to true; when false, the more-ways area is hidden and initLoginWay never runs.
        boolean showOtherLoginEntry = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (!showOtherLoginEntry) {
            // 不展示其他登录方式
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.GONE);
        } else {
            //初始化相关登录方式view
            initLoginWay();
        }

        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        // Tapping blank space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void setRegisterLink(TextView registerView) {
        registerView.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end));
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are re-read at click time, so Bundle changes made after initialization
                // take effect. If exactly one way is disabled, the other opens; if mobile is
                // disabled, email opens regardless of the email flag. With both enabled, the
                // first-way string decides, and an unrecognized value opens nothing but still logs
                // the event.
                boolean emailRegEnable = (65280 == mArgsBundle.getInt(
                        "add_email", 65280));
                boolean mobileRegEnable = (65295 == mArgsBundle.getInt(
                        "add_mobile", 65295));
                String priRegWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");
                if (!emailRegEnable || !mobileRegEnable) {
                    if (!mobileRegEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if (!emailRegEnable) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else {
                    if ("pri_email_reg".equals(priRegWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(priRegWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_register_button");
            }
        });
    }

    // Without arguments no dialog is shown.
    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        // In a non-full page the dialog attaches to the container's grandparent; in a full page it
        // attaches to the container's parent. In both cases it sits above the container.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup parent;
        if (!isFullPage) {
            parent = (ViewGroup) mContainer.getParent().getParent();
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance()
                .showDialogView(this, parent, "qihoo_account_other_login_dialog_view", args);
        // The dialog can ask this fragment to show the protocol hint toast anchored at this page's
        // checkbox.
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.IShowToastListener() {
            @Override
            public void showHintToast() {
                ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
            }
        });
    }

    // 显示协议提示弹窗
    private void showLicenseDialogView(Bundle args, final UserActionCallback callback) {
        // The license dialog attaches to the container itself, or to the container's parent in a
        // full page, one level lower than the other-login dialog.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup parent;
        if (!isFullPage) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog licenseDialogView = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(this, parent, "qihoo_account_license_prompt_view", args);
        licenseDialogView.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View which, int clickEvent) {
                // 2 表示用户同意协议
                if (clickEvent == 2) {
                    // The callback runs before the checkbox is set, so isProtocolChecked still
                    // returns false while the callback executes.
                    if (callback != null) {
                        callback.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setCheckboxState(true);
                    }
                }
            }
        });
    }

    @Override
    public String getAccount() {
        // Empty or whitespace-only input returns "" with no country code. Otherwise the trimmed
        // number follows the code, e.g. code "+1" and input " 5551234 " give "+15551234".
        String accountNumber = mPhoneInputView.getInputValue().trim();
        if (TextUtils.isEmpty(accountNumber)) {
            return "";
        } else {
            String countryCode = mPhoneInputView.getCountryCode();
            return countryCode + accountNumber;
        }
    }

    @Override
    public String getPassword() {
        // Leading and trailing spaces are stripped from the password before it is returned.
        return mPasswordInputView.getInputValue().trim();
    }

    @Override
    public void setAccount(String countryCode, String account) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(account);
    }

    @Override
    public void showCountrySelectView(boolean visiable) {
        mPhoneInputView.showCountryCode(visiable);
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any protocol check or callback.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // When unchecked, hint mode shows a toast; otherwise the license dialog gets the
                // login callback, so agreeing there continues the login. The keyboard is hidden in
                // both cases, and the login stat event is logged only on the direct path below.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        // 显示协议框
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                }
                callback.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    @Override
    public void setClickListener(ILoginWayClickListener clickListener) {
        // Null when other login ways were disabled at initialization, in which case the listener
        // is dropped.
        if (mLoginWayView != null) {
            mLoginWayView.setClickListener(clickListener);
        }
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback) {
        // Shows the bitmap and sets the action used to request a new captcha.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(userActionCallback);
    }

    @Override
    public void setAuthClickListener(IAuthClickListener authClickListener) {
        mAuthLoginInputView.setAuthClickListener(authClickListener);
    }

    @Override
    public void setLastLoginPhone(String countryCode, String countryKey, String phoneNumber) {
        // countryKey is not used here.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(phoneNumber);
        // 光标在末尾
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
        // 手机号码不为空，使焦点跳到密码输入框
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Focus moves to the password field only when a phone number was filled in.
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    public void clearPassword() {
        // Clears the password field's text.
        mPasswordInputView.getInputEditText().setText("");
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, back closes the other-login dialog; when true, it only
        // logs the close event.
        if (!getBackPressState()) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public String getPhoneNumber() {
        // Unlike getAccount, the value is returned untrimmed and without the country code.
        return mPhoneInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue().trim();
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // The country name is ignored; only the code is applied.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Mutates the given Bundle. be_cover is false in both branches, and is_full_page mirrors
        // isFullScreen before the captcha page opens.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when hint mode is off.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckboxPosition();
        }
        return null;
    }
}
