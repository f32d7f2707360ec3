/*
 * Shows a picture captcha that must be entered before an SMS step, and routes to a follow-up
 * screen once verification completes. onCreateView inflates the layout and builds the widgets
 * once, reusing the detached root view afterwards. The submit button runs the callback given to
 * setSendSmsListener and then records a statistics event through QHStatManager. Tapping the
 * translucent background calls backView. showVerifyView either goes back, when the bundle marks a
 * source-account check, or opens a follow-up view chosen by the verify mode stored in the bundle.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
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
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.tools.ViewFragmentUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CaptchaVerifyPresenter.class)
public class CaptchaVerifyViewFragment extends ViewFragment implements ICaptchaVerifyView {

    private View mRootView;

    private Bundle mArgsBundle;

    private CaptchaInputView mCaptchaInputView;
    private Button mSendMsgBtn;

    private void initViews(Bundle bundle) {
        // onCreateView calls this only right after inflating, so the early return matters only for
        // a call made before inflation.
        if (null == mRootView) {
            return;
        }

        View contentView = mRootView.findViewById(R.id.qihoo_accounts_captcha_verify);
        if (null != contentView) {
            // The height is adjusted only when the layout actually contains the captcha content
            // view.
            ViewFragmentUtil.initViewHeight(getAppViewActivity(), this, contentView);
        }

        // A missing key counts as full page. In non-full-page mode the overlay is hidden, yet it
        // still receives the back listener below.
        boolean flag = bundle.getBoolean("qihoo_account_is_full_page", true);
        View translucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        if (!flag) {
            translucentView.setVisibility(View.GONE);
        }
        translucentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });

        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, bundle);
        specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title",
                R.string.qihoo_accounts_sms_captcha_verify_login_item, false);
        specialTitleBar.hideViewStub();
        specialTitleBar.setCloseViewToBack();

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        // Overrides the layout's button label with the relogin string.
        mSendMsgBtn.setText(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_login_sms_relogin));

        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                // mSendMsgBtn is assigned above, before this action can ever run.
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);

        EditTextUtil.setKeyBoardVisiable(getAppViewActivity(), mCaptchaInputView.getInputEditText());
        // Only the captcha field is given to the button state watcher.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mArgsBundle = bundle;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_captcha_verify, container, false);
            initViews(bundle);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded on every click, including when callback is
                // null.
                if (null != callback) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("picCaptcha_submit_button");
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback reCallBack) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(reCallBack);
    }

    @Override
    public void showVerifyView(Bundle viewData) {
        // A source-account verification ends here: the fragment goes back instead of opening
        // another view, and the bundle is left unchanged.
        boolean isSourceAccountVerify = viewData.getBoolean("key.source.verify", false);
        if (isSourceAccountVerify) {
            backView();
            return;
        }
        // Marks the next view as covering this one and copies the current full-screen state, e.g.
        // isFullScreen() returning false stores false under "qihoo_account_is_full_page".
        viewData.putBoolean("qihoo_account_be_cover", true);
        if (isFullScreen()) {
            viewData.putBoolean("qihoo_account_is_full_page", true);
        } else {
            viewData.putBoolean("qihoo_account_is_full_page", false);
        }

        // An absent or null mode defaults to LOGINSMS; a string that names no VerifyMode makes
        // valueOf throw IllegalArgumentException.
        String mode = viewData.getString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        CaptchaVerifyPresenter.VerifyMode verifyMode = CaptchaVerifyPresenter.VerifyMode.valueOf(mode);
        switch (verifyMode) {
            case LOGINSMS:
                showView("qihoo_account_sms_verify_view", viewData);
                break;
            case LOGINEMAIL:
                // LOGINEMAIL opens no view, so the captcha screen stays shown.
                break;
            case FINDPASSMS:
                showView("qihoo_account_find_pwd", viewData);
                break;
            case FINDPASEMAIL:
                showView("qihoo_account_find_pwd_other", viewData);
                break;
            case REGISTEREMAIL:
                showView("qihoo_account_email_register", viewData);
                break;
            case REGISTERSMS:
                showView("qihoo_account_mobile_register", viewData);
                break;
            case COMPLETESMS:
                showView("qihoo_account_complete_user_info", viewData);
                break;
            case COMPLETEEMAIL:
                showView("qihoo_account_complete_user_email_info", viewData);
                break;
            default:
                // Any mode not listed above falls back to the SMS verify view, the same as
                // LOGINSMS.
                showView("qihoo_account_sms_verify_view", viewData);
                break;
        }
    }
}
