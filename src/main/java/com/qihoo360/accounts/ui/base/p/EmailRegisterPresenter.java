/*
 * Runs the email registration screen: it reads the email and any earlier captcha values from the
 * launching bundle, sends an email verification code, and submits registration after local checks
 * and a server-side password check. The actions set in onResume call doCommandSendEmsCode and
 * doRegister, and each guards against repeat taps with a pending flag that the result callbacks
 * and dialog timeouts clear. When the server asks for a slider captcha, the step to resume is
 * recorded, and the captcha activity's result supplies token and vd before that same step runs
 * again. Registration success goes first to the account listener, then to the activity. An
 * already-registered email opens a dialog that can switch to the login view with the entered
 * credentials.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.EmailRegister;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * Presenter bound to IEmailRegisterView. mView and mActivity are inherited fields and are used
 * throughout without local null checks, except in doRegister and onActivityResult.
 */
public class EmailRegisterPresenter extends AbsBasePresenter<IEmailRegisterView> {
    /**
     * Sent as app_id to the captcha activity, and passed with vd and token to the code-send and
     * register calls when a slider token is present.
     */
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * When a result arrives with this request code, onActivityResult restarts the countdown
     * display.
     */
    public static final int REQUEST_REGISTER = 12;
    private static final String TAG = "EmailRegister";
    private Bundle mJumpBundle;
    /**
     * Blocks a second send while one is outstanding. Each send callback and the send dialog's
     * timeout reset it.
     */
    private boolean mSendEmsCodePending = false;
    private SendEmsCode mSendEmsCode;
    /**
     * mCaptchaSC and mCaptchaUC come from the launching bundle and are used for send and register
     * whenever no slider token and vd are present.
     */
    private String mCaptchaSC;
    private String mCaptchaUC;
    /**
     * mToken and mVd are set only in onActivityResult from a successful slider captcha. Once both
     * are non-empty, they take priority in both send and register.
     */
    private String mToken;
    private String mVd;
    /**
     * Comes from the bundle, is replaced by the server's vt after a successful send, and is reset
     * to null when the email differs from mOldEmail.
     */
    private String mVt = null;

    /**
     * Assigned only in onCreate; nothing in this class reads an edited email back from the view.
     */
    private String mEmail = "";
    private IAccountListener mAccountListener;
    /**
     * Email of the last send attempt; comparing against it decides whether mVt still applies.
     */
    private String mOldEmail = "";
    /**
     * Kept so the dialog's OK button and onDestroy can close it.
     */
    private Dialog mRegErrorDialog;

    /**
     * 生成邮箱注册参数，标记是否来自短信注册
     */
    public static Bundle generateArgs(boolean fromSms) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("qihoo_account_register_email_from_sms", fromSms);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mJumpBundle = bundle;
        try {
            // If the stored object is missing or not an IAccountListener, the cast fails into the
            // catch, and later callbacks skip the listener.
            mAccountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        mEmail = bundle.getString("key.email", "");
        mCaptchaUC = bundle.getString("key.sms.captcha_uc");
        mCaptchaSC = bundle.getString("key.sms.captcha_sc");
        mVt = bundle.getString("key.sms.vt");
        mView.showSendSmsCountDown120s();
    }

