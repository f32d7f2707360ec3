/*
 * Shows the phone-number entry screen for SMS one-time-code login and connects it to the two
 * presenters named in the annotation through the view interfaces it implements. onCreateView
 * inflates the layout only once and keeps it. initViews then sets up the title bar, the phone
 * input, the send button and the protocol view, using the full-page flag from the arguments. The
 * presenters read the country code, the number and the protocol checkbox, install the click
 * callbacks, and then move on to the captcha or SMS-verify view. Both of those views receive the
 * current full-screen state in their arguments.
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
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 一次性验证码 登录的 输入手机号码 界面
 */
@ViewPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class OSSmsPhoneViewFragment extends ViewFragment implements ISmsPhoneView, IAuthLoginView {

    // Kept across onCreateView calls, so the views and what the user typed survive when the
    // fragment's view is created again.
    private View mRootView;

    private PhoneInputView mPhoneInputView; // 手机号码输入框

    private Button mSendMsgBtn; // 发送短信的按钮

    private ViewGroup mContainer;

    private ProtocolView mProtocolView;

    // 第三方登录
    private AuthLoginDialog mAuthLoginDialogView;
    // Holds the bundle from the latest onCreateView call; the title-bar updates in initViews read
    // from it.
    private Bundle mArgsBundle;
    // Stored so a dialog can be given the listener; setAuthClickListener forwards it right away
    // only when the dialog field is non-null.
    private IAuthClickListener mAuthClickListener;

    // Requires mRootView to be inflated and args to be non-null. It writes the page id and the
    // overseas flag into the caller's bundle, so later readers of that same bundle see these
    // entries.
    private void initViews(Bundle args) {
        args.putString("qihoo_account_current_page", "qihoo_account_overseas_sms_phone_login_view");
        args.putBoolean("support_oversea_type", true);
        // A missing key counts as not full page.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
        // Both branches hide txt_hint. Full page also hides the inline SMS hint and shows the
        // auto-register tip as a subtitle instead, while the other branch keeps the inline hint
        // visible.
        if (isFullPage) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);
            // mArgsBundle is the same object as args here, because onCreateView assigns it before
            // calling initViews.
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, true);
            String secondTitle = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            titleBar.updateSpecialSubTitleNew(mArgsBundle, secondTitle);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title",
                    R.string.qihoo_accounts_sms_verify_login_item, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);
        // 监听手机号码输入框的回车事件
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);
        // The send button's state depends on this single input layout.
        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mPhoneInputView});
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
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_sms_phone_view, container, false);

            initViews(args);
        } else {
            // A reused view may still be attached to its old container. Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        mAuthClickListener = listener;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        }
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String lastLoginUserPhoneCode, String lastLoginUserPhone) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(lastLoginUserPhone);
    }

    @Override
    public void setPhoneNumber(String phone) {
        mPhoneInputView.setInputValue(phone);
        // 让光标位于末端
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // Replaces any earlier listener. The callback runs before the stat event, and a null
        // callback still records the event.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; only the full-page flag changes, following
        // isFullScreen. The caller's bundle is changed and then passed on to the captcha view.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.showCountryCode(visible);
    }

    @Override
    public void showSMSView(Bundle args) {
        // Copies the current full-screen state into the bundle, so the SMS view opens in the same
        // mode as this screen.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public void updateSelectedCountryInfo(String name, String code) {
        mPhoneInputView.setCountryCode(name);
    }
}
