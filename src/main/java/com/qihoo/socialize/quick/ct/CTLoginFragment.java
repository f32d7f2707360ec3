/*
 * Builds the one-tap login screen for the CT carrier, driven by the presenters named in
 * @ViewPresenter through the view interfaces it implements. onCreateView inflates the layout once
 * and then caches it, and initViews sets up the title bar, the login button, the switch to SMS
 * login, the auth input view and the login-way view. Presenters then call back into it:
 * setLoginButtonText fills in the number, setProtocolView builds the protocol checkbox, and
 * setLoginListener and setAuthClickListener attach handlers. setLoginListener and
 * setAuthClickListener need initViews to have run first. Several paths dereference mProtocolView,
 * which exists only after setProtocolView. Prompt, license and other-login dialogs go through
 * DialogViewManager, and onBackPressed closes them.
 */
package com.qihoo.socialize.quick.ct;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.base.v.IUMCLoginView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QHRelativeLayout;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(value = {CTLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CTLoginFragment extends ViewFragment implements IUMCLoginView, IAuthLoginView, ILoginWayView {

    private TextView tvPhoneNumber;
    private TextView tvTips;
    private TextView tvChangeLogin;
    private TextView tvChangeLoginWay;
    private Button mLoginBtn;

    private AuthLoginInputView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;

    private QihooLoginWayView mLoginWayView;

    private View mRootView;
    private Bundle mArgsBundle;
    private ViewGroup mContainer;

    private String[] mLicenses;
    private ProtocolView mProtocolView;
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    private IAuthLoginView.IAuthClickListener mAuthClickListener;
    // Created with the no-argument constructor, so it posts to the Looper of the thread that
    // builds the fragment.
    private Handler mHandler = new Handler();
    // When true, an unchecked protocol shows a popup beside the checkbox instead of a toast or the
    // license dialog.
    private boolean mShowProtocolHint = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        mArgsBundle = bundle;
        mContainer = container;
        // A cached root view is detached from its old parent so it can be returned again.
        // initViews does not run again, so the views keep the settings from the first bundle even
        // though mArgsBundle is updated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_umc_login_view, container, false);
            initViews(bundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) (parent)).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showPhoneDiffDialogView(final Bundle bundle) {
        if (mHandler == null) {
            return;
        }
        // The dialog is built 500 ms later and uses the bundle captured at call time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
                // On a non-full page the dialog goes into the container, and on a full page into
                // the container's parent.
                ViewGroup view = !isFullPage ? mContainer : (ViewGroup) mContainer.getParent();
                CommonPromptDialog view2 = (CommonPromptDialog) DialogViewManager.getInstance().showDialogView(CTLoginFragment.this, view, "qihoo_account_common_prompt_view", bundle);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view2.getLayoutParams();
                params.gravity = Gravity.BOTTOM;
                if (!isFullPage) {
                    // Only a non-full page adjusts the dialog's height to the app view.
                    ViewFragmentUtil.initViewHeight(getAppViewActivity(), CTLoginFragment.this, view2);
                }
                view2.setButtonContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button1),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button2));
                view2.setContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_dialog_content));
                view2.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View view, int index) {
                        // Button 1 replays a click on the login button, button 2 replays a click
                        // on the switch-to-SMS link, and any other index is ignored.
                        switch (index) {
                            case 1:
                                if (mLoginBtn != null) {
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                if (tvChangeLogin != null) {
                                    tvChangeLogin.performClick();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }, 500);
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when hint mode is off. When it is on, setProtocolView must have been called
        // first.
        return mShowProtocolHint ? mProtocolView.getCheckboxPosition() : null;
    }

    @Override
    public boolean isProtocolChecked() {
        // Before setProtocolView runs, the protocol counts as accepted.
        return mProtocolView != null ? mProtocolView.isProtocolChecked() : true;
    }

    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener c) {
        mAuthClickListener = c;
        // mAuthLoginInputView is created in initViews, so this must come after onCreateView.
        mAuthLoginInputView.setAuthClickListener(c);
    }

    @Override
    public void setClickListener(ILoginWayView.ILoginWayClickListener c) {
        if (mLoginWayView != null) {
            mLoginWayView.setClickListener(c);
        }
    }

    @Override
    public void setLoginListener(final UserActionCallback callback) {
        // Each call replaces the previous click handler, and the stat event is sent after the
        // callback returns.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
                QHStatManager.getInstance().onEvent("one_ct_login_button");
            }
        });
    }

    private void initViews(Bundle extras) {
        //设置背景
        ResourceReadUtils.setBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // This writes into the caller's bundle, which is the same object later handed to showView
        // and the dialogs.
        extras.putString("qihoo_account_current_page", "qihoo_account_umc_ct_login_view");
        boolean isFullPage = extras.getBoolean("qihoo_account_is_full_page", false);
        // This reads views from mRootView, so it has to come after inflation.
        initFullConfigure(isFullPage);

        mShowProtocolHint = extras.getBoolean("qihoo_account_protocol_hint_enable", false);

        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, extras);
        if (isFullPage) {
            titleBar.updateTitle("");
            // The icon is shown only on a full page, and only when the flag is set.
            if (extras.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
            }
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_umc_login_title", R.string.qihoo_accounts_umc_login, false);
        }

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        tvPhoneNumber = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_phone_number);

        tvChangeLogin = (TextView) mRootView.findViewById(R.id.qihoo_accounts_tv_change_login);
        tvChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_ct_changeLogin_button");
            }
        });
        initAccountLoginTV();
        // The auth input view has to exist before setProtocolView, which registers it as the
        // checkbox listener.
        initAuthView();
        initLoginWay();
        // By default the checkbox is shown and starts unchecked.
        mShowProtocolCheckbox = extras.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = extras.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_umc_cu_login_view");
    }

    private void initAuthView() {
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setBundle(mArgsBundle);
        mAuthLoginInputView.updateView("qihoo_account_umc_cu_login_view");

        mAuthLoginInputView.setMoreListener(new AuthLoginInputView.IMoreItemListener() {
            @Override
            public void clickMore() {
                KeyboardUtil.hideSoftInput(mActivity);
                // An unchecked protocol blocks the more-login dialog. It shows the hint popup in
                // hint mode, or otherwise a toast with the error message for codes 10002 and
                // 201010.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
                    }
                    return;
                }
                if (mArgsBundle != null) {
                    // The current checkbox state is written into the bundle the dialog receives.
                    mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                }
                showDialogView(mArgsBundle);
                QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
            }
        });
    }

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_login_tips);
        tvTips.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_login_ct_tips));
    }

    public void initFullConfigure(boolean isFull) {
        View login_btn = mRootView.findViewById(R.id.login_btn);
        QHRelativeLayout.LayoutParams params = (QHRelativeLayout.LayoutParams) login_btn.getLayoutParams();
        if (!isFull) {
            // The login button sits lower on a full page (0.43 against 0.41), while the protocol
            // block sits slightly higher there (0.51 against 0.52).
            params.verticalPercent = 0.41;
        } else {
            params.verticalPercent = 0.43;
        }
        login_btn.setLayoutParams(params);

        View frameLayout = mRootView.findViewById(R.id.qihoo_accounts_protocol);
        QHRelativeLayout.LayoutParams params2 = (QHRelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        if (!isFull) {
            params2.verticalPercent = 0.52;
        } else {
            params2.verticalPercent = 0.51;
        }
        frameLayout.setLayoutParams(params2);
    }

    @Override
    public void setLoginButtonText(String phone) {
        tvPhoneNumber.setText(phone);
    }

    @Override
    public void setProtocolView(String... licenses) {
        mLicenses = licenses;
        mProtocolView = new ProtocolView(this, ResourceReadUtils.getString(
                mActivity, R.string.qihoo_accounts_umc_ct_login_license), mRootView, licenses);
        mProtocolView.showCheckbox(mShowProtocolCheckbox);
        mProtocolView.setTextCenter();
        // A hidden checkbox is set checked, so the protocol counts as accepted. A visible one
        // starts checked only when the pre-check flag was true.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else if (mPickProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            mProtocolView.setCheckboxState(false);
        }
        // The auth input view is told when the checkbox changes.
        mProtocolView.setCheckListener(mAuthLoginInputView);
    }

    @Override
    public void showLicenseDialogView(final Bundle bundle, final Object callback) {
        // In hint mode only the popup appears, and the callback is never called.
        if (mShowProtocolHint) {
            ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
        } else {
            ViewGroup view = !bundle.getBoolean("qihoo_account_is_full_page", false) ? mContainer : (ViewGroup) mContainer.getParent();
            LicensePromptDialog view2 = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(CTLoginFragment.this, view, "qihoo_account_license_prompt_view", bundle);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view2.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            // The dialog takes the root view's height at the moment it is shown.
            params.height = mRootView.getHeight();
            view2.setSpanContent(ResourceReadUtils.getString(
                    mActivity, R.string.qihoo_accounts_umc_ct_login_license), mLicenses);
            // The callback is wrapped only when it is an OnClickEvent. Otherwise no click handler
            // is set on the dialog here.
            if (callback instanceof CommonPromptDialog.OnClickEvent) {
                view2.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View view, int index) {
                        ((CommonPromptDialog.OnClickEvent) callback).onClick(view, index);
                        // Button 2 also checks the protocol box, after the callback has run.
                        if (index == 2) {
                            if (mProtocolView != null) {
                                mProtocolView.setCheckboxState(true);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public IAuthListenerProcessor getAuthListener(String mPageName) {
        // A new processor is built on each call, and the page name is not used.
        return new CTLoginShowItem().getProcessor();
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false the three dialogs are closed. When it is true only the
        // close stat event is sent.
        if (!getBackPressState()) {
            //关闭提示登录框
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_common_prompt_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    private void showDialogView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ViewGroup dialogViewContainer = null;
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            // A non-full page goes up two levels so the dialog covers the enclosing layout.
            dialogViewContainer = (ViewGroup) mContainer.getParent().getParent();
        } else {
            dialogViewContainer = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance()
                .showDialogView(this, dialogViewContainer, "qihoo_account_other_login_dialog_view", bundle);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.IShowToastListener() {
            @Override
            public void showHintToast() {
                // This dereferences mProtocolView, so it relies on setProtocolView having been
                // called.
                ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
            }
        });
        // mAuthClickListener is assigned in setAuthClickListener, so null is passed here until that
        // has been called.
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }
}
