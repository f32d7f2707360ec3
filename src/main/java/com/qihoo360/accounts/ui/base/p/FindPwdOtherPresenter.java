/*
 * Drives the screen that resets a password with a code mailed to the account's email address. It
 * requests the email code and, when the server asks for it, sends the user through an image
 * captcha or a slider captcha before sending again. It then checks the new password and submits
 * the reset request. onCreate loads the email, captcha values and verify token from the argument
 * bundle, and onResume then wires the view's send and submit buttons. The two pending flags stop
 * duplicate requests, and a successful reset turns the response into user token info that is
 * handled as a login.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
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
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * 邮箱找回密码
 */
public class FindPwdOtherPresenter extends AbsBasePresenter<IFindPwdOtherView> {

    private static final String TAG = "FindPwdOtherPresenter";

    /**
     * When this request code comes back through onActivityResult, the inbox observer is registered
     * again and the countdown restarts.
     */
    public static final int REQUEST_FIND_PWD = 241;

    /**
     * Passed to the slider activity and to the token-based send; doCommandSendEmsCode takes the
     * slider-token branch only while this is non-empty.
     */
    public static final String mAppId = "YOUR_CAPTCHA_APP_ID";

    public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

    /**
     * Optional handler read from the bundle; when its handleLoginSuccess returns true, the
     * activity's own login handling is skipped.
     */
    private IAccountListener mAccountListener;

    private Bundle mArgsBundle;

    private String mHeadType;
    private String mUserInfoFields;
    /**
     * Sent as autoLogin in the reset request; nothing in this class reassigns it, so it stays "1".
     */
    private String mAutoLogin = "1";

    /**
     * Read from the view in doSavePwd and read again later by the CheckPwd success callback, which
     * starts the reset request.
     */
    private String mEmsCode;

    /**
     * Captcha values from the bundle; used only by the last send branch, when there is neither a
     * slider result nor a verify token.
     */
    private String mCaptchaSC;
    private String mCaptchaUC;
    /**
     * Holds the slider's "vd" result, paired with mToken; both are cleared when the server reports
     * a wrong captcha.
     */
    private String mCaptchaVerifyData;

    private DxInboxContentObserver mInboxContentObserver;

    /**
     * mQid, mSliderQ and mSliderT are copied from the bundle and are only forwarded as extras to
     * the slider captcha activity.
     */
    private String mQid;
    private String mSliderQ;
    private String mSliderT;

    private String mToken;

    private AccountCustomDialog mSendEmsCodeDialog;

    private SendEmsCode mSendEmsCode;

    /**
     * Set when a send starts and cleared by every listener callback and by the dialog timeout;
     * while set, further send taps are ignored.
     */
    private boolean mSendEmsCodePending = false;

    /**
     * Verify token from the bundle or from a successful send; later sends pass it instead of
     * captcha values, and it is dropped when the email changes.
     */
    private String mEmsVerifyToken = null;

    /**
     * Passed both to the RPC and to UserJsonInfo, so the request and the parsing read user data
     * under the same key.
     */
    private String mResDataKey = "user";

    private AccountCustomDialog mSavingPwdDialog;

    /**
     * Set once validation passes and cleared on a CheckPwd error, on either RPC outcome, or on the
     * dialog timeout.
     */
    private boolean mResetPwdPending = false;
    private String mEmail = "";
    /**
     * The email that mEmsVerifyToken belongs to; compared case-insensitively before each send.
     */
    private String mOldEmail = "";

