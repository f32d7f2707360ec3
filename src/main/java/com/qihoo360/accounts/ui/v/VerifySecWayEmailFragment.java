/*
 * Lets the user verify a chosen security email by typing a code sent to that address. initViews
 * builds the title, a tip line, the address text, an EmailSmsCodeInputView for the code and a next
 * button. The presenter fills in the address and tips, wires the send-code and next actions,
 * starts the countdown, and reads the typed code through getSmsCode. Every method after
 * onCreateView uses fields assigned in initViews, so none of them may run before the first
 * onCreateView.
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
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.p.VerifySecWayEmailPresenter;
import com.qihoo360.accounts.ui.base.v.IVerifySecWayEmailView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.EmailSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(value = VerifySecWayEmailPresenter.class)
public class VerifySecWayEmailFragment extends ViewFragment implements IVerifySecWayEmailView {

    private View mRootView;
    private TextView mTipsTV;
    private TextView mEmailTV;
    private EmailSmsCodeInputView mEmailCodeInputView;
    private Button mNextBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // The layout is inflated and wired only once; later calls reuse it and only detach it from
        // a previous parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_verify_sec_way_email, container, false);
            initViews(arguments);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle arguments) {
        TitleBar titleBar = new TitleBar(this, mRootView, arguments);
        titleBar.updateTitle(R.string.qihoo_accounts_sec_way_verify_title);

        mTipsTV = (TextView) mRootView.findViewById(R.id.verify_tips);
        mEmailTV = (TextView) mRootView.findViewById(R.id.selected_sec_way_email);
        mEmailCodeInputView = new EmailSmsCodeInputView(this, mRootView, null);
        // The code field shows the email input hint, read through ResourceReadUtils.
        mEmailCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_email_input_hint));
        mNextBtn = (Button) mRootView.findViewById(R.id.next_btn);
        // Pressing enter in the code input clicks the next button, so the keyboard runs the same
        // listener that setNextActoin installs, and does nothing before one is set.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mNextBtn.performClick();
            }
        }, mEmailCodeInputView);
    }

    @Override
    public void setVerifyEmail(String email) {
        mEmailTV.setText(email);
    }

    @Override
    public void setVerifyEmailTips(String tips) {
        mTipsTV.setText(tips);
    }

    /**
     * 填写的邮箱验证码
     *
     * @return 邮箱验证码
     */
    @Override
    public String getSmsCode() {
        // The value is whatever the input view currently holds; this fragment does not check or
        // trim it.
        return mEmailCodeInputView.getInputValue();
    }

    /**
     * 设置发送验证码按钮事件.
     *
     * @param listener 回调
     */
    @Override
    public void setSendSmsListener(UserActionCallback listener) {
        // The send button and its behaviour live in the input view; this fragment only passes the
        // callback through.
        mEmailCodeInputView.setSendSmsCodeAction(listener);
    }

    /**
     * 显示120s计时.
     */
    @Override
    public void showSendSmsCountDown120s() {
        // The countdown runs inside the input view, and this fragment keeps no timer state of its
        // own.
        mEmailCodeInputView.showSmsCountdown120s();
    }

    /**
     * 设置下一步按钮的事件.
     *
     * @param listener 回调
     */
    @Override
    public void setNextActoin(final UserActionCallback listener) {
        // Each call replaces the previous listener, and a null listener leaves the button doing
        // nothing.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }
}
