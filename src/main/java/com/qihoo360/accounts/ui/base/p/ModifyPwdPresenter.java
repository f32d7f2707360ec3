/*
 * Runs the SMS-code password change page for the account whose Q and T values come in the page
 * arguments. A send goes through SettingSendSmsCode. A reset first runs CheckPwd on the new
 * password, then calls CommonAccount.findAccountPwd with the SMS code, and the reply's user is
 * handed to the activity as a login. typedAccount decides which number both flows use: null for
 * the bound mobile, the full typed number, or "" to stop. A missing or wrong captcha fetches a
 * picture captcha, and the vt from a successful send switches later sends to the vt-based call.
 * Pending flags and loading dialogs keep each flow to one request at a time.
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
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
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
import com.qihoo360.accounts.ui.base.settings.SettingSendSmsCode;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * 短信验证码修改密码: the code goes to the bound mobile of the signed-in account (its Q/T), or to
 * the number typed in when none is bound; the new password is checked, then set with the code.
 */
public class ModifyPwdPresenter extends AbsBasePresenter<IModifyPwdView> {

    /**
     * Q and T values of the signed-in account. Both flows use them: the send passes them to
     * sendByQT, and the reset sends them as cookies.
     */
    private String mQ;
    private String mT;
    /**
     * The bound mobile as given; the view shows only its masked form, while the reset sends this
     * unmasked value when the view reports the mobile as bound.
     */
    private String mDefaultMobile;
    private String mHeadType;
    private String mUserInfoFields;
    /**
     * Passed to the SMS code check, so the code rules can depend on whether voice codes are
     * enabled; false when the argument is absent.
     */
    private boolean mVoiceConfig = false;
    /**
     * vt from the last successful send. Once set, later sends use the vt form of sendByQT and no
     * longer send captcha data.
     */
    private String mVt;
    /**
     * Set when a captcha image arrives and cleared after a successful send; while non-null, the
     * typed captcha text must pass the check before a send without a vt.
     */
    private CaptchaData mCaptcha;
    /**
     * Built on the first send and reused for the page's life.
     */
    private SettingSendSmsCode mSendSmsCode;
    /**
     * Set while a request runs and cleared by each of its callbacks or by its dialog's timeout;
     * while it is true, taps on that action are ignored.
     */
    private boolean mSendSmsCodePending = false;
    private boolean mResetPwdPending = false;
    /**
     * Loading dialogs of the two flows, closed by the callbacks and again in onDestroy.
     */
    private AccountCustomDialog mSendSmsCodeDialog;
    private AccountCustomDialog mSavingPwdDialog;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mQ = args.getString("qihoo_account_q");
        mT = args.getString("qihoo_account_t");
        mDefaultMobile = args.getString("default_phone_number");
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        mHeadType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mUserInfoFields = args.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        // Only a masked number reaches the view. With no bound mobile nothing is set, and
        // typedAccount later relies on the view's isBindMobile.
        if (!TextUtils.isEmpty(mDefaultMobile)) {
            mView.setMobile(MobileMaskUtil.mask(mDefaultMobile));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view's actions are set again on each resume and lead to the private flows below.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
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
        // Open dialogs are closed and the shared countdown timer cleared, so neither outlives the
        // page.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSavingPwdDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    /** The number the code goes to: null for the bound mobile, else the typed one, or "" if invalid. */
    private String typedAccount() {
        // Three results are possible. Null means the bound mobile is meant and its number is not
        // read from the view. "" means the typed number failed the check. Any other value is a
        // number to use.
        if (mView.isBindMobile()) {
            return null;
        }
        String mobile = mView.getCurrentMobile();
        // The pattern allows leading whitespace followed by 5 to 15 digits. The country code is
        // passed to the check as well.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mobile, mView.getCountryCode(), "\\s*[0-9]{5,15}")) {
            return "";
        }
        // The country code is prefixed with no separator. For example, a code "+86" and a typed "
        // 12345678" give "+8612345678", since trim drops the space.
        return mView.getCountryCode() + mobile.trim();
    }

    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendSmsCodePending) {
            return;
        }
        String account = typedAccount();
        // Only "" stops a send. A null account goes on to sendByQT, meaning the bound mobile.
        if ("".equals(account)) {
            return;
        }
        // With no captcha on screen, "" is the captcha text. Once mCaptcha is set, the typed text
        // must pass isCaptchaValid or nothing is sent.
        String captcha = mCaptcha != null ? mView.getCaptcha() : "";
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }
        // The flag is set before the request. The dialog's timeout also clears it, so a slow send
        // can be started again after the timeout.
        mSendSmsCodePending = true;
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mSendSmsCodePending = false;
                dialog.dismiss();
            }
        });
        if (mSendSmsCode == null) {
            mSendSmsCode = new SettingSendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("1")
                    .listener(mSendSmsCodeListener)
                    .build();
        }
        // After a first success, the send carries the kept vt and no captcha. Before that, it
        // carries the captcha's sc (or null) and the typed captcha text. The account is null when
        // the bound mobile is meant.
        if (mVt != null) {
            mSendSmsCode.sendByQT(mQ, mT, mVt, account);
        } else {
            mSendSmsCode.sendByQT(mQ, mT, mCaptcha != null ? mCaptcha.sc : null, captcha, account);
        }
    }

    /**
     * Every outcome first clears the send flag and closes the send dialog.
     */
    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The vt is kept and the captcha dropped, so the next send takes the vt form. The view
            // then starts its 120-second countdown.
            mVt = result.vt;
            mCaptcha = null;
            mView.showSendSmsCountDown120s();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // A required captcha and a required slide captcha are both handled like a wrong
            // captcha, which fetches a fresh picture captcha.
            onSmsCodeWrongCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            onSmsCodeWrongCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            // The fetched captcha arrives in mCaptchaListener, which stores it and shows the
            // image.
            new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener).getCaptcha();
        }
    };

    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            // Stored before decoding, so an image that fails to decode still makes the next send
            // require captcha text.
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
            // The one-argument error is mapped with the fixed type 10002 and an empty message.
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
        String typed = typedAccount();
        if ("".equals(typed)) {
            return;
        }
        // A null result means the bound mobile, so the unmasked mDefaultMobile is used for both
        // the password check and the reset. If it is null, null is sent.
        final String account = typed == null ? mDefaultMobile : typed;
        final String smsCode = mView.getSmsCode();
        // The SMS code is checked with the voice setting, then the new password; either failure
        // ends the tap before the flag is set.
        if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) {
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
        // The reset request is sent only after CheckPwd reports success for this account and new
        // password. Its failure shares onModifyError with the RPC.
        new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                modifyPwdRequest(account, smsCode, password);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg) {
                onModifyError(errorType, errorCode, errorMsg);
            }
        }).check(account, password);
    }

    private void modifyPwdRequest(final String account, final String smsCode, final String password) {
        // The account is identified by its Q and T values, sent as cookies next to the API
        // parameters.
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("Q", mQ);
        cookies.put("T", mT);
        new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                mResetPwdPending = false;
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
                // The reply is parsed under "user" and its cookies applied. The login goes to the
                // activity with the masked number passed to toUserTokenInfo.
                UserJsonInfo info = new UserJsonInfo("user");
                info.from(response.getOriginalData());
                info.updateUserCookie(response.getCookies());
                mActivity.handleLoginSuccess(info.toUserTokenInfo(MobileMaskUtil.mask(account)));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo response) {
                onModifyError(errorType, errorCode, errorMsg);
            }
        }).request("CommonAccount.findAccountPwd", new HashMap<String, String>() {{
            put("account", account);
            put("smscode", smsCode);
            put("newpwd", MD5Util.getMD5code(password));
            put("autoLogin", "1");
            put("head_type", mHeadType);
            put("fields", mUserInfoFields);
        }}, cookies, null, null, "user");
    }

    /**
     * Shared error path for the password check and the reset RPC. It clears the flag, closes the
     * saving dialog and shows the mapped message.
     */
    private void onModifyError(int errorType, int errorCode, String errorMsg) {
        mResetPwdPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSavingPwdDialog);
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
    }
}
