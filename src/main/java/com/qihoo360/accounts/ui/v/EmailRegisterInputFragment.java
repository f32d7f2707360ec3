/*
 * Drives the first step of email registration: the user enters an email address and agrees to the
 * protocols before a code is sent. Taps on the register button call the presenter's callback only
 * while the protocol box is checked. Otherwise they show either a floating hint or a license
 * dialog, and accepting that dialog checks the box and runs the callback itself. The arguments
 * bundle and container saved in onCreateView are shared by initViews, the login-link setup and the
 * license dialog, so onCreateView must run before any setter. The presenter then moves on through
 * showCaptchaView or showVerifyView, each of which sets the full-page flag to match the current
 * screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterInputView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

import java.util.ArrayList;
import java.util.List;

@ViewPresenter(EmailRegisterInputPresenter.class)
public class EmailRegisterInputFragment extends ViewFragment implements IEmailRegisterInputView {

    private View mRootView;

    private QAccountEditText mQAccountEdit;          //账号输入组件
    private QihooAccountInputView mEmailInputView;
    private Button mRegisterBtn;
    private TextView mMobileRegisterTV;
    private TextView mAccountLoginTV;
    private ProtocolView mProtocolView;          //协议选定组件

    private Bundle mArgsBundle;
    private ViewGroup mContainer;
    private boolean mShowProtocolHint = false;

    /**
     * The hide flag wins over everything else. If it is false, the only-phone flag picks the
     * target: with hide false and only-phone true, a tap opens the phone password login view; with
     * both false, it opens the general login view.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        final boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        final boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);

        if (isHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);

            if (isOnlyPhoneLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                // The shared argument bundle is changed in place before navigating, so later
                // navigations that pass the same bundle also carry the auto-login flag set to
                // false.
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);//登录页面不用调用自动登录
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
    }

    private void initViews(Bundle argsBundle) {

        /**
         * 用于“同意并注册”按钮旁边的勾选框未勾选时的提示，
         * true：悬浮框提示、
         * false(默认)：补充弹窗提示（需提供用户协议等地址，若没有，加载兜底）
         */
        mShowProtocolHint = argsBundle.getBoolean("qihoo_account_protocol_hint_enable", false);

        boolean isFullPage = argsBundle.getBoolean("qihoo_account_is_full_page", false);    //是否是全屏页

        SpecialTitleBar qihooAccountTitleBar = new SpecialTitleBar(this, mRootView, argsBundle);


        // Full pages show the title plus a subtitle hint. Other pages show the title only, without
        // a subtitle.
        if (isFullPage) {          //全屏页ui特殊处理

            qihooAccountTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_register_email, true);
            String sms_hintText = ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            qihooAccountTitleBar.updateSpecialSubTitleNew(mArgsBundle, sms_hintText);

        } else {

            qihooAccountTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_register_email, false);
        }


        mEmailInputView = new QihooAccountInputView(this, mRootView);  //用户名控制类
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);

        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);

        // The drop-down width can only be set once the input row has been measured. While its
        // width is still 0 the listener stays registered and returns true, so drawing is never
        // blocked. On the first pass with a non-zero width, the drop-down takes that width with
        // wrap-content height, and the listener then removes itself so this runs once.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (inputViewLayout.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mQAccountEdit.setLoginStatBoolean(false);
        TextView usernameTextView = mEmailInputView.getInputEditText();
        usernameTextView.setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        initAccountLoginTV();

        mMobileRegisterTV = (TextView) mRootView.findViewById(R.id.mobile_register_btn);

        // The mobile-registration link is shown unless the arguments explicitly disable it.
        boolean isMobileRegisterEnable = argsBundle.getBoolean("qihoo_account_mobile_register_btn_enable", true);

        if (isMobileRegisterEnable) {
            mMobileRegisterTV.setVisibility(View.VISIBLE);
        } else {
            mMobileRegisterTV.setVisibility(View.GONE);
        }

        // These may be null; they are handed to ProtocolView as they are, with no defaults filled
        // in here.
        String licenseUrl = argsBundle.getString("qihoo_account_license_url");
        String privacyUrl = argsBundle.getString("qihoo_account_privacy_url");
        String customUrl = argsBundle.getString("qihoo_account_custom_url");

        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);//协议类，同意勾选，hint浮窗

        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);

        // Only the email input controls the register button's state, since this step has no other
        // input.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mEmailInputView});

        // 点击空白处收起软键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    /**
     * Full pages attach the dialog to the parent of the saved container, and other pages to the
     * container itself. The cast assumes the dialog manager returns a LicensePromptDialog for this
     * key.
     */
    private void showLicenseDialogView(final Bundle argsBundle, final UserActionCallback callback) {

        ViewGroup mViewGroup;
        if (argsBundle.getBoolean("qihoo_account_is_full_page", false)) {
            mViewGroup = (ViewGroup) mContainer.getParent();
        } else {
            mViewGroup = mContainer;
        }

        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(this, mViewGroup,
                        "qihoo_account_license_prompt_view", argsBundle);

        String licenseUrl = argsBundle.getString("qihoo_account_license_url");    //用户协议
        String privacyUrl = argsBundle.getString("qihoo_account_privacy_url");     //隐私协议
        String customUrl = argsBundle.getString("qihoo_account_custom_url");     //用户自定义协议

        List protocols = new ArrayList();

        // The list always holds the license and privacy entries, each falling back to a fixed
        // default when missing or empty. The custom entry is added only when non-empty. That gives
        // two or three entries, always in the order license, privacy, custom.
        if (!TextUtils.isEmpty(licenseUrl)) {
            protocols.add(licenseUrl);
        } else {
            protocols.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            protocols.add(privacyUrl);
        } else {
            protocols.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            protocols.add(customUrl);
        }

        String[] protocolsUrl = (String[]) protocols.toArray(new String[0]);

        licensePromptDialog.setSpanContent(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_register_license), protocolsUrl);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int state) {

                // Only state 2 acts here: it checks the protocol box and runs the callback, so
                // accepting in the dialog both records agreement and continues the send. Other
                // states do nothing in this handler.
                if (state == 2) {
                    if (null != mProtocolView) {
                        mProtocolView.setCheckboxState(true);
                    }
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getInputValue();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle result) {
        showView("qihoo_account_login_view", result, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle argsBundle) {

        mArgsBundle = argsBundle;
        // The container is kept for showLicenseDialogView, which attaches the dialog relative to
        // it.
        mContainer = container;

        if (null == mRootView) {

            mRootView = inflater.inflate(R.layout.view_fragment_email_register_input, container, false);
            initViews(argsBundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setMobileRegisterAction(final UserActionCallback callback) {

        mMobileRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // The register button starts the code send, and it only reaches the callback when the
        // protocol box is checked.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) {          //协议未勾选，弹出提示文字or弹窗
                    if (mShowProtocolHint) {
                        ProtocolView.popupHintToast(mActivity, mProtocolView.getCheckboxPosition());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }

                    // In both unchecked cases the keyboard is hidden, and the method returns
                    // without calling the callback.
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                }

                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle result) {

        // Both branches clear the cover flag; only the full-page flag changes, and it follows
        // isFullScreen.
        if (isFullScreen()) {
            result.putBoolean("qihoo_account_be_cover", false);
            result.putBoolean("qihoo_account_is_full_page", true);
        } else {
            result.putBoolean("qihoo_account_be_cover", false);
            result.putBoolean("qihoo_account_is_full_page", false);
        }
        showViewWithResult("qihoo_account_sms_captcha_verify_view", result, 15);
    }

    @Override
    public void showVerifyView(Bundle argsBundle) {

        //全屏状态
        if (isFullScreen()) {
            // The full-page flag is overwritten to match the current screen, replacing whatever
            // value the bundle already had.
            argsBundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            argsBundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", argsBundle);
    }

}
