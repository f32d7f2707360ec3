/*
 * Renders the phone-number step of mobile registration: it inflates the page once, sets it up from
 * the arguments bundle, and gives the presenter named in the annotation the phone input, country
 * code and protocol checkbox through the view interface. The presenter installs its actions
 * through setSendSmsListener, showEmailRegisterLink and setCountryAction, which attach to views
 * created in initViews, so those calls need onCreateView to have run first. Tapping register runs
 * the send action only when the protocol box is checked. Otherwise it shows a hint toast or a
 * license dialog, and accepting that dialog checks the box and then runs the same action. Moves to
 * the login, captcha and verification pages go through showView and showViewWithResult.
 */
package com.qihoo360.accounts.ui.v;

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
import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

import java.util.ArrayList;
import java.util.List;

@ViewPresenter(MobileRegisterInputPresenter.class)
public class MobileRegisterInputFragment extends ViewFragment implements IMobileRegisterInputView {
    private PhoneInputView mPhoneInputView;

    private TextView mAccountLoginTV;

    private TextView mEmailRegisterTV;

    private Button mRegisterBtn;

    /**
     * Container from the latest onCreateView; showLicenseDialogView attaches the license dialog
     * either here or to this container's parent.
     */
    private ViewGroup mContainer;

    private ProtocolView mProtocolView;
    private View mRootView;
    /**
     * Read from the arguments in initViews; when true, an unchecked protocol shows a toast
     * pointing at the checkbox instead of the license dialog.
     */
    private boolean mShowProtocolHint = false;
    /**
     * Arguments from the latest onCreateView, shared by the click handlers and the license dialog;
     * the account-login click writes into it, so later readers see that change.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Stored before the null check so a reused root still picks up the newest arguments and
        // container, even though initViews only runs on the first inflation.
        mArgsBundle = args;
        mContainer = container;
        // The root is inflated once and cached; on later calls it is removed from its old parent,
        // because a view that still has a parent cannot be attached to a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_mobile_register_input, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ViewGroup viewGroup = (ViewGroup) p;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        // title
        SpecialTitleBar specialBar = new SpecialTitleBar(this, mRootView, args);
        // Full-page mode uses the register-page title key and adds a subtitle; otherwise the
        // phone-login title key is used with no subtitle, and both fall back to the same string
        // resource.
        if (isFullScreen) {
            specialBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_mobile_register_page_title",
                    R.string.qihoo_accounts_register_phone, true);
            String hintStr = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            specialBar.updateSpecialSubTitleNew(mArgsBundle, hintStr);
        } else {
            specialBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_register_phone, false);
        }
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mRegisterBtn = mRootView.findViewById(R.id.register_btn);
        initAccountLoginTV();
        mEmailRegisterTV = mRootView.findViewById(R.id.email_register_btn);
        // The email-register link is visible only when this flag is true (default true) and
        // "add_email" is not exactly 0xFF; a missing key yields the default 0xFF00, which differs,
        // so the link stays visible.
        boolean isShowEmailRegister = args.getBoolean("qihoo_account_email_register_btn_enable", true);
        int registerConfig = args.getInt("add_email", 0xFF00);
        boolean isOpenEmailRegister = registerConfig != 0xFF;
        if (isShowEmailRegister) {
            if (isOpenEmailRegister) {
                mEmailRegisterTV.setVisibility(View.VISIBLE);
            } else {
                mEmailRegisterTV.setVisibility(View.GONE);
            }
        } else {
            mEmailRegisterTV.setVisibility(View.GONE);
        }
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);

        // Enter on the phone field clicks the register button, so keyboard submission goes through
        // the same protocol check as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        // The register button's state is driven by the phone input, the only layout passed here.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mPhoneInputView});

        // Tapping empty space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = mRootView.findViewById(R.id.account_login_btn);
        boolean isOnlyPhonePwdLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean isShowActLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);

        // When the hide flag is true the link is gone; otherwise its target depends on whether
        // only phone-password login is allowed.
        if (isShowActLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (isOnlyPhonePwdLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Written into the shared bundle before navigating, so the flag stays
                        // false for any later page that is given mArgsBundle.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }

        }
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String country) {
        // Only the dialing code is applied; the country name argument is not used.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_sms_phone_login_view", args, true);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches set be_cover to false and copy this page's full-page mode into the
        // arguments; the captcha page is opened with request code 15 so its result returns here.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showViewWithResult("qihoo_account_sms_captcha_verify_view", args, 15);
    }

    @Override
    public void showVerifyView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", args);
    }

    @Override
    public void showEmailRegisterLink(final UserActionCallback emailRegisterCallback) {
        // Replaces any earlier listener; a null callback makes the tap do nothing.
        mEmailRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailRegisterCallback != null) {
                    emailRegisterCallback.call();
                }
            }
        });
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
    public int getRegisterAccountColor() {
        int hasRegistedColor = R.color.qihoo_accounts_has_registed_color;
        return ResourceReadUtils.getColor(getAppViewActivity(), hasRegistedColor);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback userActionCallback) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unchecked the send action is not run here; in the dialog path it
                // runs later, only when the user accepts, and the keyboard is hidden in both
                // cases.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        showLicenseDialogView(mArgsBundle, userActionCallback);
                    }
                    KeyboardUtil.hideSoftInput(mActivity);

                } else {
                    if (null != userActionCallback) {
                        userActionCallback.call();
                    }
                }

            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    private void showLicenseDialogView(Bundle args, final UserActionCallback extraSelectedCall) {
        boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        // In full-page mode the dialog is attached to the container's parent rather than the
        // container itself.
        ViewGroup viewGroup = isFullScreen ? (ViewGroup) mContainer.getParent() : mContainer;

        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogViewManager.getInstance().showDialogView
                (this, viewGroup, "qihoo_account_license_prompt_view", args);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        // Builds the link list in a fixed order: license, privacy, then the optional custom link.
        // An empty license or privacy link is replaced by a built-in default, so the list always
        // holds two or three entries; for example, with only a custom link set it becomes default
        // license, default privacy, custom.
        List<String> urlList = new ArrayList<String>();
        if (!TextUtils.isEmpty(licenseUrl)) {
            urlList.add(licenseUrl);
        } else {
            urlList.add("https://i.360.cn/reg/protocol");
        }

        if (!TextUtils.isEmpty(privacyUrl)) {
            urlList.add(privacyUrl);
        } else {
            urlList.add("https://i.360.cn/reg/privacy");
        }

        if (!TextUtils.isEmpty(customUrl)) {
            urlList.add(customUrl);
        }

        String[] strList = new String[urlList.size()];
        strList = urlList.toArray(strList);

        // The links are handed to the dialog in list order together with the license text; the
        // dialog places them in the text.
        String content = ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_register_license);
        licensePromptDialog.setSpanContent(content, strList);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int buttonIndex) {
                // button 2 accepts the license
                if (buttonIndex == 2) {
                    // The box is checked before the pending action runs, so isProtocolChecked
                    // returns true inside it; any other button index leaves both untouched.
                    if (null != mProtocolView) {
                        mProtocolView.setCheckboxState(true);
                    }
                    if (extraSelectedCall != null) {
                        extraSelectedCall.call();
                    }
                }
            }
        });
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

}
