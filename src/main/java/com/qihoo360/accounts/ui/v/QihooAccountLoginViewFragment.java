/*
 * Builds the account-and-password login screen and routes the user from it to find-password,
 * register, captcha and other-login pages. onCreateView inflates the layout only once and reuses
 * it afterwards, and initViews wires every widget from the settings in the argument bundle. That
 * same bundle is kept in mArgsBundle, read again by click handlers, updated with flags, and passed
 * on to the next page or dialog. The interface methods take in callbacks and data from outside.
 * The protocol checkbox in mProtocolView gates both the login button and the "more" login entry.
 * setAuthClickListener must run after onCreateView, because the auth input view is created in
 * initViews.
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
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.FastClickUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QHRelativeLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter({QihooAccountLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class QihooAccountLoginViewFragment extends ViewFragment implements IAccountLoginView, IAuthLoginView, ILoginWayView {
	// Cached across onCreateView calls, so the inputs keep their state when the page is shown
	// again.
	private View mRootView;
	// The same Bundle object passed to onCreateView; handlers write flags into it before handing
	// it to later pages.
	private Bundle mArgsBundle;
	private QihooAccountInputView mAccountInputView;
	private PasswordInputView mPasswordInputView;
    private CaptchaInputView mCaptchaInputView;
	private View mLoginBtn;
	private TextView mRegisterLinkTV;

	private AuthLoginInputView mAuthLoginInputView;
	private AuthLoginDialog mAuthLoginDialogView;
	// Kept so that the other-login dialog, which is created later in showDialogView, gets the same
	// listener as the inline auth input.
	private IAuthClickListener mAuthClickListener;
    private QihooLoginWayView mLoginWayView;
    // The container passed to onCreateView; dialogs find their host view group by walking up from
    // it.
    private ViewGroup mContainer;
    // When false, login requires an email-format account, and the register link always opens email
    // registration.
    private boolean mPhoneLoginEnable = true;
    private boolean mFindPwdEnterEnable = false;
    private QAccountEditText mQAccountEdit;
    private ProtocolView mProtocolView;
    // Chooses between an anchored hint popup and a toast or license dialog when the protocol is
    // not accepted.
    private boolean mShowProtocolHint = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        // The first call inflates and initialises the layout. Later calls detach the cached root
        // from its old parent, because a View that already has a parent cannot be added to another
        // one.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_qihoo_account_login_view, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // The current-page marker is written on every call, not only on first inflation.
        if (args != null) {
            args.putString("qihoo_account_current_page", "qihoo_account_login_view");
        }
        return mRootView;
    }

    // Only called when other login ways are enabled, so mLoginWayView may stay null.
    private void initLoginWay() {
		mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
		mLoginWayView.updateView("qihoo_account_login_view");
	}

    // Reads its settings directly from args, so the first onCreateView needs a non-null bundle.
    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_login_view");
        // Must run after inflation, because it looks up a child of mRootView.
        initFullConfigure(isFullScreen());
    	SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
        if (isFullScreen()) {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_welcome_top_title, true);
            String subTitle = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_default_empty);
            titleBar.updateSpecialSubTitleNew(mArgsBundle, subTitle);
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_top_title, false);
        }
    	titleBar.updateLogo(args);

        // Tapping any empty area of the page dismisses the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
        
        mQAccountEdit = (QAccountEditText)mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        //设置账号联想下拉框宽度与输入框宽度一致,由于懒加载模式DecorView不是从顶层加起的所以要设置在输入框的父view(div)上
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
                // Returning true lets this frame draw anyway. The listener stays registered until
                // a later pass reports a non-zero width.
                if (inputViewLayout.getMeasuredWidth() == 0) {
                    //宽度没有测量出来,绘制没有结束
                    return true;
                }
                mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Removed after the first measured width, so the dropdown size is set only once.
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        
    	//有写死标题任务组合的在这里处理
        boolean isComp360 = false;
        // The resource string is split on '|' into substrings. If the title contains any of them,
        // the generic account hint is used, otherwise the 360 hint. For example, with pieces "A"
        // and "B", the title "xA" matches "A".
        String[] compActivities = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_comp).split("\\|");
        String title = titleBar.getSpecialTitle();
        for (String activity : compActivities) {
            if (title.contains(activity)) {
                isComp360 = true;
                break;
            }
        }
        if (!isComp360) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_360_hint);
        } else {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_hint);
        }
        // This overrides the hint chosen above whenever phone login is disabled.
        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        if (!mPhoneLoginEnable) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);
        }
        mQAccountEdit.setLoginStatBoolean(true);
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// The find-password entry page is shown with show_find_pwd cleared. Otherwise the
    			// first-way setting picks the page: "pri_email_find_pwd" opens the other-input
    			// page, and any other value, including the mobile default, opens the standard
    			// input page.
    			if (mFindPwdEnterEnable) {
    				mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
    			} else {
    				String firstWay = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                            "pri_mobile_find_pwd");
    				if ("pri_email_find_pwd".equals(firstWay)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
    			}
    			QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
    		}
    	});
    	
    	//初始化快捷通道
        boolean enableOtherLoginWays = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (enableOtherLoginWays) {
    		initLoginWay();
    	}
    	
        mAccountInputView = new QihooAccountInputView(this, mRootView);
    	mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        mRegisterLinkTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);

        // The link is hidden when the register-button flag is set, or when neither add_email nor
        // add_mobile equals its default. With both keys absent, both defaults match and the link
        // shows unless the flag is set.
        boolean enable = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        int emailPage = args.getInt("add_email", 0xFF00);
        int phonePage = args.getInt("add_mobile", 0xFF0F);
        boolean isMail = (0xFF00 == emailPage);
        boolean isMobile = (0xFF0F == phonePage);
        if (enable) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else if (!isMail && !isMobile) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else {
            mRegisterLinkTV.setVisibility(View.VISIBLE);
        }
        // The click handler reads the bundle again at click time, so flags changed after initViews
        // still take effect.
        setRegisterLink();

        // Enter in any of the three inputs performs a login-button click, so the same checks as a
        // tap apply.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
			@Override
			public void execute() {
				mLoginBtn.performClick();
			}
		}, mAccountInputView, mPasswordInputView, mCaptchaInputView);
        
		// Only the account and password inputs drive the button's enabled state; the captcha is
		// not included.
		EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mAccountInputView, mPasswordInputView});
		String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        boolean showCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_account", true);
        boolean isChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.showCheckbox(showCheckbox);

        // Without a checkbox the protocol counts as accepted. With one, the initial state comes
        // from the ischecked flag.
        if (!showCheckbox) {    //没有checkbox，默认同意协议
            mProtocolView.setCheckboxState(true);
        } else if (isChecked) {
            mProtocolView.setCheckboxState(true);
        } else {
            mProtocolView.setCheckboxState(false);
        }
        
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setBundle(mArgsBundle);
        mAuthLoginInputView.updateView("qihoo_account_sms_phone_login_view");
        mAuthLoginInputView.setMoreListener(new AuthLoginInputView.IMoreItemListener() {
            @Override
            public void clickMore() {
                KeyboardUtil.hideSoftInput(mActivity);
                // If the protocol is unchecked, this shows either the anchored hint or a toast
                // built from error code 10002 at level 201010, and no dialog opens.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        int level = 201010;
                        String info = ErrorMessageManager.getErrorMessage(mActivity, 10002,
                                level, "");
                        ToastManager.getInstance().showToast(mActivity, info);
                    }
                } else {
                    if (mArgsBundle != null) {
                        // The current checkbox state is copied into the bundle so the dialog
                        // opened next starts with the same state.
                        mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                    }
                    showDialogView(mArgsBundle);
                    QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
                }
            }
        });

        // The auth input view is registered to hear checkbox changes.
        mProtocolView.setCheckListener(mAuthLoginInputView);
    }

    private void setRegisterLink() {
        mRegisterLinkTV.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end));
        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int emailPage = mArgsBundle.getInt("add_email", 0xFF00);
                int phonePage = mArgsBundle.getInt("add_mobile", 0xFF0F);
                boolean isMail = (0xFF00 == emailPage);
                boolean isMobile = (0xFF0F == phonePage);
                String registerFirstWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way",
                        "pri_mobile_reg");
                // When both pages match their defaults, disabled phone login forces email.
                // Otherwise the first-way value chooses, and any value other than the two known
                // ones opens nothing but still logs the event. When only one page matches, that
                // one opens. When neither matches, the !isMobile branch opens email registration.
                if (isMail && isMobile) {
                    if (!mPhoneLoginEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_email_reg".equals(registerFirstWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(registerFirstWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else if (!isMobile) {
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!isMail) {
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("accountLogin_register_button");
            }
        });
    }

    // Shows the other-login dialog and passes it the stored auth listener. If setAuthClickListener
    // has not run yet, the dialog receives null.
    private void showDialogView(Bundle bundle) {
        ViewGroup parent;
        // The casts assume these ancestors are ViewGroups: the grandparent of the container for
        // embedded pages, its parent for full pages.
        if (!bundle.getBoolean("qihoo_account_is_full_page", false)) {
            parent = (ViewGroup) mContainer.getParent().getParent();
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().showDialogView(this, parent,
                "qihoo_account_other_login_dialog_view", bundle);
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.IShowToastListener() {
            @Override
            public void showHintToast() {
                // The hint popup is anchored at the checkbox position on this page, not in the
                // dialog.
                ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
            }
        });
    }

    // Shows the license prompt inside the container itself for embedded pages, or in its parent
    // for full pages.
    private void showLicenseDialogView(Bundle bundle, final UserActionCallback callback) {
        ViewGroup parent;
        if (!bundle.getBoolean("qihoo_account_is_full_page", false)) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }

        LicensePromptDialog promptDialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(this, parent,
                "qihoo_account_license_prompt_view", bundle);
        promptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int which) {
                if (which == 2) {
                    //同意协议
                    if (callback != null) {
                        // Agreeing runs the pending login callback first and then ticks the
                        // checkbox, so the same login continues without a second tap.
                        callback.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setCheckboxState(true);
                    }
                }
            }
        });
    }
    
    public void setAccount(String account, String pwd) {
    	
    }
    
    public void setAccount(String account) {
    	// The account is read from and written to the input view wrapper, not mQAccountEdit
    	// directly.
    	mAccountInputView.setInputValue(account);
    }
    
    public String getAccount() {
    	return mAccountInputView.getInputValue();
    }

    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        // The new captcha image and the callback are handed to the captcha view together.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(callback);
    }
    
	@Override
	public void setClickListener(ILoginWayClickListener listener) {
		// This is a no-op when other login ways were disabled and no login-way view exists.
		if (mLoginWayView != null) {
			mLoginWayView.setClickListener(listener);
		}
	}

	// This needs mAuthLoginInputView, so it must not be called before onCreateView.
	public void setAuthClickListener(IAuthClickListener listener) {
		mAuthClickListener = listener;
		mAuthLoginInputView.setAuthClickListener(listener);
	}
    
	@Override
	public void setLoginBtnOnClickListener(final UserActionCallback callback) {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps inside the fast-click window are ignored before any check runs.
				if (FastClickUtil.isFastClick()) {
				    return;
				}
				// When the protocol is unchecked, this shows the hint or the license dialog with
				// the callback attached, and the login is deferred.
				if (!isProtocolChecked()) {
				    //协议未同意
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                } else {
                    // An invalid email in email-only mode stops the login here with no callback.
                    if (!mPhoneLoginEnable && !AccountCheckUtil.isEmailValid(mActivity, getAccount())) {
                        //手机号登录没开启，验证邮箱格式，非邮箱格式禁止登录
                        return;
                    }
				    if (callback != null) {
				        callback.call();
                    }
                    // Login type is only logged on this path; a login continued from the license
                    // dialog is not tracked.
                    trackLoginType();
                }
			}
		});
	}

	@Override
	public void onLoginSuccess() {
		mQAccountEdit.statAccount();
	}

	@Override
	public void showLastLoggedAccount(boolean flag) {
		// Focus moves to the password field only when the account field ends up non-empty after
		// the last account is filled in.
		mQAccountEdit.showLastLoggedAccount(flag);
		if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
			EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
		}
	}

	@Override
	public void updateSavedAccounts(QihooAccount[] accounts) {
		mQAccountEdit.updateSavedAccounts(accounts);
	}

	@Override
	public void setPassword(String pwd) {
		mPasswordInputView.setInputValue(pwd);
	}

	public String getPassword() {
		return mPasswordInputView.getInputValue();
	}

	@Override
	public void onBackPressed() {
		// When getBackPressState is false, the other-login dialog is closed; otherwise only the
		// close event is logged.
		if (!getBackPressState()) {
		    DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
		} else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
	}

    @Override
    public void showCaptchaView(Bundle bundle) {
        // This mutates the caller's bundle: be_cover is always false and is_full_page mirrors
        // isFullScreen.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", bundle);
        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

	@Override
	public void focusPasswordView() {
		if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
			EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
		}
	}

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when hint mode is off, so callers must handle a missing position.
        return mShowProtocolHint ? mProtocolView.getCheckboxPosition() : null;
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    private void trackLoginType() {
        // A return value of 0 from InputChecker counts as a valid email. Otherwise 5 to 15 digits
        // count as mobile: "12345" logs as mobile, "user_1" as account.
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    public void clearPassword() {
        // Only the password text is cleared; the account and captcha are kept.
        mPasswordInputView.getInputEditText().setText("");
    }

    public void initFullConfigure(boolean isFullScreen) {
        View otherLoginsLayout = mRootView.findViewById(R.id.qihoo_accounts_other_login_ways);
        // The cast requires the other-login block to sit in a QHRelativeLayout; other params types
        // throw ClassCastException.
        QHRelativeLayout.LayoutParams params = (QHRelativeLayout.LayoutParams) otherLoginsLayout.getLayoutParams();
        if (!isFullScreen) {
            // The vertical offset is 0.25 for embedded pages and 0.4 for full screen, leaving more
            // room above for the larger title.
            params.verticalPercent = 0.25;
        } else {
            params.verticalPercent = 0.4;
        }
        otherLoginsLayout.setLayoutParams(params);
    }
}
