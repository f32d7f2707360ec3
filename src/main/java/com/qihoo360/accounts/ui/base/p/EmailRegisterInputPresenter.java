/*
 * Runs the email registration screen: it checks the protocol box and the entered address, then
 * uses SendEmsCode to ask the server to email a verification code. The listener's outcome picks
 * the next step. Success opens the verify view, and a captcha demand opens the captcha view. A
 * slide demand starts a web captcha activity whose token and vd come back in onActivityResult and
 * trigger a resend. Errors go to handleError. A pending flag, cleared by every callback and by the
 * dialog timeout, keeps one request in flight at a time, and mVt is reused between sends to the
 * same address.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class EmailRegisterInputPresenter extends AbsBasePresenter<IEmailRegisterInputView> {

    private static final String TAG = "EmailRegister";

    /**
     * Passed as app_id to the slider captcha activity, and included in a send only together with a
     * non-empty token and vd.
     */
    public static final String mAppId = "YOUR_CAPTCHA_APP_ID";
    /**
     * mToken and mVd are filled from the slider captcha result; once both are set, every later
     * send uses the captcha form.
     */
    private String mToken;
    private String mVd;

    // onCreate 传入的参数 保存起来 用于后续处理
    private Bundle mJumpBundle;

    /**
     * True from the start of a send until a listener callback or the dialog timeout; while it is
     * true, further send taps are ignored.
     */
    private boolean mSendEmsCodePending = false;

    private AccountCustomDialog mSendEmsCodeDialog;

    private Dialog mRegErrorDialog;

    private SendEmsCode mSendEmsCode;

    private IAccountListener mAccountListener;

    /**
     * Value returned by a successful send and passed to the next send for the same address; reset
     * to null when the address changes.
     */
    private String mVt = null;

    private String mEmail = "";
    /**
     * Address of the last send, compared case-insensitively to decide whether mVt still applies.
     */
    private String mOldEmail = "";
    private String mStepName = "captcha";
    /**
     * 发送短信对话框超时 关闭dialog
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(final Dialog dialog) {
            // Clearing the flag here lets the user retry even though no send callback has arrived.
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeError(final int aErrorType, final int aErrorCode, final String aErrorMessage) {
            // Each callback first clears the pending flag and closes the loading dialog, so a new
            // send can start whatever the outcome.
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            handleError(aErrorType, aErrorCode, aErrorMessage);
            Map<String, String> map = new HashMap<String, String>();
            map.put("error", "onSmsCodeError : errorcode=" + aErrorCode + ",errorType=" + aErrorType + ",errorMsg=" + aErrorMessage);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsFail_jk", map);
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // 通知验证码
            startCaptchaFragment(mEmail);
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // The web captcha returns under request code 10000, where onActivityResult stores its
            // values and resends.
            doCommandSliderCaptcha("captcha");
        }

        @Override
        public void onEmsCodeSuccess(EmsResultInfo aEmsResultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));

            // Kept for the next send to the same address, for example when the user asks for the
            // code again.
            mVt = aEmsResultInfo.vt;
            startVerifyFragment(mEmail);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsSuccess_jk");
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            //验证码错误
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            // A wrong captcha reopens the captcha view for the same address.
            startCaptchaFragment(mEmail);
        }

    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    private void doCommandSendEmsCode() {
        // The keyboard is hidden even when the tap is then ignored.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }

        // The protocol check runs before the address check; either failure returns before the flag
        // is set, so nothing is left pending.
        if (!mView.isProtocolChecked()) {
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
            return;
        }

        mEmail = mView.getEmail();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendEmsCodeTimeOutListener);

        // Built once and reused, so its method, condition and listener stay fixed for this
        // presenter.
        if (mSendEmsCode == null) {
            final SendEmsCode.Builder smsBuilder = new SendEmsCode.Builder(mActivity);
            mSendEmsCode = smsBuilder.clientAuthKey(ClientAuthKey.getInstance()).method("CommonAccount.sendCodeByEmail").condition("2").listener(mSendEmsCodeListener).build();
        }
        if(!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }
        // Three forms: the captcha form when token, vd and app id are all non-empty; otherwise the
        // short form carrying mVt, which is null for a new address.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty(mAppId)) {
            mSendEmsCode.send(mEmail, null, null, mVd, mToken, mAppId, mVt);
        } else {
            if (mVt != null) {
                mSendEmsCode.send(mEmail, null, null, null, null, mVt);
            } else {
                mSendEmsCode.send(mEmail, null, null, null, null, null);
            }
        }
    }

    /**
     * 开启带参数注册
     *
     * @param aInputLogBySmsCode 是否是手机快捷登陆跳转过来
     * @return 数据
     */
    public static Bundle generateArgs(final boolean aInputLogBySmsCode) {
        final Bundle args = new Bundle();
        args.putBoolean("qihoo_account_register_email_from_sms", aInputLogBySmsCode);
        return args;
    }


    /**
     * Shows the error, then offers it to the external listener. Code 201 becomes 201014 and opens
     * a dialog naming the address. Its OK button closes the dialog and jumps to login, while
     * cancel or close only dismiss it. Any other code shows a toast. The listener receives the
     * rewritten code, so 201 arrives there as 201014.
     */
    private void handleError(final int errorType, int errorCode, final String errorMessage) {
        if (errorCode == 201) {
            errorCode = 201014;
            final CharSequence message = getRegisterExistErrorMessage(mEmail);
            mRegErrorDialog = ErrorDialogManager.getInstance().showEmphaticContentErrorDialog(mActivity,
                    new ErrorDialogManager.ErrorDialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int whichButton) {
                            if (whichButton == R.id.qihoo_accounts_dialog_cancel
                                    || whichButton == R.id.qihoo_accounts_dialog_close) {
                                dialog.dismiss();
                            } else if (whichButton == R.id.qihoo_accounts_dialog_ok) {
                                CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);
                                // The address goes into the bundle from onCreate so the login page
                                // can fill in the account.
                                mJumpBundle.putString("_quc_subpage_auto_login_account", mEmail);
                                mView.jumpToLoginPage(mJumpBundle);
                            }
                        }
                    }, 2, errorType, 201014, message);
        } else {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }

        if (mAccountListener != null) {
            final boolean isProcessed = mAccountListener.handleRegisterError(errorType, errorCode, errorMessage);
            if (isProcessed) {
                return;
            }
        }
    }

    /**
     * Joins the first prompt string, then the address coloured with the view's highlight colour
     * over its whole length, then two closing strings.
     */
    private CharSequence getRegisterExistErrorMessage(String email) {
        final SpannableString accountString = new SpannableString(email);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(mView.getRegisterAccountColor());
        accountString.setSpan(fcsRed, 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final SpannableStringBuilder promptMessage = new SpannableStringBuilder();
        promptMessage.append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_email_message_default_first));
        promptMessage.append(accountString);
        promptMessage.append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        promptMessage.append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));
        return promptMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 15 brings back an error from another screen as extras, which gets the same
        // handling; missing numbers default to 0.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            handleError(data.getIntExtra("errorType", 0), data.getIntExtra("errorCode", 0), data.getStringExtra("errorMessage"));
        }
        // Result of doCommandSliderCaptcha: token and vd are kept and the send is retried at once,
        // now in the captcha form.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                mToken = data.getStringExtra("token");
                mVd = data.getStringExtra("vd");
                doCommandSendEmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so later jumps to login or to mobile registration carry the same arguments.
        mJumpBundle = savedInstanceState;
        try {
            // Any exception while reading or casting leaves the listener null, so handleError
            // skips it.
            mAccountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (final Exception e) {
            mAccountListener = null;
        }
    }

    /**
     * Records the step name, then starts CaptchaWebViewActivity with the app id and empty url, Q,
     * T and qid extras under request code 10000.
     */
    private final void doCommandSliderCaptcha(String stepName) {
        mStepName = stepName;
        Intent i = new Intent(mActivity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", mAppId);
        i.putExtra("url", "");
        i.putExtra("Q", "");
        i.putExtra("T", "");
        i.putExtra("qid", "");
        mActivity.startActivityForView(this, i, 10000);
    }

    @Override
    public void onDestroy() {
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are installed on each resume; the send action also records a stat event.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendEmsCode();
                QHStatManager.getInstance().onEvent("emailRegister_getSms_button");
            }
        });
        mView.setMobileRegisterAction(new UserActionCallback() {
            @Override
            public void call() {
                // Switches to mobile registration with the same arguments this screen received.
                showView("qihoo_account_mobile_register_input", mJumpBundle);
            }
        });
    }

    private void startCaptchaFragment(String email) {
        final Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, email);
        // Voice codes are turned off and the mode is set to email registration before the captcha
        // view is shown.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        mView.showCaptchaView(args);
    }

    private void startVerifyFragment(String email) {
        final Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, email);
        mView.showVerifyView(args);
    }
}
