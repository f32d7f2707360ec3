/*
 * Runs the one-tap login screen, which shows the detected phone number, the license line, a login
 * button and links to other ways of logging in. The layout is inflated and set up once, then
 * reused on later onCreateView calls. CMLoginPresenter drives the screen through IUMCLoginView: it
 * passes in the licenses, the number and the login callback, and asks for the license and
 * phone-differs prompts. setLoginListener must come after onCreateView, because mLoginBtn is only
 * bound in initViews. Each overlay is attached through DialogViewManager to the container or one
 * of its ancestors, chosen by the full-page flag in the bundle.
 */
package com.qihoo.socialize.quick.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.IUMCLoginView;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QHRelativeLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * @描述: 中国移动登录
 */
@ViewPresenter({CMLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class CMLoginFragment extends ViewFragment implements IUMCLoginView, IAuthLoginView {
    // Parent passed to onCreateView; the overlays attach to it, to its parent or to its
    // grandparent.
    private ViewGroup mContainer;
    private ProtocolView mProtocolView;
    // Read from the bundle in initViews and applied when setProtocolView builds the protocol view.
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    private TextView tvPhoneNumber;
    private TextView tvTips;
    private TextView tvChangeLogin;
    private TextView tvChangeLoginWay;
    private Button mLoginBtn;
    private View mRootView;
    // Kept together with mAuthClickListener so a listener set before or after the dialog exists
    // still reaches it.
    private AuthLoginDialog mAuthLoginDialogView;
    private IAuthLoginView.IAuthClickListener mAuthClickListener;
    // Holds the same bundle object the fragment was given, so values written into it by the click
    // handlers are visible to the dialog that receives it.
    private Bundle mArgsBundle;
    private Handler mHandler = new Handler();
    // Kept from setProtocolView so the license prompt can show the same entries.
    private String[] mLicenses;

    // Reuses the cached root view: a view may have only one parent, so it is detached from its old
    // parent before being returned again. initViews runs only on the first inflation, while
    // mArgsBundle and mContainer are refreshed on every call.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        mContainer = container;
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

    // Sets fixed dp margins converted to pixels: 32 above the phone block, 30 at each side and 16
    // above the login button, and 40 above the more-ways link. Each cast assumes the matching
    // parent layout type.
    private void handleSmallSize() {
        RelativeLayout loginLayout = (RelativeLayout) mRootView.findViewById(R.id.rv_mobile);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) loginLayout.getLayoutParams();
        param.setMargins(0, DensityUtil.dip2px(getAppViewActivity(), 32), 0, 0);
        loginLayout.setLayoutParams(param);

        Button mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        param = (LinearLayout.LayoutParams) mLoginBtn.getLayoutParams();
        param.setMargins(DensityUtil.dip2px(getAppViewActivity(), 30), DensityUtil.dip2px(getAppViewActivity(), 16), DensityUtil.dip2px(getAppViewActivity(), 30), 0);
        mLoginBtn.setLayoutParams(param);

        TextView tvMoreWay = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_more_way);
        RelativeLayout.LayoutParams moreWayPar = (RelativeLayout.LayoutParams) tvMoreWay.getLayoutParams();
        moreWayPar.setMargins(0, DensityUtil.dip2px(getAppViewActivity(), 40), 0, 0);
        tvMoreWay.setLayoutParams(moreWayPar);
    }

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_login_tips);
        String tips = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_login_cm_tips);
        tvTips.setText(tips);
    }

    // Needs a non-null bundle, because it writes the current page key into it. initFullConfigure
    // runs before the title bar is built.
    private void initViews(Bundle bundle) {
        ResourceReadUtils.setBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        bundle.putString("qihoo_account_current_page", "qihoo_account_umc_cm_login_view");

        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        this.initFullConfigure(isFullPage);

        SpecialTitleBar mSpecialTitle = new SpecialTitleBar(this, mRootView, bundle);
        // A full page gets an empty title; otherwise the title comes from the bundle key, with the
        // login string resource also passed in.
        if (isFullPage) {
            mSpecialTitle.updateTitle("");
        } else {
            mSpecialTitle.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_umc_login_title",
                    R.string.qihoo_accounts_umc_login, false);
        }

        mSpecialTitle.updateLogo(bundle);

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        tvPhoneNumber = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_phone_number);
        tvChangeLogin = (TextView) mRootView.findViewById(R.id.qihoo_accounts_tv_change_login);
        tvChangeLoginWay = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_more_way);

        // Switches to the SMS phone login view with the same argument bundle.
        tvChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cm_changeLogin_button");
            }
        });
        // Before opening the more-ways dialog, saves the checkbox state and the current root
        // height into the bundle so the dialog receives both.
        tvChangeLoginWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity);
                if (mArgsBundle != null) {
                    mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                    mArgsBundle.putInt("qihoo_account_parent_height", mRootView.getHeight());
                }
                showDialogView(mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cm_moreLogin_button");
            }
        });
        initAccountLoginTV();

        // Defaults: the checkbox is shown and starts unchecked.
        mShowProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        // Tapping an empty area of the screen hides the keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    // Does nothing for a null bundle. When embedded, the dialog attaches to the container's
    // grandparent; on a full page, to the container's parent.
    private void showDialogView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ViewGroup mRootLayout;
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            mRootLayout = (ViewGroup) mContainer.getParent().getParent();
        } else {
            mRootLayout = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().showDialogView(this, mRootLayout,
                "qihoo_account_other_login_dialog_view", bundle);
        // Passes on the stored listener, so one set earlier through setAuthClickListener still
        // takes effect.
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    // Places the login button at 50% of the height when embedded (and also sizes the root via
    // initViewHeight), or at 43% on a full page. The button's layout params must be
    // QHRelativeLayout.LayoutParams.
    public void initFullConfigure(boolean isFullPage) {
        View mLoginBtn = mRootView.findViewById(R.id.login_btn);
        QHRelativeLayout.LayoutParams loginLayoutParams = (QHRelativeLayout.LayoutParams) mLoginBtn.getLayoutParams();
        if (!isFullPage) {
            ViewFragmentUtil.initViewHeight(getAppViewActivity(), this, mRootView);
            loginLayoutParams.verticalPercent = 0.5;
        } else {
            loginLayoutParams.verticalPercent = 0.43;
        }
        mLoginBtn.setLayoutParams(loginLayoutParams);
    }

    // Before setProtocolView has run, the protocol counts as accepted, so the presenter's auth
    // starts verification at once.
    @Override
    public boolean isProtocolChecked() {
        if (mProtocolView != null) {
            return mProtocolView.isProtocolChecked();
        }
        return true;
    }

    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        this.mAuthClickListener = listener;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(listener);
        }
    }

    // Replaces any earlier click handler; the stat event is logged after the callback returns.
    @Override
    public void setLoginListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
                QHStatManager.getInstance().onEvent("one_cm_login_button");
            }
        });
    }

    // Sets the checkbox state as follows: if the checkbox is hidden, it is forced to checked,
    // because the terms are taken as accepted; if it is shown, it is checked only when the
    // preselect flag is set. For example, with show=true and pick=false it starts unchecked, and
    // auth will then go through the license prompt.
    @Override
    public void setProtocolView(String... licenses) {
        mLicenses = licenses;
        String clauseConfig = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_cm_login_license);
        mProtocolView = new ProtocolView(this, clauseConfig, mRootView, licenses);
        mProtocolView.showCheckbox(mShowProtocolCheckbox);
        mProtocolView.setTextCenter();
        if (!mShowProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else if (mPickProtocolCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            mProtocolView.setCheckboxState(false);
        }
    }

    // Writes the number into the phone-number label; the button text itself is not changed.
    @Override
    public void setLoginButtonText(String phoneNumber) {
        tvPhoneNumber.setText(phoneNumber);
    }

    // When getBackPressState() is false, closes all three overlays this screen can open; otherwise
    // it only logs the close event.
    @Override
    public void onBackPressed() {
        if (!getBackPressState()) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_common_prompt_view");
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_cm_close_button");
        }
    }

    // Builds a new CmLoginShowItem on each call and returns its processor; the name argument is
    // not used.
    @Override
    public IAuthListenerProcessor getAuthListener(String name) {
        CmLoginShowItem item = new CmLoginShowItem();
        return item.getProcessor();
    }

    // When embedded, attaches to the container; on a full page, to its parent. The prompt is
    // pinned to the bottom and given the root view's height so it covers the login view. A click
    // handler is installed only when callback is an OnClickEvent.
    @Override
    public void showLicenseDialogView(Bundle bundle, final Object callback) {
        final ViewGroup mRootLayout;
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            mRootLayout = mContainer;
        } else {
            mRootLayout = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog mCommonDialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(this, mRootLayout,
                "qihoo_account_license_prompt_view", bundle);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCommonDialog.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.height = mRootView.getHeight();
        String clause = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_umc_cm_login_license);
        mCommonDialog.setSpanContent(clause, mLicenses);
        if (callback instanceof CommonPromptDialog.OnClickEvent) {
            mCommonDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View animationView, int which) {
                    ((CommonPromptDialog.OnClickEvent) callback).onClick(animationView, which);
                    // Button 2 also ticks the checkbox after forwarding the click, so a later
                    // isProtocolChecked returns true.
                    if (which == 2 && mProtocolView != null) {
                        mProtocolView.setCheckboxState(true);
                    }
                }
            });
        }
    }

    // Shows the prompt 500 ms later, on the handler created together with the fragment.
    @Override
    public void showPhoneDiffDialogView(final Bundle bundle) {
        if (null == mHandler) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewGroup mRootLayout;
                boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
                if (!isFullPage) {
                    mRootLayout = mContainer;
                } else {
                    mRootLayout = (ViewGroup) mContainer.getParent();
                }
                CommonPromptDialog mCommonDialog = (CommonPromptDialog) DialogViewManager.getInstance()
                        .showDialogView(CMLoginFragment.this, mRootLayout, "qihoo_account_common_prompt_view", bundle);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCommonDialog.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                // Only the embedded layout sizes the prompt with initViewHeight; a full page keeps
                // the size it got from DialogViewManager.
                if (!isFullPage) {
                    ViewFragmentUtil.initViewHeight(getAppViewActivity(), CMLoginFragment.this, mCommonDialog);
                }
                mCommonDialog.setButtonContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button1), ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_button2));
                mCommonDialog.setContent(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_phone_diff_dialog_content));
                mCommonDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View animationView, int which) {
                        switch (which) {
                            case 1:
                                // 一键登录
                                if (mLoginBtn != null) {
                                    // Replays a real tap, so it takes the same path as the user's
                                    // tap, including the presenter callback and the stat event.
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                // 切换登录方式
                                if (tvChangeLogin != null) {
                                    // Replays the change-login tap, which opens the SMS login
                                    // view.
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
}
