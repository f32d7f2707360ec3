/*
 * Builds the overseas phone-number registration screen. onCreateView inflates the layout once, and
 * initViews wires a phone input, a register button and a protocol view. The view interface methods
 * let the presenter read the country code, number and protocol state, and attach the button
 * action. Every getter and setter uses widgets created in initViews, so onCreateView must have run
 * first. The Enter key and the button both lead to the callback given to setSendSmsListener, and
 * the navigation methods write page-mode flags into the bundle before opening the next view.
 */
package com.qihoo360.accounts.ui.v;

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
import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 注册 输入手机号 界面
 */
@ViewPresenter(MobileRegisterInputPresenter.class)
public class OSMobileRegisterInputFragment extends ViewFragment implements
        IMobileRegisterInputView {
    private PhoneInputView mPhoneInputView;

    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;
    /**
     * Latest bundle passed to onCreateView; the title bar updates read from it.
     */
    private Bundle mArgsBundle;
    /**
     * Cached root view, null until the first onCreateView; whether it is set decides if the
     * widgets are built again.
     */
    private View mRootView;

    private void initViews(final Bundle args) {
        // 初始化标题栏
        final boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        final SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView,
                args);
        if (isFullPage) {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_mobile_register_page_title",
                    R.string.qihoo_accounts_register_phone, true);
            String title = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, title);
        } else {
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_register_phone, false);
        }
        // 输入手机号
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // 立即注册按钮
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // 协议
        final String licenseUrl = args.getString("qihoo_account_license_url");
        final String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        // 设置回车键监听
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        // 根据输入更新注册按钮的状态
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mPhoneInputView});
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
        return ResourceReadUtils.getColor(getAppViewActivity(),
                R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_overseas_sms_phone_login_view", args, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // initViews runs only on first inflation, so widgets and listeners are bound once and kept
        // across later calls.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.view_fragment_overseas_mobile_register_input, container, false);
            initViews(args);
        } else {
            // 复用已创建的视图时，先从原父布局中移除
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setCountryAction(UserActionCallback userCallback) {
        mPhoneInputView.setCountryCodeClickAction(userCallback);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the click with no effect instead of throwing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; only the full-page flag follows isFullScreen(). The
        // bundle must be non-null, and the captcha page is opened for a result under request code
        // 15.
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
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void showVerifyView(Bundle args) {
        // The full-page flag mirrors isFullScreen() so the next page uses the same layout mode.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", args);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the country code reaches the phone input; the name is not used here.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showEmailRegisterLink(UserActionCallback emailRegisterAction) {
    }
}
