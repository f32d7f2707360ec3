/*
 * Runs the email branch of password recovery, in which the user enters an email address and asks
 * for a verification code. onResume attaches the view's send and other-ways actions.
 * doCommandSendEmsCode validates the address, shows a loading dialog and sends through one reused
 * SendEmsCode. The listener callbacks then open a captcha view, the slider captcha activity or the
 * verify view. A slider result comes back through onActivityResult, which sends again. Every
 * callback clears the shared pending flag, closes the dialog and clears mToken and mVerifyData, so
 * slider data is used for only one request.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class FindPwdOtherInputPresenter extends AbsBasePresenter<IFindPwdOtherInputView> {
    private static final String TAG = "FindPwdOtherPresenter";
    public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

    private final int REQUEST_FIND_PWD = 241;
    private AccountCustomDialog mSendEmsCodeDialog;
    private SendEmsCode mSendEmsCode;
    /**
     * Blocks overlapping sends. It is set just before a request and cleared by the dialog timeout
     * or by any listener callback.
     */
    private boolean mSendEmsCodePending = false;
    private String mEmail;
    private String mToken;
    private String mVerifyData;
    /**
     * Holds the vt value from a successful send, which is passed back on later sends for the same
     * email. It is reset when the email changes.
     */
    private String mVerifyToken = null;
    private String mTicket;
    private String mQid;
    private String mQuery;
    private Bundle mArgsBundle;
    public static final String mAppId = "YOUR_APP_ID";

    private String mOldEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The incoming bundle is kept whole so toOtherWaysPage can forward it. The qid, q and t
        // values are copied out for the slider captcha intent.
        mArgsBundle = savedInstanceState;
        mQid = savedInstanceState.getString("qihoo_account_qid");
        mQuery = savedInstanceState.getString("qihoo_account_q");
        mTicket = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog and clears the shared countdown timer, so neither outlives
        // this presenter.
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners are attached again on every resume. Each sends its action through this
        // presenter and logs a stat event.
        mView.setSendEmailSmsListener(new UserActionCallback() {

            @Override
            public void call() {
                doCommandSendEmsCode();
                QHStatManager.getInstance()
                        .onEvent("emailRePwd_getSms_button");
            }
        });

        mView.setOtherWaysAction(new UserActionCallback() {

            @Override
            public void call() {
                toOtherWaysPage();
                QHStatManager.getInstance().onEvent("emailRePwd_mobileReset_button");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the slider captcha page: retry sending with the returned token
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // These values are only stored here. They are read by the send below and cleared by
            // whichever listener callback handles the response.
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandSendEmsCode();
        }
    }

    private void toOtherWaysPage() {
        showView("qihoo_account_find_pwd_input", mArgsBundle);
    }

    private void doCommandSendEmsCode() {
        // The keyboard is hidden before the pending check, so even a tap that is ignored dismisses
        // it.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }
        mEmail = mView.getEmail();
        // Nothing is sent, and no pending state is set, for an invalid address.
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }
        mSendEmsCodePending = true;
        // If no callback arrives before the timeout, mSendEmsCodeTimeOutListener clears the
        // pending flag so the user can retry.
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendEmsCodeTimeOutListener);
        // The sender is built on the first send and reused for the life of the presenter. Its
        // listener is the field below.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("1")
                    .listener(mSendEmsCodeListener).build();
        }
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVerifyToken = null;
        }
        // Slider data takes priority and is sent together with any verify token. Otherwise a
        // stored verify token is sent alone, and with neither, only the email is sent.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {

            mSendEmsCode.send(mEmail, null, null, mVerifyData, mToken, mAppId, mVerifyToken);
        } else if (mVerifyToken != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVerifyToken);
        } else {
            mSendEmsCode.send(mEmail, null, null, null, null, null);
        }

    }

    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog
            .ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Only the flag and the dialog are reset. A response arriving later still runs the
            // listener.
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaFragment(mEmail);
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeSuccess(EmsResultInfo result) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            // The verify token is kept so that a resend to the same address carries it.
            mVerifyToken = result.vt;
            startVerifyFragment(mEmail);

            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mVerifyData = "";
            mToken = "";
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandSliderCaptcha();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaFragment(mEmail);
            mVerifyData = "";
            mToken = "";
        }

        @Override
        public void onEmsCodeError(int errno, int type, String errMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errno,
                            type, errMsg));
            closeSendSmsCodeDialog();
            mVerifyData = "";
            mToken = "";
        }
    };

    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        // The slider page gets the app id, the account values taken in onCreate and an empty url.
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQuery);
        intent.putExtra("T", mTicket);
        intent.putExtra("qid", mQid);
        // Request code 10000 must match the check in onActivityResult, or the slider result is
        // ignored.
        mActivity.startActivityForView(this, intent, 10000);
    }

    private void startCaptchaFragment(String email) {
        // Builds the captcha view's arguments with voice verification off and the email
        // find-password mode.
        Bundle params = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, email);
        params.putBoolean("key.need.voice", false);
        params.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        mView.showCaptchaView(params);
    }

    private void startVerifyFragment(String email) {
        // The verify view receives only the find-password tag and the email. mVerifyToken stays in
        // this presenter.
        Bundle params = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, email);

        mView.showVerifyView(params);
    }

    private void closeSendSmsCodeDialog() {
        // Closes the loading dialog from a response callback, as opposed to the onDestroy path.
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }
}