    /**
     * Timeout for the loading dialog shown while sending a code; it frees the pending flag so the
     * user can retry.
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            mSendEmsCodePending = false;
            dialog.dismiss();
        }

    };

    /**
     * Every path first clears mSendEmsCodePending and closes the send dialog, then chooses what
     * the user sees next.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

        @Override
        public void onEmsCodeError(int requestType, int errorNo, String errorMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(mActivity,
                           ErrorMessageManager.getErrorMessage(mActivity, requestType, errorNo, errorMsg));

            if (mAccountListener != null) {
                mAccountListener.handleRegisterError(requestType, errorNo, errorMsg);
            }
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // The server wants an image captcha, so the captcha verify view opens for the current
            // email.
            startCaptchaVerifyFragment(mEmail);
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // STEP_CAPTCHA makes the slider result in onActivityResult resend the code rather than
            // register.
            doCommandSliderCaptcha(STEP_CAPTCHA);
        }

        @Override
        public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();

            ToastManager.getInstance().showToast(mActivity,
                           ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            EmailRegisterPresenter.this.mView.showSendSmsCountDown120s();
            // The saved vt makes the next send use the vt branch in doCommandSendEmsCode, as long
            // as the email is unchanged.
            EmailRegisterPresenter.this.mVt = resultInfo.vt;
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mEmail);

            ToastManager.getInstance().showToast(mActivity,
                           ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    private AccountCustomDialog mSendEmsCodeDialog;
    private AccountCustomDialog mRegistingDialog;
    /**
     * Timeout for the registering dialog; it frees mRegisterPending so doRegister can run again.
     */
    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mRegisterPending = false;
        }

    };

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    private final void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegistingDialog);
    }

    /**
     * Set in doRegister only after all local checks pass. Cleared by every register result, the
     * password-check error and the dialog timeout.
     */
    private boolean mRegisterPending = false;

    private final IRegisterListener mRegListener = new IRegisterListener() {

        @Override
        public void onRegNeedCaptcha() {
            // Only resets state and closes the dialog; no captcha view is opened on this path.
            mRegisterPending = false;
            closeLoadingDialog();
        }

        @Override
        public void onRegWrongCaptcha(int requestType, int errorNo, String errorMsg) {
            mRegisterPending = false;
            closeLoadingDialog();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastManager.getInstance().showToast(mActivity,
                               ErrorMessageManager.getErrorMessage(mActivity, requestType, errorNo, errorMsg));
            }
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            mRegisterPending = false;
            closeLoadingDialog();
            // STEP_REGISTER makes a successful slider result rerun doRegister with the new token
            // and vd.
            doCommandSliderCaptcha(STEP_REGISTER);
        }

        @Override
        public void onRegSuccess(UserTokenInfo info) {


            mRegisterPending = false;

            LastLoginPlatformSaver lastLoginPlatformSaver = new LastLoginPlatformSaver(mActivity);
            // The last login platform is saved before any success handling, so it is recorded even
            // when the listener consumes the result.
            lastLoginPlatformSaver.saveData("default_360");

            closeLoadingDialog();
            // 1.CallBack Listener
            if (mAccountListener != null && mAccountListener.handleRegisterSuccess(mActivity, info)) {
                // A listener that returns true takes over completely: the activity is not notified
                // and the success event is not sent.
                return;

            }

            // 2.Callback Activity
            mActivity.handleRegisterSuccess(info);

            // 3.统计 注册成功
            QHStatManager.getInstance().onEvent("emailSms_submitSuccess_jk");
        }

        @Override
        public void onRegError(int requestType, int errorNo, String errorMsg) {

            mRegisterPending = false;
            closeLoadingDialog();
            // The error event below is sent after the error is shown. For example, errorNo 5,
            // requestType 1 and errorMsg "x" produce "onSmsCodeError :
            // errorcode=5,errorType=1,errorMsg=x".
            handleRegError(requestType, errorNo, errorMsg);
            HashMap<String, String> errorMap = new HashMap<>();
            String error = "onSmsCodeError : errorcode=" + errorNo + ",errorType=" + requestType + ",errorMsg=" + errorMsg;
            errorMap.put("error", error);
            QHStatManager.getInstance().onEvent("emailSms_submitFail_jk", errorMap);
        }
    };

    // 已注册的邮箱错误信息
    private CharSequence getRegisterExistErrorMessage(String email) {

        // The email is coloured over its full length with the view's register colour, then placed
        // between the default-first string and two trailing strings.
        SpannableString emailSpan = new SpannableString(email);
        emailSpan.setSpan(new ForegroundColorSpan(mView.getRegisterAccountColor()),
                0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(
                ResourceReadUtils.getString(mActivity, R.string.
                        qihoo_accounts_dialog_error_reg_email_message_default_first));
        message.append(emailSpan);
        message.append(
                ResourceReadUtils.getString(mActivity,
                        R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        message.append(
                ResourceReadUtils.getString(mActivity,
                        R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));

        return message;
    }

    private final void handleRegError(int requestType, int errorNo, String errorMsg) {
        // Error number 1037 is remapped to 201014 before the dialog is built. The listener below
        // therefore also receives 201014 for this case.
        if (errorNo == 1037) {
            errorNo = 201014;
            // 判断错误码是否是已存在的邮箱
            CharSequence message = getRegisterExistErrorMessage(mEmail);
            mRegErrorDialog = ErrorDialogManager.getInstance()
                                      .showEmphaticContentErrorDialog(mActivity, new ErrorDialogManager.ErrorDialogOnClickListener() {

                @Override
                public void onClick(Dialog dialog, int which) {
                    // Cancel and close only dismiss the dialog. OK closes it, builds an auto-login
                    // bundle from the email and the view's password, merges it into mJumpBundle
                    // and switches to the login view.
                    if (which == R.id.qihoo_accounts_dialog_cancel
                                || which == R.id.qihoo_accounts_dialog_close) {
                        dialog.dismiss();
                    } else if ((which == R.id.qihoo_accounts_dialog_ok)) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);

                        final Bundle autoLoginBundle = QihooAccountLoginPresenter.generateAutoLoginBundle(mEmail,
                                mView.getNewPassword());
                        mJumpBundle.putAll(autoLoginBundle);
                        showView("qihoo_account_login_view", autoLoginBundle, true);
                    }
                }
            }, 2, requestType, errorNo, message);

        } else {
            // Any other error is shown as a toast built from the request type, number and message.
            ToastManager.getInstance().showToast(mActivity,
                               ErrorMessageManager.getErrorMessage(mActivity, requestType, errorNo, errorMsg));
        }
        // 1.CallBack Listener
        if (mAccountListener != null
                    && mAccountListener.handleRegisterError(requestType, errorNo, errorMsg)) {
            return;

        }
    }

    private static final String STEP_REGISTER = "register";
    private static final String STEP_CAPTCHA = "captcha";
    /**
     * Records which action a slider captcha interrupted; it is read only in onActivityResult.
     */
    private String mStepName = STEP_CAPTCHA;

    /**
     * Request code 10000 is the value onActivityResult checks to resume the recorded step.
     */
    private final void doCommandSliderCaptcha(String stepName) {
        mStepName = stepName;
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        mActivity.startActivityForView(this, intent, 10000);
    }

    /**
     * The pending flag is set only after the email check passes, so a failed check never blocks
     * later taps.
     */
    private void doCommandSendEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendEmsCodePending) {
            return;
        }

        // 邮箱验证
        if (AccountCheckUtil.isEmailValid(mActivity, mEmail) == false) {
            return;
        }
        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                                     mActivity, 5, mSendEmsCodeTimeOutListener);
        // Built lazily on the first send and reused afterwards, keeping the same listener.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                                   .clientAuthKey(ClientAuthKey.getInstance())
                                   .method("CommonAccount.sendCodeByEmail")
                                   .condition("2")
                                   .listener(mSendEmsCodeListener)
                                   .build();
        }

        // The comparison ignores case. On the first send this discards the bundle's vt unless
        // mEmail matches the initial mOldEmail.
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }

        // The send arguments are chosen in priority order: slider token with vd and app id first,
        // then a saved vt, then the bundle's captcha values.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty(mAppId)) {
            mSendEmsCode.send(mEmail, null, null, mVd, mToken, mAppId, mVt);
        } else if (mVt != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(mEmail, null, null, mCaptchaSC, mCaptchaUC, null);
        }
    }

    /**
     * The parameter is named mobile but receives the email. The verify mode REGISTEREMAIL tells
     * the captcha view which flow it serves.
     */
    private void startCaptchaVerifyFragment(String mobile) {
        // 默认验证方式
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, mobile);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        mView.showCaptchaView(args);
    }

    /**
     * The checks run in order: view present, not already pending, valid email, valid email code,
     * valid password. Only when all pass is the pending flag set.
     */
    private void doRegister() {

        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        // 防重点击
        if (mRegisterPending) {
            return;
        }

        // 邮箱验证
        if (AccountCheckUtil.isEmailValid(mActivity, mEmail) == false) {
            return;
        }

        String ems = mView.getSmsCode();
        // 邮箱验证码验证
        if (CaptchaCheckUtil.isEmailCodeValidate(mActivity, ems) == false) {
            return;
        }

        String password = mView.getNewPassword();
        if (PasswordCheckUtil.isPasswordValid(mActivity, password) == false) {
            return;
        }
        mRegisterPending = true;
        // The dialog stays open across both network calls, the password check and then the
        // registration.
        mRegistingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                                   mActivity, 2, mDialogTimeoutListener);

        final String fPassword = password;
        final String fEms = ems;
        // Registration starts only from the password check's onSuccess. On that path the pending
        // flag stays set until mRegListener reports a result.
        ICheckPwdListener listener = new ICheckPwdListener() {

            @Override
            public void onSuccess() {
                EmailRegister email = new EmailRegister(mActivity, ClientAuthKey.getInstance(), mRegListener);

                // Uses the same token-first choice as the code send, but this choice has no vt
                // branch.
                if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty(mAppId)) {
                    email.registerEmail(mEmail, fPassword, mVd, mToken, mAppId, fEms);
                } else {
                    email.registerEmail(mEmail, fPassword, mCaptchaSC, mCaptchaUC, fEms);
                }
            }

            @Override
            public void onError(int requestType, int errorNo, String errorMsg) {
                mRegisterPending = false;
                closeLoadingDialog();
                ToastManager.getInstance().showToast(mActivity,
                               ErrorMessageManager.getErrorMessage(mActivity, requestType, errorNo, errorMsg));
            }
        };
        CheckPwd checkPwd = new CheckPwd(mActivity, ClientAuthKey.getInstance(), listener);
        checkPwd.check(mEmail, fPassword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER) {
            if (mView != null) {
                mView.showSendSmsCountDown120s();
            }
        }
        // -1 is Activity.RESULT_OK. Any other result leaves the interrupted step unrun, and its
        // pending flag was already cleared when the captcha was requested. data is read without a
        // null check on success.
        if (requestCode == 10000) {
            if (resultCode == -1) {
                mToken = data.getStringExtra("token");
                mVd = data.getStringExtra("vd");
                if (STEP_REGISTER.equals(mStepName)) {
                    doRegister();
                } else {
                    doCommandSendEmsCode();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both actions are set again on every resume, replacing the previous callbacks.
        mView.setRegisterAction(new UserActionCallback() {
            @Override
            public void call() {
                doRegister();

                QHStatManager.getInstance().onEvent("emailSms_submit_button");
            }
        });

        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendEmsCode();

                QHStatManager.getInstance().onEvent("emailSms_sendCode_button");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Closes all three dialogs and clears the shared countdown timer before the base class
        // tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mRegistingDialog);

        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);

        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        super.onDestroy();
    }


}
