/*
 * Shows the overseas email registration form: an email input with a dropdown, a protocol row and a
 * register button whose action the presenter installs. onCreateView inflates and wires the views
 * only once, then reuses the detached root. For the title, full-page versus half-page mode is read
 * from the creation bundle. The later moves to the captcha and verification views decide the mode
 * from isFullScreen() and write it into the outgoing bundle.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(EmailRegisterInputPresenter.class)
public class OSEmailRegisterInputFragment extends ViewFragment implements IEmailRegisterInputView {
    private View mRootView;
    private Bundle mArgsBundle;
    private QihooAccountInputView mEmailInputView;
    private QAccountEditText mQAccountEdit;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_email_register_input, container, false);
            initViews(bundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle bundle) {
        // Defaults to half-page mode when the key is absent; only full-page mode adds a subtitle
        // under the title.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar mTitleBar = new SpecialTitleBar(this, mRootView, bundle);

        if (isFullPage) {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email, true);
            String subTitle = ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            mTitleBar.updateSpecialSubTitleNew(mArgsBundle, subTitle);
        } else {
            mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email, false);
        }

        mEmailInputView = new QihooAccountInputView(this, mRootView);
        mEmailInputView.setLabelImage(R.drawable.qihoo_accounts_email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // The dropdown width depends on the layout's measured width, which is 0 before
        // measurement. The listener waits for a pre-draw pass with a non-zero width, copies that
        // width to the dropdown, and then removes itself so the setup runs once. Returning true
        // lets each frame draw, including the frames passed over while waiting.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int mEditWidth = inputViewLayout.getMeasuredWidth();
                if (mEditWidth == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mQAccountEdit.setLoginStatBoolean(false);
        mEmailInputView.getInputEditText().setHint(
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_email_input_hint));

        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        // Either URL may be absent; both are passed to ProtocolView as read.
        String licenseUrl = bundle.getString("qihoo_account_license_url");
        String privacyUrl = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        // Enter in the email field clicks the register button, so it follows the same listener
        // that setSendSmsListener sets.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);

        // Registers the button with the email input so the helper can update the button as that
        // input changes.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mEmailInputView});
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
    public void setMobileRegisterAction(UserActionCallback callback) {

    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        showView("qihoo_account_overseas_email_login_view", bundle, true);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // Despite the name, the callback is attached to the register button.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set the cover flag to false; only the full-page flag follows
        // isFullScreen(). The presenter's bundle is changed in place before it is passed on.
        if (isFullScreen()) {
            //全屏的
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            //半屏的
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Opened for a result with request code 15, which result handling has to match.
        showViewWithResult("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Unlike showCaptchaView, no cover flag is written here.
        if (isFullScreen()) {
            //全屏的
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            //半屏的
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", bundle);
    }
}
