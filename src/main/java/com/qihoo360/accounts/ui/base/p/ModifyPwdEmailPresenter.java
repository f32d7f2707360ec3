/*
 * Runs the email-code password change page. onCreate reads the signed-in account's Q and T values
 * and the bound email from the page arguments, and onResume wires the view's send, reset and back
 * actions. A send goes through SendEmsCode; a missing or wrong captcha fetches a picture captcha,
 * and that captcha must be filled in before the next send. A successful send keeps its vt for the
 * sends that follow. A reset first runs CheckPwd on the new password, then calls
 * CommonAccount.findAccountPwd with the Q/T cookies, and the user in the reply is handed to the
 * activity as a login. Each of the two flows has its own pending flag and loading dialog, so
 * repeated taps are ignored until a callback or the dialog's timeout clears the flag.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyPwdEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * 邮箱验证码修改密码: the code goes to the bound email, or to the email typed in when none is
 * bound; the new password is checked, then set with the code.
 */
public class ModifyPwdEmailPresenter extends AbsBasePresenter<IModifyPwdEmailView> {

    /**
     * Q and T values of the signed-in account, read from the arguments; they travel only as the
     * "Q" and "T" cookies of the password request and stay null if the arguments lack them.
     */
    private String mQ;
    private String mT;
    /**
     * The bound email exactly as given; the view only ever shows its masked form, but this
     * unmasked value is what is sent whenever the view reports the email as bound.
     */
    private String mDefaultEmail;
    /**
     * Sent as head_type with the reset; onCreate puts "s" here when the argument is missing or
     * empty.
     */
    private String mHeadType;
    /**
     * Sent as fields with the reset; onCreate supplies a default list when the argument is missing
     * or empty.
     */
    private String mUserInfoFields;
    /**
     * vt from the last successful send, passed back on every later send; null until a send
     * succeeds.
     */
    private String mVt;
    /**
     * Set when a captcha image arrives and cleared after a successful send; while it is non-null,
     * a send requires captcha text that passes the check and carries this captcha's sc.
     */
    private CaptchaData mCaptcha;
    /**
     * Built on the first send and then reused, so every later send reports to the same listener
     * field.
     */
    private SendEmsCode mSendEmsCode;
    /**
     * Set before a request starts and cleared by each of its callbacks or by its dialog's timeout;
     * while it is true, further taps on the same action do nothing.
     */
    private boolean mSendEmsCodePending = false;
    private boolean mResetPwdPending = false;
    /**
     * Loading dialogs of the two flows, closed by the callbacks and again in onDestroy.
     */
    private AccountCustomDialog mSendEmsCodeDialog;
    private AccountCustomDialog mSavingPwdDialog;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mQ = args.getString("qihoo_account_q");
        mT = args.getString("qihoo_account_t");
        mDefaultEmail = args.getString("qihoo_account_verify_email");
        mHeadType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mUserInfoFields = args.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        // Only a masked form of the bound email reaches the view. With no bound email nothing is
        // set, and whether the typed address is used is decided later by the view's isBindEmail.
        if (!TextUtils.isEmpty(mDefaultEmail)) {
            mView.setEmail(MobileMaskUtil.maskEmail(mDefaultEmail));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are set again on each resume; they call the private flows below.
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendEmsCode();
            }
        });
        mView.setResetPasswordListener(new UserActionCallback() {
            @Override
            public void call() {
                doResetPwd();
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.backView();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs may still be showing when the page goes away, so they are closed
        // here. The shared countdown timer is also cleared so that it does not outlive the page.
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSavingPwdDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    /** The bound email, or the typed one; null when the typed one is not an email. */
    private String currentEmail() {
        // The bound address goes through the same validity check, so a missing or malformed
        // mDefaultEmail also yields null and stops both flows.
        String email = mView.isBindEmail() ? mDefaultEmail : mView.getCurrentEmail();
        return AccountCheckUtil.isEmailValid(mActivity, email) ? email : null;
    }

    private void doCommandSendEmsCode() {
        // The keyboard is hidden even when the tap is then ignored.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendEmsCodePending) {
            return;
        }
        String email = currentEmail();
        if (email == null) {
            return;
        }
        // With no captcha on screen, "" is passed as the captcha text. Once mCaptcha is set, the
        // typed text must pass isCaptchaValid or nothing is sent.
        String captcha = mCaptcha != null ? mView.getCaptcha() : "";
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }
        // The flag is set before the request. Because the timeout clears it too, a send whose
        // reply is slow can be started again after the dialog times out.
        mSendEmsCodePending = true;
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mSendEmsCodePending = false;
                dialog.dismiss();
            }
        });
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("1")
                    .listener(mSendEmsCodeListener)
                    .build();
        }
        // Arguments in order: the address, two nulls, the captcha's sc (or null), the typed
        // captcha text ("" when none is shown), and the last vt (null before the first success).
        mSendEmsCode.send(email, null, null, mCaptcha != null ? mCaptcha.sc : null, captcha, mVt);
    }

    /**
     * Every outcome clears the send flag and closes the send dialog before doing anything else, so
     * the send button works again.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeSuccess(EmsResultInfo data) {
            mSendEmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            // The new vt is kept for later sends, and the captcha is dropped so the next send
            // needs none. The view then starts its 120-second countdown.
            mVt = data.vt;
            mCaptcha = null;
            mView.showSendSmsCountDown120s();
        }

        @Override
        public void onEmsCodeError(int type, int errno, String msg) {
            mSendEmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, type, errno, msg));
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            // A required captcha and a required slide are both treated as a wrong captcha, so
            // either one leads to a fresh picture captcha.
            onEmsCodeWrongCaptcha();
        }

        @Override
        public void onEmsCodeNeedSlide() {
            onEmsCodeWrongCaptcha();
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            // Each call starts a new Captcha request; its result arrives in mCaptchaListener
            // below.
            new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener).getCaptcha();
        }
    };

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            // mCaptcha is stored before decoding. So even if the bytes do not decode into an
            // image, the next send still requires captcha text.
            mCaptcha = captcha;
            Bitmap bitmap = BitmapFactory.decodeByteArray(captcha.bytes, 0, captcha.bytes.length);
            if (bitmap != null) {
                mView.showCaptcha(bitmap, new UserActionCallback() {
                    @Override
                    public void call() {
                        // A tap on the captcha fetches a new one, and its success replaces
                        // mCaptcha.
                        new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener).getCaptcha();
                    }
                });
            }
        }

        @Override
        public void onCaptchaError(int errorCode) {
            // The one-argument error form has no type or message of its own, so it is mapped with
            // the fixed type 10002 and an empty message.
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, errorCode, ""));
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }
    };

    private void doResetPwd() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mResetPwdPending) {
            return;
        }
        // Checks run in order: address, email code, then new password. The first one that fails
        // ends the tap before the flag is set or a dialog is shown.
        final String email = currentEmail();
        if (email == null) {
            return;
        }
        final String emailCode = mView.getEmailSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emailCode)) {
            return;
        }
        final String password = mView.getNewPassword();
        if (!PasswordCheckUtil.isPasswordValid(mActivity, password)) {
            return;
        }
        mResetPwdPending = true;
        mSavingPwdDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mResetPwdPending = false;
                dialog.dismiss();
            }
        });
        // The reset request is sent only when CheckPwd reports success for this address and new
        // password. Its error takes the same path as a failed reset.
        new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                modifyPwdRequest(email, emailCode, password);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg) {
                onModifyError(errorType, errorCode, errorMsg);
            }
        }).check(email, password);
    }

    private void modifyPwdRequest(final String email, final String emailCode, final String password) {
        // The signed-in account is identified by its Q and T values, sent as cookies rather than
        // as API parameters.
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("Q", mQ);
        cookies.put("T", mT);
        new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                mResetPwdPending = false;
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
                // The reply's original data is parsed under the "user" key and its cookies are
                // applied. The result is handed to the activity as a login, with the masked email
                // passed to toUserTokenInfo.
                UserJsonInfo info = new UserJsonInfo("user");
                info.from(response.getOriginalData());
                info.updateUserCookie(response.getCookies());
                mActivity.handleLoginSuccess(info.toUserTokenInfo(MobileMaskUtil.maskEmail(email)));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo response) {
                onModifyError(errorType, errorCode, errorMsg);
            }
        }).request("CommonAccount.findAccountPwd", new HashMap<String, String>() {{
            put("account", email);
            put("emailcode", emailCode);
            put("findWay", "8");
            put("newpwd", MD5Util.getMD5code(password));
            put("autoLogin", "1");
            put("head_type", mHeadType);
            put("fields", mUserInfoFields);
        }}, cookies, null, null, "user");
    }

    /**
     * Shared by the CheckPwd failure and the RPC failure. It clears the reset flag, closes the
     * saving dialog and shows the mapped error message.
     */
    private void onModifyError(int errorType, int errorCode, String errorMsg) {
        mResetPwdPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
    }
}