    /**
     * Each outcome first clears the pending flag and closes the loading dialog, so a new send can
     * start whichever path is taken.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {
        @Override
        public void onEmsCodeError(int type, int errorCode, String errorMsg) {
            mSendEmsCodePending = false;
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, type, errorCode, errorMsg));
            closeSendSmsCodeDialog();
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // Switches to the image captcha view for the same email; the send is repeated from
            // there.
            startCaptchaVerifyFragment(mEmail);
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            // Opens the slider activity; its result returns as request 10000 and triggers a new
            // send.
            doCommandSliderCaptcha();
        }

        @Override
        public void onEmsCodeSuccess(EmsResultInfo info) {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            mView.showSendSmsCountDown120s();
            // The token is stored so the next send for this email takes the verify-token branch
            // instead of the bundle captcha values.
            mEmsVerifyToken = info.vt;
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendEmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mEmail);
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            // Clearing the slider results keeps the next send from reusing the rejected token and
            // falling into the first branch again.
            mCaptchaVerifyData = "";
            mToken = "";
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FindPwdOtherPresenter.REQUEST_FIND_PWD) {
            startSmsCountDownAndFill();
        }

        // 滑块验证返回
        if (requestCode == 10000) {
            // Only an OK result stores the token and "vd" and resends at once, which now takes the
            // slider-token branch; a cancel leaves all state unchanged.
            if (resultCode == Activity.RESULT_OK) {
                mToken = data.getStringExtra("token");
                mCaptchaVerifyData = data.getStringExtra("vd");
                doCommandSendEmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle argsBundle) {
        super.onCreate(argsBundle);

        mArgsBundle = argsBundle;
        try {
            // A missing or wrongly typed value makes the cast fail, which is treated as no
            // external listener.
            mAccountListener = (IAccountListener) argsBundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        mHeadType = argsBundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mUserInfoFields = argsBundle.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        mCaptchaUC = argsBundle.getString("key.sms.captcha_uc");
        mCaptchaSC = argsBundle.getString("key.sms.captcha_sc");
        mEmsVerifyToken = argsBundle.getString("key.sms.vt");
        // Defaults to an empty string, and mOldEmail starts equal, so a verify token from the
        // bundle stays in use until the email differs.
        mEmail = argsBundle.getString("key.email", "");
        mOldEmail = mEmail;

        mView.showSendSmsCountDown120s();
        mQid = argsBundle.getString("qihoo_account_qid");
        mSliderQ = argsBundle.getString("qihoo_account_q");
        mSliderT = argsBundle.getString("qihoo_account_t");

    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSendEmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSavingPwdDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both callbacks are set again on every resume, replacing those from any earlier resume.
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendEmsCode();
                QHStatManager.getInstance().onEvent("emailRePwdSms_sendCode_button");
            }
        });
        mView.setResetPasswordListener(new UserActionCallback() {

            @Override
            public void call() {
                doSavePwd();
                QHStatManager.getInstance().onEvent("mobileRePwdSms_submit_button");
            }
        });
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendEmsCodeDialog);
    }

    private void doCommandSendEmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);

        // The pending check comes before validation, so a tap during a running send does nothing
        // at all.
        if (mSendEmsCodePending) {
            return;
        }
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        mSendEmsCodePending = true;
        // The timeout listener clears the pending flag, so a send with no answer does not block
        // the button for good.
        mSendEmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5,
                mSendEmsCodeTimeOutListener);
        // Built lazily once and reused for every later send, always with the same listener.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail")
                    .condition("1")
                    .listener(mSendEmsCodeListener)
                    .build();
        }

        // 邮箱变化后，之前的vt作废
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mEmsVerifyToken = null;
        }
        // Order of preference: slider token with verify data, then verify token, then bundle
        // captcha. For example, after a slider OK sets mToken and mCaptchaVerifyData, the first
        // branch runs and also passes mEmsVerifyToken.
        if (!TextUtils.isEmpty(mToken) && (!TextUtils.isEmpty(mCaptchaVerifyData))
                && !TextUtils.isEmpty(FindPwdOtherPresenter.mAppId)) {
            mSendEmsCode.send(mEmail, null, null, mCaptchaVerifyData, mToken,
                    FindPwdOtherPresenter.mAppId, mEmsVerifyToken);
        } else if (mEmsVerifyToken != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mEmsVerifyToken);
        } else {
            mSendEmsCode.send(mEmail, null, null, mCaptchaSC, mCaptchaUC, null);
        }
    }

    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mSliderQ);
        intent.putExtra("T", mSliderT);
        intent.putExtra("qid", mQid);
        // Started through the activity so the result returns to this presenter's onActivityResult
        // with code 10000.
        mActivity.startActivityForView(this, intent, 10000);
    }

    private static final String KEY_EMAIL_CODE = "emailcode";
    private static final String KEY_FIND_WAY = "findWay";

    private final void doSavePwd() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }
        // 当前请求没有结束
        if (mResetPwdPending) {
            return;
        }

        // Email, code and password are validated in that order; a failed check returns before the
        // pending flag is set, so the user can correct the input and retry.
        mEmsCode = mView.getEmailSmsCode();
        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, mEmsCode)) {
            return;
        }
        final String newPassword = mView.getNewPassword();
        if (!PasswordCheckUtil.isPasswordValid(mActivity, newPassword)) {
            return;
        }

        mResetPwdPending = true;

        // Dialog timeout clears mResetPwdPending, so a request that never answers does not block
        // later submits.
        mSavingPwdDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mDialogTimeoutListener);
        // The new password is checked remotely first; only on success does the reset RPC start,
        // and the pending flag stays set until that RPC answers.
        new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                mResetPwdPending = false;
                closeLoadingDialog();
                ToastManager.getInstance().showToast(mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
            }

            @Override
            public void onSuccess() {
                findPwdRequest(newPassword, mEmsCode);
            }
        }).check(mEmail, newPassword);
    }

    private void findPwdRequest(final String newPassword, final String emailSmsCode) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mFindPwdListener);
        // Parameters are filled through an anonymous HashMap initializer; the password is sent as
        // its MD5 hash, never as plain text.
        rpc.request("CommonAccount.findAccountPwd", new HashMap<String, String>() {
            {
                put("account", mEmail);
                put(KEY_EMAIL_CODE, emailSmsCode);
                put(KEY_FIND_WAY, "8");
                put("newpwd", MD5Util.getMD5code(newPassword));
                put("autoLogin", mAutoLogin);
                put("head_type", mHeadType);
                put("fields", mUserInfoFields);
            }
        }, null, null, null, mResDataKey);
    }

    // 处理找回密码的返回
    private final UserTokenInfo handleFindPwdResult(String account, RpcResponseInfo response) {

        // 没有数据，返回上一页
        if (response.getJsonObject() == null) {
            // With no JSON body the view steps back and null is returned, which onSuccess ignores.
            mActivity.backView();
            return null;
        }

        UserJsonInfo info = new UserJsonInfo(mResDataKey);
        // 解析其他数据
        info.from(response.getOriginalData());
        info.updateUserCookie(response.getCookies());

        // The account passes through MobileMaskUtil before it goes into the token info.
        return info.toUserTokenInfo(MobileMaskUtil.mask(account));
    }

    private final IQucRpcListener mFindPwdListener = new IQucRpcListener() {

        @Override
        public void onRpcError(int type, int errorCode, String errorMsg, RpcResponseInfo responseInfo) {
            // State is reset and the dialog is closed before the error toast, then the code, type
            // and message are logged as one statistics event.
            mResetPwdPending = false;
            closeLoadingDialog();
            handleSavePwdError(type, errorCode, errorMsg);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + type + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitFail_jk", map);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            mResetPwdPending = false;
            closeLoadingDialog();
            // handleSavePwdSuccess parses the response and passes the user on as a login.
            handleSavePwdSuccess(responseInfo);
            // 修改密码成功
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitSuccess_jk");
        }
    };

    private final void handleSavePwdError(int errorType, int errorCode, String errorMessage) {
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
    }

    private final void handleSavePwdSuccess(RpcResponseInfo response) {
        UserTokenInfo info = handleFindPwdResult(mEmail, response);
        onSuccess(info);
    }

    private void onSuccess(UserTokenInfo info) {
        if (null == info) {
            return;
        }
        // The empty branch means the external listener has taken over; otherwise the activity
        // handles the login itself.
        if (null != mAccountListener && mAccountListener.handleLoginSuccess(mActivity, info)) {
            // 已由外部回调处理
        } else {
            mActivity.handleLoginSuccess(info);
        }
    }

    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            // Only clears the flag and dismisses the dialog; a late answer still runs its listener
            // callback.
            mSendEmsCodePending = false;
            dialog.dismiss();
        }
    };

    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mResetPwdPending = false;
        }
    };

    public final void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
    }

    private void startCaptchaVerifyFragment(String email) {
        // Tagged as a find-password request for this email, with voice codes turned off and email
        // find-password as the verify mode.
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.FINDPWD, email);
        bundle.putBoolean("key.source.verify", true);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        mView.showCaptchaView(bundle);
    }

    private void startSmsCountDownAndFill() {
        // The earlier observer is unregistered before a new one replaces it, so repeated results
        // keep only one registered; the fill callback ignores the code it receives.
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver = SmsObserverUtil.getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {

            @Override
            public void fillSmsCode(String code) {
            }
        });
        mView.showSendSmsCountDown120s();
    }

}
