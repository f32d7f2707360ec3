/*
 * Builds the overseas phone-and-password login screen and serves it to the presenter through the
 * view interface. onCreateView inflates the layout once, and initViews creates the phone, password
 * and protocol widgets and the forgot-password handler. Each call to onCreateView tags the bundle
 * with this page's name. The presenter fills in the last-used phone, reads the combined account
 * and the trimmed password, and attaches the login action; Enter in either field clicks the login
 * button. Navigation methods set page-mode flags in the bundle before opening the next view.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 手机密码 登录
 */
@ViewPresenter(PhonePasswordLoginPresenter.class)
public class OSPhonePasswordLoginViewFragment extends ViewFragment implements IOverseaPhoneLoginView {
    private PasswordInputView mPasswordInputView;
    private PhoneInputView mPhoneInputView;
    private View mLoginBtn;
    private ProtocolView mProtocolView;
    private SpecialTitleBar mTitleBar;
    /**
     * Read from the bundle at the end of initViews; it chooses which page the forgot-password link
     * opens.
     */
    private boolean mFindPwdEnterEnable = false;

    /**
     * Bundle from the latest onCreateView; the forgot-password handler writes into it and passes
     * it on.
     */
    private Bundle mArgsBundle;
    /**
     * Cached root view, null until the first onCreateView; whether it is set decides if the
     * widgets are built again.
     */
    private View mRootView;

    private void initViews(final Bundle args) {
        mTitleBar = new SpecialTitleBar(this, mRootView, args);
        // 如果是全屏模式
        if (isFullScreen()) {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title, true);
            String title = ResourceReadUtils.getString(mActivity,
                    R.string.qihoo_accounts_default_empty);
            mTitleBar.updateSpecialSubTitleNew(mArgsBundle, title);
        } else {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title, false);
        }
        mTitleBar.updateLogo(args);

        // 手机号
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The country code starts empty; setLastLoginPhone or updateSelectedCountryInfo fill it
        // later.
        mPhoneInputView.setCountryCode("");
        // 密码
        mPasswordInputView = new PasswordInputView(this, mRootView);
        // 登录按钮
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        // 忘记密码 按钮
        View forgetPwdBtn = mRootView.findViewById(R.id.qihoo_accounts_forget_pwd);

        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, the entry page opens with its find-password flag cleared;
                // otherwise the input page opens directly. The click event is logged in both
                // cases.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }

                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });
        // 设置回车键监听
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView);
        // 设置"登录"按钮的状态
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mPhoneInputView,
                mPasswordInputView});

        // 协议
        final String licenseUrl = args.getString("qihoo_account_license_url");
        final String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
    }

    @Override
    public String getAccount() {
        // The number is trimmed, and an empty result gives an empty string rather than a bare
        // country code. Otherwise the code is prefixed with no separator, so code "86" and input "
        // 13800000000 " give "8613800000000".
        String phoneNumber = mPhoneInputView.getInputValue().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        return mPhoneInputView.getCountryCode() + phoneNumber;
    }

    @Override
    public String getCaptcha() {
        return "";
    }

    @Override
    public String getPassword() {
        // The password is trimmed, unlike getPhoneNumber, which returns the raw input.
        return mPasswordInputView.getInputValue().trim();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.view_fragment_overseas_phone_password_login, container, false);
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
            args.putString("qihoo_account_current_page", "qihoo_account_overseas_phone_pwd_login_view");
        }
        return mRootView;
    }

    @Override
    public void setAccount(String account, String countryName) {
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void setCountryAction(UserActionCallback countryIndexAction) {
        mPhoneInputView.setCountryCodeClickAction(countryIndexAction);
    }

    @Override
    public void setLastLoginPhone(String countryCode, String fullPhone, String phone) {
        mPhoneInputView.setCountryCode(countryCode);
        // The cursor goes to the end of the filled number. Focus moves to the password field only
        // when a phone was given, so an empty number keeps focus on the phone input.
        mPhoneInputView.setInputValue(phone);
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
        if (!TextUtils.isEmpty(phone)) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback userActionCallback) {
        this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called first, then the login click is logged.
                userActionCallback.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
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

        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code reaches the phone input; the name is not used.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
