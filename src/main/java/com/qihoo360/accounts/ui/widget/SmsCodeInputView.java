/*
 * An SMS verification code field built on InputLayout, which finds its layout and EditText through
 * the two id getters. initView wires the delete button and the send button, whose clicks run
 * mSendSmsCodeAction, and fills in default countdown and resend texts. showSmsCountDown passes
 * those texts and the send button to SmsObserverUtil.startCodeTimer. An optional CaptchaInputView
 * can be hidden through showSmsCountdown120s.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

/**
 * 短信验证码输入框
 */
public class SmsCodeInputView extends InputLayout implements View.OnClickListener {

    public View mDelView;

    // 发送验证码
    public TextView mSendSmsCodeView;
    public UserActionCallback mSendSmsCodeAction;

    public String mSendAgainText;
    public String mCountDownFormatStr;

    public Context mContext;

    /**
     * May be null; hideCaptchaView checks for null before using it.
     */
    private CaptchaInputView mCaptchaView;

    public SmsCodeInputView(ViewFragment viewFragment, View view, CaptchaInputView captchaView) {
        super(viewFragment, view);
        this.mCaptchaView = captchaView;
    }

    @Override
    public int getInputLayoutResId() {
        return R.id.qihoo_accounts_sms_code_input_layout;
    }

    @Override
    public int getInputEditTextResId() {
        return R.id.qihoo_accounts_sms_code;
    }

    @Override
    public void initView() {
        // Runs first so that mRootView and mInputEditText exist before the lookups below.
        super.initView();

        mDelView = mRootView.findViewById(R.id.qihoo_accounts_sms_del);
        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText, mDelView);

        mSendSmsCodeView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_send_sms_code);
        mSendSmsCodeView.setOnClickListener(this);

        mContext = mViewFragment.getAppViewActivity();
        // The defaults are assigned here, so a format or resend text set before initView runs
        // would be replaced.
        mCountDownFormatStr = getDefaultCountDownFormatStr();
        mSendAgainText = ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_sms_code_send);
    }

    @Override
    public void onClick(View v) {
        // Taps made before setSendSmsCodeAction is called do nothing.
        if (null != mSendSmsCodeAction){
            mSendSmsCodeAction.call();
        }
    }

    public void setInputEditTextSelection(int pos){
        getInputEditText().setSelection(pos);
    }

    public void setInputEditTextHint(String hint){
        getInputEditText().setHint(hint);
    }

    public void setSendSmsCodeAction(UserActionCallback callback){
        this.mSendSmsCodeAction = callback;
    }

    public void setSendNormalText(String sendNormalText) {
        if (TextUtils.isEmpty(sendNormalText)) {
            return;
        }
        // Empty text is ignored. Unlike the two setters below, this changes the button at once and
        // needs initView to have run.
        mSendSmsCodeView.setText(sendNormalText);
    }

    public void setSendAgainText(String sendAgainText) {
        if (TextUtils.isEmpty(sendAgainText)) {
            return;
        }
        this.mSendAgainText = sendAgainText;
    }

    public void setSendCountDownTextFormat(String sendCountDowntxt) {
        if (TextUtils.isEmpty(sendCountDowntxt)) {
            return;
        }
        // A format without %s is rejected, so the format passed to startCodeTimer always has a
        // placeholder to fill.
        if (!sendCountDowntxt.contains("%s")) {
            return;
        }
        this.mCountDownFormatStr = sendCountDowntxt;
    }

    private String getDefaultCountDownFormatStr() {
        String tt1 = ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_first);
        // The default format is the first string, then %s, then the last string, joined together.
        String formatStr = tt1 + "%s";

        String tt2 = ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_last);
        formatStr = formatStr + tt2;

        return formatStr;
    }

    /**
     * 功能：显示短信倒计时
     */
    public void showSmsCountDown(long userTime) {
        // Uses the format and resend text current at call time; later setter calls affect only
        // later countdowns.
        SmsObserverUtil.startCodeTimer(mSendSmsCodeView, userTime, this.mCountDownFormatStr, this.mSendAgainText);
    }

    public void showSmsCountdown120s() {
        // Only hides the captcha view when it is present and visible; no countdown is started
        // here.
        hideCaptchaView();
    }

    private void hideCaptchaView() {
        if (mCaptchaView != null && mCaptchaView.isVisible()) {
            mCaptchaView.setVisibility(View.GONE);
        }
    }

}
