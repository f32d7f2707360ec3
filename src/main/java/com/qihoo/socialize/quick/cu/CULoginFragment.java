/*
 * Shows the one-tap login screen for a pre-fetched masked number, driven by the presenters listed
 * in @ViewPresenter through the view interfaces it implements: they set the number text, the login
 * click callback, the protocol licenses and the click listeners. onCreateView inflates the layout
 * once and reuses the same root view on later calls. The protocol checkbox gates the "more login"
 * dialog; when it is unchecked, either a hint toast at the checkbox or a default toast is shown,
 * depending on the qihoo_account_protocol_hint_enable bundle flag. Dialogs are added through
 * DialogViewManager into mContainer or one of its ancestors, chosen by the full-page flag.
 * setProtocolView and setAuthClickListener depend on views built in initViews.
 */
package com.qihoo.socialize.quick.cu;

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

@ViewPresenter({CULoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CULoginFragment extends ViewFragment implements IUMCLoginView, IAuthLoginView, ILoginWayView {
    private View mRootView;
    private Button mLoginBtn;
    private TextView tvPhoneNumber;
    private ViewGroup mContainer;
    // Created when the field is initialised, so it is bound to the looper of the thread that
    // constructs the fragment; it delays the phone-mismatch dialog.
    private Handler mHandler = new Handler();
    private TextView tvTips;
    private ProtocolView mProtocolView;
    private QihooLoginWayView mLoginWayView;
    // Kept so that the more-login dialog, created later, receives the same listener as the input
    // view.
    private IAuthClickListener mAuthClickListener;
    // Whether the protocol checkbox is shown; read from the bundle, default true.
    private boolean mShowProtocolCheckbox;
    // Initial checked state of a visible checkbox; read from the bundle, default false.
    private boolean mPickProtocolCheckbox;
    private AuthLoginInputView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private Bundle mArgsBundle;
    // Kept so the license dialog can show the same license list.
    private String[] mLicenses;
    // When true, prompts about an unchecked protocol become a hint toast at the checkbox position
    // instead of a plain toast or the license dialog.
    private boolean mShowProtocolHint = false;
    private TextView tvChangeLogin;

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_login_tips);
        tvTips.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_login_cu_tips));
    }

    // Hooks the "more" item: it hides the keyboard, blocks unless the protocol is checked, copies
    // the current checkbox state into the shared bundle so the dialog starts in the same state,
    // then opens the dialog.
    private void initAuthView() {
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setBundle(mArgsBundle);
        mAuthLoginInputView.updateView("qihoo_account_umc_cu_login_view");
        mAuthLoginInputView.setMoreListener(new AuthLoginInputView.IMoreItemListener() {
            @Override
            public void clickMore() {
                KeyboardUtil.hideSoftInput(mActivity);
                //未同意协议不显示按钮
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition() );
                    } else {
                        ToastManager.getInstance().showToast(mActivity,ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));   //使用默认Toast提示
                    }
                    return;
                }
                if (mArgsBundle != null) {
                    mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                }
                showDialogView(mArgsBundle);
                QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
            }
        });
    }

    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_umc_cu_login_view");
    }

    // bundle must be non-null, because the current page key is written into it. It is the same
    // object as mArgsBundle, so the key is visible wherever that bundle is passed on.
    private void initViews(Bundle bundle) {
        ResourceReadUtils.setBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        bundle.putString("qihoo_account_current_page", "qihoo_account_umc_cu_login_view");


        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        //全屏展示位置调整
        initFullConfigure(isFullPage);

        //是否开启协议栏悬浮提示
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable",false);

        // titleBar
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, bundle);
        // Full page: empty title, and the icon is shown only if qihoo_account_show_icon_umc is
        // set.
        if (isFullPage) {
            titleBar.updateTitle("");
            boolean showIcon = bundle.getBoolean("qihoo_account_show_icon_umc",false);
            if(showIcon){
                mRootView.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
            }
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_umc_login_title", R.string.qihoo_accounts_umc_login, false);
        }

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        tvPhoneNumber = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_phone_number);
        tvChangeLogin = (TextView) mRootView.findViewById(R.id.qihoo_accounts_tv_change_login);
        // Switches to the SMS login view with the same arguments bundle.
        tvChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cu_changeLogin_button");
            }
        });

        initAccountLoginTV();
        initAuthView();
        initLoginWay();

        // Read here but applied later, in setProtocolView.
        mShowProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        // Tapping blank space on the page hides the keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    // A null bundle does nothing. The dialog goes into mContainer's parent on a full page and its
    // grandparent otherwise. It receives mAuthClickListener as it stands, which is null if
    // setAuthClickListener has not run.
    private void showDialogView(final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = isFullPage ? (ViewGroup) mContainer.getParent() :
                (ViewGroup) mContainer.getParent().getParent();

        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().showDialogView(this, container,
                "qihoo_account_other_login_dialog_view", bundle);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.IShowToastListener() {
            @Override
            public void showHintToast() {
                ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition() );
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }


    @Override
    public IAuthListenerProcessor getAuthListener(String dialogName) {
        // dialogName is ignored; each call returns the processor of a new CULoginShowItem.
        return new CULoginShowItem().getProcessor();
    }

    @Override
    public int[] getProtocolCheckboxPos(){
        // Returns null when the hint toast is disabled.
        if(mShowProtocolHint){
            return mProtocolView.getCheckboxPosition() ;
        }
        return null;
    }

    /**
     * QIHOO_ACCOUNT_IS_FULL_PAGE类型的参数改变样式
     * @param isFullPage 是否全屏，QIHOO_ACCOUNT_IS_FULL_PAGE参数传入
     */
    public void initFullConfigure(boolean isFullPage) {
        //auth登录按钮往上顶一点
        View v =  mRootView.findViewById(R.id.login_btn);
        // The cast requires the button's parent to be a QHRelativeLayout. The button gets 0.41
        // (0.43 on a full page) and the protocol bar 0.52 (0.51), a gap of 0.11 versus 0.08.
        QHRelativeLayout.LayoutParams lp = (QHRelativeLayout.LayoutParams) v.getLayoutParams();
        if(!isFullPage){
            lp.verticalPercent = 0.41;
        }
        else{
            //全屏
            lp.verticalPercent = 0.43;
        }
        v.setLayoutParams(lp);

        // 协议栏往上顶 一个登录按钮距离
        v =  mRootView.findViewById(R.id.qihoo_accounts_protocol);
        lp = (QHRelativeLayout.LayoutParams) v.getLayoutParams();
        if(!isFullPage){
            lp.verticalPercent = 0.52;
        }
        else{
            lp.verticalPercent = 0.51;
        }
        v.setLayoutParams(lp);
    }

    @Override
    public boolean isProtocolChecked() {
        // Reports true before setProtocolView has created the protocol view, so nothing is blocked
        // during that window.
        if (mProtocolView != null) {
            return mProtocolView.isProtocolChecked();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState returns false, the three dialogs this page can open are closed;
        // otherwise only the close stat event is logged.
        boolean keyClose = getBackPressState();
        if (!keyClose) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_common_prompt_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_cu_close_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        mContainer = container;
        // The first call inflates the layout and runs initViews. Later calls reuse the root view
        // without running initViews again, so only mArgsBundle and mContainer take the new
        // arguments.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.view_fragment_umc_login_view, container, false);
            initViews(bundle);
        } else {
            ViewParent viewParent = mRootView.getParent();
            // Detached from its old parent because Android throws IllegalStateException when a
            // view that already has a parent is added to another.
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setAuthClickListener(IAuthClickListener authClickListener) {
        mAuthClickListener = authClickListener;
        // Requires initViews to have built mAuthLoginInputView first.
        mAuthLoginInputView.setAuthClickListener(authClickListener);
    }

    @Override
    public void setClickListener(ILoginWayClickListener listener) {
        if (mLoginWayView != null) {
            mLoginWayView.setClickListener(listener);
        }
    }

    @Override
    public void setLoginButtonText(String str) {
        // Puts the text in the phone number view, not on the button itself.
        tvPhoneNumber.setText(str);
    }

    @Override
    public void setLoginListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the stat event is logged.
                callback.call();
                QHStatManager.getInstance().onEvent("one_cu_login_button");
            }
        });
    }

    @Override
    public void setProtocolView(String... licenses) {
        mLicenses = licenses;
        mProtocolView = new ProtocolView(this, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_cu_login_license), mRootView, licenses);
        mProtocolView.showCheckbox(mShowProtocolCheckbox);
        mProtocolView.setTextCenter();

        if (!mShowProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            if (mPickProtocolCheckbox) {
                mProtocolView.setCheckboxState(true);
            } else {
                mProtocolView.setCheckboxState(false);
            }
        }

        mProtocolView.setCheckListener(mAuthLoginInputView);
    }

    @Override
    public void showLicenseDialogView(final Bundle bundle, final Object clickEvent) {
        // In hint mode only the toast is shown and clickEvent is ignored.
        if(mShowProtocolHint){
            ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition() );
        }
        else{
            boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
            // Unlike showDialogView, the non-full-page case uses mContainer itself rather than its
            // grandparent.
            ViewGroup container = isFullPage ? (ViewGroup) mContainer.getParent() : (ViewGroup) mContainer;
            LicensePromptDialog dialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(this, container,
                    "qihoo_account_license_prompt_view", bundle);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            // Anchored at the bottom with the root view's current height.
            lp.height = mRootView.getHeight();
            dialog.setSpanContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_cu_login_license), mLicenses);
            // Forwards the click first; button type 2 also ticks the protocol checkbox.
            if (clickEvent != null && clickEvent instanceof CommonPromptDialog.OnClickEvent) {
                dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View v, int type) {
                        ((CommonPromptDialog.OnClickEvent) clickEvent).onClick(v, type);
                        if (type == 2) {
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
    public void showPhoneDiffDialogView(final Bundle arg0) {
        if (mHandler == null) {
            return;
        }

        // Shown after a 500 ms delay on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isFullPage = arg0.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup parent = isFullPage ? (ViewGroup) mContainer.getParent() : mContainer;

                CommonPromptDialog dialog = (CommonPromptDialog) DialogViewManager.getInstance().showDialogView(CULoginFragment.this,
                        parent, "qihoo_account_common_prompt_view", arg0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                if (!isFullPage) {
                    // Dialog height is adjusted only when not on a full page.
                    ViewFragmentUtil.initViewHeight(getAppViewActivity(), CULoginFragment.this, dialog);
                }
                dialog.setButtonContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button1),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button2));
                dialog.setContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_dialog_content));
                dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View v, int type) {
                        // Type 1 retries login by clicking the login button; type 2 clicks the
                        // change-login text, which opens SMS login and logs its stat event.
                        switch (type) {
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
                        }
                    }
                });
            }
        }, 500);
    }
}
