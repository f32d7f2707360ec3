/*
 * Shows a captcha image, its input field and one action button for the presenter to drive. The
 * fragment inflates and initializes its views only once, then reuses the detached root. It exposes
 * the typed captcha and the displayed image to the presenter. A tap or Enter on the button runs
 * the callback set by setSendSmsListener. The creation bundle decides whether the translucent view
 * is shown.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(PwdCaptchaVerifyPresenter.class)
public class PwdCaptchaVerifyViewFragment extends ViewFragment implements ICaptchaVerifyView {
    private View mRootView;
    private CaptchaInputView mCaptchaInputView;
    private Button mSendMsgBtn;
    private View mTranslucentView;
    private View containerView;
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_captcha_verify, container, false);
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
        // onCreateView calls this only after inflating, so the guard does not fire on that path.
        if (mRootView == null) {
            return;
        }
        containerView = mRootView.findViewById(R.id.qihoo_accounts_captcha_verify);
        // The container is sized by the utility only if the layout contains it.
        if (containerView != null) {
            ViewFragmentUtil.initViewHeight(this.getAppViewActivity(), this, containerView);
        }

        // Defaults to full page when the flag is absent; full page shows the translucent view and
        // half page hides it.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", true);

        mTranslucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        if (isFullPage) {
            mTranslucentView.setVisibility(View.VISIBLE);
        } else {
            mTranslucentView.setVisibility(View.GONE);
        }

        SpecialTitleBar mTitleBar = new SpecialTitleBar(this, mRootView, bundle);
        mTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", R.string.qihoo_accounts_sms_captcha_verify_login_item, false);
        mTitleBar.hideViewStub();
        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        // The button label is set in code here, replacing the layout's text.
        mSendMsgBtn.setText(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_login_sms_relogin));

        // Enter in the captcha field clicks the button, so it reaches the same callback as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);

        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mCaptchaInputView.getInputEditText());
        // Registers the button with the captcha input through the same helper the email
        // registration screen uses.
        EditTextUtil.setButtonStateChanged(mSendMsgBtn, new InputLayout[]{mCaptchaInputView});
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // The click runs the callback only when one was given; a null callback leaves the button
        // inert.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }
}
