/*
 * Collects the code for the email address being added and shows which address it went to. initView
 * builds a hint from a resource prefix, a space and the masked value of the bundle's key.email,
 * then puts that hint either in the title bar's subtitle or in the layout's own TextView. Sending
 * the code and its countdown are left to the EmailSmsCodeInputView, while the complete button gets
 * its own click callback. onCreateView inflates and initialises only once per instance; the other
 * methods read the code, install callbacks or open the captcha screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(CompleteUserInfoEmailPresenter.class)
public class CompleteUserInfoEmailViewFragment extends ViewFragment implements ICompleteUserInfoEmailView {

    private View mRootView;
    private EmailSmsCodeInputView mEmailSmsCodeInputView;
    private View mCompleteView;
    private View mJumpView;

    private TextView mHintTv;

    /**
     * The bundle must be non-null; the email defaults to an empty string when key.email is absent,
     * and the masked form is what the user sees.
     */
    private void initView(Bundle bundle) {
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        String email = bundle.getString("key.email", "");
        StringBuffer stringBuffer = new StringBuffer(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        stringBuffer.append(" ");
        stringBuffer.append(MobileMaskUtil.maskEmail(email));
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(CompleteUserInfoEmailViewFragment.this, mRootView, bundle);
        // The hint appears in exactly one place: in full page it becomes the subtitle and the
        // TextView is hidden; otherwise the TextView shows it and the title is set without a
        // subtitle.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_email, true);
            specialTitleBar.updateSpecialSubTitleNew(bundle, stringBuffer.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(stringBuffer.toString());
            specialTitleBar.updateSpecialTitleNew(bundle, "", R.string.qihoo_accounts_complete_user_info_email, false);
        }
        mEmailSmsCodeInputView = new EmailSmsCodeInputView(this, mRootView, null);

        // The action looks up mCompleteView only when Enter is pressed, after the assignment below
        // has run.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailSmsCodeInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // The complete button's state is tied only to the code input.
        EditTextUtil.setButtonStateChanged(mCompleteView, new InputLayout[]{mEmailSmsCodeInputView});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse the cached root is detached from its previous parent, because a View attached
        // elsewhere cannot be added to a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_email, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getInputValue();
    }

    @Override
    public void setCompleteUserInfoListener(final UserActionCallback callback) {
        // The complete button's listener is replaced on each call; the presenter's callback runs
        // on every click.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(final UserActionCallback callback) {
        // Sending the code is handed to the input widget together with the callback, instead of to
        // a button held by this fragment.
        mEmailSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSmsCountdown() {
        // Starts the countdown kept inside the input widget; this fragment holds no timer state of
        // its own.
        mEmailSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // be_cover is always set to false here, and the full-page flag copies isFullScreen before
        // the named captcha view is shown.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }
}
