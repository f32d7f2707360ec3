/*
 * Backs the phone-number entry step of SMS login, and also serves as the view for the
 * auto-complete auth login and login-way presenters. initViews reads the argument bundle once to
 * set the title mode, the protocol checkbox, the auth row and the "other ways" row. When the send
 * button is tapped and the protocol is unchecked, the page either pops a hint toast at the
 * checkbox or opens a license dialog. Accepting that dialog continues the send. Otherwise the
 * presenter's callback runs, and the presenter moves on through showSMSView or showCaptchaView,
 * which copy the current full-page mode into the next view's bundle. A "more" entry opens the
 * other-login dialog. Both dialogs are attached to mContainer or one of its ancestors, depending
 * on the same full-page flag.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Three presenters share this fragment, each through one of the implemented view interfaces.
 */
@ViewPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class SmsPhoneViewFragment extends ViewFragment implements ISmsPhoneView,
        IAuthLoginView, ILoginWayView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private AuthLoginInputView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private Button mSendMsgBtn;

    private QihooLoginWayView mLoginWayView;
    private ProtocolView mProtocolView;
    private Bundle mArgsBundle;
    // The container passed to onCreateView; dialog parents are this container or its parent or
    // grandparent, so it has to be set before any dialog opens.
    private ViewGroup mContainer;
    // Chooses how an unchecked protocol is reported: true pops a toast pointing at the checkbox,
    // false opens the license dialog (send) or shows an error toast (more).
    private boolean mShowProtocolHint = false;
    private IAuthLoginView.IAuthClickListener mAuthClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        // Saved before initViews runs, because initViews hands it to the auth login input view.
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_view, container, false);
            initViews(bundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState returns false, the other-login dialog is closed by its key;
        // otherwise only a close event is logged.
        boolean flag = getBackPressState();
        if (!flag) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        // Forwards to the auth login input view, which exists only after initViews has run.
        mAuthLoginInputView.setAuthClickListener(listener);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without calling the callback while the protocol is unchecked; the
                // license dialog path receives the callback so that acceptance can resume the
                // send.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    // The keyboard is hidden on both unchecked paths before returning.
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
                // Logged after the callback on every checked tap, even when no callback is set.
                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public void showSMSView(Bundle bundle) {
        // The next view is told whether this one is full-screen; the key is written in both
        // branches, so any value already in the bundle is overwritten.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", bundle);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setInputValue(phoneNumber);
        // Moves the cursor to the end of the newly set number.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryNumber, String phoneNumber) {
        // Unlike setPhoneNumber, this leaves the cursor where the view puts it.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(phoneNumber);
    }

    @Override
    public void showCountrySelectView(boolean bVisible) {
        mPhoneInputView.showCountryCode(bVisible);
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String key) {
        // Only the code is applied to the phone input.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // The captcha view is always opened with be_cover false; only the full-page flag follows
        // this page's mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setClickListener(ILoginWayView.ILoginWayClickListener listener) {
        // mLoginWayView exists only when other login ways are enabled; otherwise the listener is
        // silently dropped.
        if (mLoginWayView != null) {
            mLoginWayView.setClickListener(listener);
        }
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Null when the hint toast is disabled, so callers must handle a missing position.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckboxPosition();
        } else {
            return null;
        }
    }

    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_sms_phone_login_view");
    }

    private void initViews(Bundle bundle) {
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Records this page as the current page in the shared bundle, which later views and
        // dialogs receive.
        bundle.putString("qihoo_account_current_page",
                "qihoo_account_sms_phone_login_view");
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, bundle);
        // Full page hides both hints and shows the auto-register tip as a subtitle; otherwise the
        // SMS hint stays visible and no subtitle is set.
        if (isFullPage) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle,
                    "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, true);
            String autoRegisterString = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, autoRegisterString);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle,
                    "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, false);
        }
        specialTitleBar.updateLogo(bundle);

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        String licenseUrl = bundle.getString("qihoo_account_license_url");
        String privacyUrl = bundle.getString("qihoo_account_privacy_url");
        String customUrl = bundle.getString("qihoo_account_custom_url");

        // The checkbox is shown and unchecked by default. When it is hidden it is forced to
        // checked, so showCheckbox=false with checked=false still passes isProtocolChecked.
        boolean showCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean checked = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.showCheckbox(showCheckbox);
        if (!showCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            if (checked) {
                mProtocolView.setCheckboxState(true);
            } else {
                mProtocolView.setCheckboxState(false);
            }
        }
        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        // The container and bundle are given before updateView, which configures the row for this
        // page key.
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setBundle(mArgsBundle);
        mAuthLoginInputView.updateView("qihoo_account_sms_phone_login_view");
        mAuthLoginInputView.setMoreListener(new AuthLoginInputView.IMoreItemListener() {
            @Override
            public void clickMore() {
                // Mirrors the send button's protocol check, except that an unchecked box with
                // hints disabled shows an error toast instead of the license dialog.
                KeyboardUtil.hideSoftInput(mActivity);
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
                    }
                    return;
                }
                if (mArgsBundle != null) {
                    // Copies the current checkbox state into the bundle, so the dialog opened next
                    // starts from the same state.
                    mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                }
                showDialogView(mArgsBundle);
                QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
            }
        });
        // The auth login input view is notified when the checkbox changes.
        mProtocolView.setCheckListener(mAuthLoginInputView);
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);
        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mPhoneInputView});
        // Other login ways are on unless the bundle disables them; when off, the row is hidden and
        // mLoginWayView stays null.
        boolean otherWaysEnable = bundle.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (otherWaysEnable) {
            initLoginWay();
        } else {
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.GONE);
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void showDialogView(Bundle bundle) {
        // Without a bundle no dialog is shown, because the full-page flag and the dialog's
        // arguments both come from it.
        if (bundle == null) {
            return;
        }
        ViewGroup parent;
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        // When not full page, the dialog attaches to the container's grandparent; when full page,
        // to its parent. The container must have that many ancestors.
        if (!isFullPage) {
            parent = (ViewGroup) mContainer.getParent().getParent();
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().showDialogView(this, parent,
                "qihoo_account_other_login_dialog_view", bundle);
        // A hint request from the dialog points the toast at this page's checkbox.
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.IShowToastListener() {
            @Override
            public void showHintToast() {
                ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
            }
        });
    }

    private void showLicenseDialogView(Bundle bundle, final UserActionCallback callback) {
        ViewGroup parent;
        // The bundle must be non-null here; it is the bundle saved in onCreateView.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        // Not full page attaches the license dialog to the container itself; full page attaches it
        // to the container's parent, one level less than showDialogView uses.
        if (!isFullPage) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView(this, parent,
                "qihoo_account_license_prompt_view", bundle);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int result) {
                // 2: the user accepted the license prompt
                if (result == 2) {
                    // Other results neither send nor check the box. On acceptance the send runs
                    // first, then the box is checked, so later taps skip the prompt.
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

}
