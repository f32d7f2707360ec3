/*
 * Drives a screen that finishes a third-party OAuth login by binding a mobile number before the
 * login completes. onCreate reads the arguments built by generateArgs together with SMS keys, then
 * asks checkAccountExist whether the password field should be shown. The send-code callback can
 * branch to a voice channel and falls back to the captcha view when the server demands one.
 * Submitting validates the inputs, optionally runs CheckPwd, and calls
 * CommonAccount.oauthLoginNew, whose result either reaches LoginResultInterceptor or reveals the
 * password field. The two pending flags and their loading dialogs keep each request from being
 * sent twice while one is in flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state: mCountry, mCountryCode and mPhone are fixed in onCreate, while mVt and
 * mIsShowPwdLayout change as server replies arrive and are read again on the next send or submit.
 */
public class CompleteUserInfoPresenter extends BaseLoginPresenter<ICompleteUserInfoView> {
    /**
     * Request code that onActivityResult matches in order to restart the SMS countdown.
     */
    public static final int REQUEST_COMPLETEINFO = 14;

    /**
     * Set once doCommandSendAgain passes its checks; cleared by closeSendDialog or the loading
     * dialog's timeout, and while it is true further send taps are ignored.
     */
    private boolean mSendAgainPending;
    private String mAccessToken;
    private String mOpenId;
    private String mPlatformName;
    /**
     * Default head_type; onCreate overwrites it and restores "s" when the argument is empty.
     */
    private String mHeadType = "s";
    /**
     * Default fields list, also used by onCreate as the last fallback.
     */
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * Result handler for oauthLoginNew; it is the only consumer of the map built in doSetUserInfo.
     */
    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo responseInfo) {
            closeSetUserInfoDialog();
            handleLoginError(errorType, errorCode, errorMessage, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            // Only the pending flag is reset in this branch; the loading dialog is not closed
            // here, and the token goes on to the interceptor.
            mSetUserInfoPending = false;
            RpcAuthInfo authInfo = (RpcAuthInfo) responseInfo;
            // An empty access token leads to the login path, while a non-empty one switches the
            // screen to show the password field and waits for another submit.
            if (TextUtils.isEmpty(authInfo.getAccessToken())) {
                UserTokenInfo tokenInfo = authInfo.getUserInfo();
                // The display name defaults to the masked full number (country code plus phone);
                // with no phone it becomes the nickname, or the username when the nickname is
                // empty.
                String showName = MobileMaskUtil.mask(mCountryCode + mPhone);
                if (TextUtils.isEmpty(mPhone)) {
                    showName = TextUtils.isEmpty(tokenInfo.mNickname) ? tokenInfo.mUsername : tokenInfo.mNickname;
                }
                tokenInfo.u = showName;
                tokenInfo.mPlatformName = mPlatformName;
                // Records which platform was used before the result is handed on.
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                // Created lazily on the first success and then reused for later results.
                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(tokenInfo);
            } else {
                // The flag is kept as well as pushed to the view, so the next doSetUserInfo
                // validates the password and runs CheckPwd first.
                mIsShowPwdLayout = true;
                mView.showPasswordView(mIsShowPwdLayout);
                closeSetUserInfoDialog();
            }
        }
    };

    private Country mCountry;
    private String mCaptchaUC;
    private String mCaptchaSC;
    /**
     * Token taken from the arguments and replaced after each successful SMS send; it is passed to
     * the resend request and added to the submit map only when non-empty.
     */
    private String mVt;
    private String mPhone;
    private boolean mCheckPwdPending = false;
    /**
     * Decides whether a password is validated and pre-checked on submit; set by doCheckPwd and by
     * the submit result.
     */
    private boolean mIsShowPwdLayout = false;
    /**
     * When true, the send button first offers a text-or-voice choice, and the SMS code check is
     * told that voice codes are enabled.
     */
    private boolean mVoiceConfig = false;
    /**
     * Channel of the most recent send request; read by the success toast and forwarded to the
     * captcha view.
     */
    private boolean mIsVoiceVerify = false;
    private String mCountryCode;
    private LoginResultInterceptor mLoginResultInterceptor;
    private AccountCustomDialog mSendAgainDialog;
    /**
     * Guards against submitting twice; set by showSetUserInfoDialog and cleared on error, success
     * or timeout.
     */
    private boolean mSetUserInfoPending;
    private AccountCustomDialog mSetUserInfoDialog;
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    /**
     * Error code that makes doCheckPwd hide the password field.
     */
    private final int ERROR_ACCOUNT_EXIST = 1037;

    /**
     * Packs the OAuth token, open id, platform name and must-set flag under the keys that onCreate
     * reads back; the must-set flag is not read anywhere in this presenter.
     */
    public static Bundle generateArgs(final String accessToken, final String openId, boolean mustSetInfo,
                                      final String platformName) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openId);
        args.putString(KEY_PLATFORM_NAME, platformName);
        args.putBoolean(KEY_MUST_SET_INFO, mustSetInfo);
        return args;
    }

    /**
     * Wires the view's two buttons: send code and submit. Submit always passes "0", so the branch
     * in doSetUserInfo that validates and adds mobile, code and password always runs from here.
     */
    private void initView() {
        mView.setSendSmsCodeListener(new UserActionCallback() {
            @Override
            public void call() {
                if (mVoiceConfig) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendAgain(false);
                }
            }
        });
        mView.setCompleteUserInfoListener(new UserActionCallback() {
            @Override
            public void call() {
                doSetUserInfo("0");
            }
        });
    }

    /**
     * Button 0 resends a text SMS right away; button 1 opens a second dialog that confirms the
     * voice call. Either button dismisses the dialog first.
     */
    private void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity, ResourceReadUtils.getString(mActivity,
                        R.string.qihoo_accounts_dialog_sms_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int whichButton) {
                        if (whichButton == 0) {
                            dialog.dismiss();
                            doCommandSendAgain(false);
                        } else if (whichButton == 1) {
                            dialog.dismiss();
                            showVoiceConfirm();
                        }

                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Only button 0 sends the voice code; button 1 simply dismisses the dialog.
     */
    private void showVoiceConfirm() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity, ResourceReadUtils.getString(mActivity,
                        R.string.qihoo_accounts_dialog_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int whichButton) {
                        if (whichButton == 0) {
                            dialog.dismiss();
                            doCommandSendAgain(true);
                        } else if (whichButton == 1) {
                            dialog.dismiss();
                        }

                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
    }


    /**
     * Passes the channel flag along so the captcha screen can request the same kind of code once
     * the captcha is solved.
     */
    private void startCaptchaVerifyFragment(Country country, String mobile) {
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, mobile);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", mIsVoiceVerify);
        mView.showCaptchaView(args);
    }

    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new
            AccountCustomDialog.ITimeoutListener() {

                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                    mSendAgainPending = false;
                }
            };

    /**
     * The channel flag is stored before the guards run, so it changes even if the send is then
     * abandoned. Checks run in order: view, pending flag, country, phone validity.
     */
    private void doCommandSendAgain(boolean isVoice) {
        mIsVoiceVerify = isVoice;
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendAgainPending) {
            return;
        }
        if (mCountry == null) {
            return;
        }
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) {
            return;
        }
        mSendAgainPending = true;
        // The loading dialog's timeout listener clears the pending flag, so a request that never
        // answers does not block resending forever.
        mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 4,
                mSendAgainDialogTimeoutListener);

        // The number sent is the country's code plus mPhone, e.g. code "+86" and phone
        // "13800000000" give "+8613800000000". The captcha values and mVt from the arguments
        // travel with it.
        SendSmsCode send = new SendSmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12")
                .condition("0").listener(mSendSmsCodeListener).build();
        send.setVoiceEnable(mIsVoiceVerify);
        send.send(mCountry.getCountryCode() + mPhone, mCaptchaSC, mCaptchaUC, mVt);
    }

    /**
     * Every callback first clears the pending flag and closes the loading dialog through
     * closeSendDialog.
     */
    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(final int errorNo, final int error, final String errorMsg) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorNo, error,
                            errorMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
        }

        @Override
        public void onSmsCodeSuccess(final DownSmsResultInfo responseInfo) {
            closeSendDialog();
            if (mIsVoiceVerify) {
                ToastManager.getInstance().showToast(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                ToastManager.getInstance().showToast(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // Kept so that later resends and the submit carry the token returned by this send.
            mVt = responseInfo.vt;
            if (mView != null) {
                mView.showSmsCountdown();
            }

        }

        // Reopens the captcha view and also tells the user that the captcha was wrong.
        @Override
        public void onSmsCodeWrongCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity,
                    R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Clears the flag before closing so that a send retried from inside the dialog callback is not
     * blocked.
     */
    private final void closeSendDialog() {
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    /**
     * Public because the base login flow may need to end the submit state; it resets the flag and
     * closes the dialog in one step.
     */
    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    /**
     * On timeout only the flag is reset; any request still running may still answer later.
     */
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new
            AccountCustomDialog.ITimeoutListener() {

                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                    mSetUserInfoPending = false;
                }
            };

    /**
     * Returns early without a dialog when the view or country is missing, a submit is pending, or
     * any input check fails; only after all checks pass is the dialog shown and the flag set.
     */
    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSetUserInfoPending) {
            return;
        }
        if (mCountry == null) {
            return;
        }
        // The OAuth values from the arguments are always sent; mobile, code, password and vt are
        // added only on the "0" path.
        final Map<String, String> extra = new HashMap<String, String>();
        extra.put("platform", mPlatformName);
        extra.put("skip_fill", skipFill);
        extra.put("access_token", mAccessToken);
        extra.put("openid", mOpenId);
        extra.put("head_type", mHeadType);
        extra.put("fields", mFields);
        if (skipFill.equals("0")) {
            if (!(AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry
                    .getPattern()))) {
                return;
            }
            String smsCode = mView.getSmsCode();
            if (!(CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig))) {
                return;
            }
            String password = mView.getPassword();
            // Without the password layout an empty password is allowed, and nothing is sent for
            // it.
            if (mIsShowPwdLayout) {
                if (!(PasswordCheckUtil.isPasswordValid(mActivity, password))) {
                    return;
                }
            }
            // The mobile value carries the country code prefix, unlike the bare mPhone passed to
            // CheckPwd below.
            extra.put("mobile", mCountry.getCountryCode() + mPhone);
            // The password is MD5-hashed before it is added to the map, and the key is omitted
            // entirely when the password is empty.
            if (!TextUtils.isEmpty(password)) {
                extra.put("password", MD5Util.getMD5code(password));
            }
            extra.put("smscode", smsCode);
            if (!TextUtils.isEmpty(mVt)) {
                extra.put("vt", mVt);
            }
        }
        // The dialog is shown before either branch, so both the CheckPwd error handler and the
        // oauthLoginNew handler must close it.
        showSetUserInfoDialog();

        // When a password is required it is checked first with the bare phone and the raw
        // password; oauthLoginNew runs only if that check succeeds.
        if (mIsShowPwdLayout && skipFill.equals("0")) {
            CheckPwd checkPwd = new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onError(int errorType, int errorCode, String errorMessage) {
                    mSetUserInfoPending = false;
                    closeSetUserInfoDialog();
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                }

                @Override
                public void onSuccess() {
                    doRealSetUserInfo(extra);
                }
            });
            checkPwd.check(mPhone, mView.getPassword());
        } else {
            doRealSetUserInfo(extra);
        }
    }

    /**
     * The response is parsed as RpcAuthInfo so the success handler can cast it; content that
     * RpcAuthInfo.from rejects is returned as null.
     */
    private void doRealSetUserInfo(Map<String, String> extra) {
        final QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        rpc.request("CommonAccount.oauthLoginNew", extra, null, null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String content) {
                RpcAuthInfo authInfo = new RpcAuthInfo();
                if (authInfo.from(content)) {
                    return authInfo;
                }
                return null;
            }
        });
    }

    /**
     * Sets the pending flag together with the dialog; the dialog's timeout listener clears the
     * flag again.
     */
    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 9,
                mSetUserInfoTimeoutListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with REQUEST_COMPLETEINFO restarts the SMS countdown on the view.
        if (requestCode == REQUEST_COMPLETEINFO) {
            if (mView != null) {
                mView.showSmsCountdown();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The bundle passed here holds the screen's arguments, including the generateArgs keys,
        // and it is dereferenced directly, so it must be non-null.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        // Field list priority: "oauth_user_info_fields", then "user_info_fields", then the
        // built-in default list.
        mFields = savedInstanceState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        // A country passed in the arguments wins; otherwise the default country is used, so
        // mCountry and mCountryCode are set after onCreate.
        if (savedInstanceState.getParcelable("key.sms.country") != null) {
            mCountry = savedInstanceState.getParcelable("key.sms.country");
            mCountryCode = mCountry.getCountryCode();
        } else {
            mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            mCountryCode = mCountry.getCountryCode();
        }
        mCaptchaUC = savedInstanceState.getString("key.sms.captcha_uc");
        mCaptchaSC = savedInstanceState.getString("key.sms.captcha_sc");
        mVt = savedInstanceState.getString("key.sms.vt");
        // Phone defaults to "" so the string concatenations never yield "null"; an empty phone
        // fails the validity checks, and then doCheckPwd sends nothing.
        mPhone = savedInstanceState.getString("key.sms.mobile", "");
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        // The countdown starts immediately, and the account-existence check runs right after
        // onCreate completes.
        mView.showSmsCountdown();
        doCheckPwd();
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // Asks the server whether the mobile account already exists to decide if the password field is shown.
    private void doCheckPwd() {
        // A second call while one is in flight is ignored; both callbacks clear the flag.
        if (mCheckPwdPending) {
            return;
        }
        if (mView == null || mCountry == null) {
            return;
        }
        // The validity check here takes no country code and, unlike the send and submit paths, is
        // expected not to toast, because it runs automatically on create.
        if (!(AccountCheckUtil.isPhoneNumberValidNoToast(mActivity, mPhone, mCountry.getPattern()))) {
            return;
        }
        mCheckPwdPending = true;
        // Values are read at the moment the map is built, giving for example account
        // "+8613800000000" together with type "2".
        HashMap<String, String> check_extra = new HashMap<String, String>() {{
            put("account", mCountry.getCountryCode() + mPhone);
            put("type", "2");
        }};

        final QucRpc checkExistRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new
                IQucRpcListener() {
                    @Override
                    public void onRpcError(int errorType, int errorCode, String errorMessage,
                                           RpcResponseInfo responseInfo) {
                        mCheckPwdPending = false;
                        // Other errors leave the password field in its current state; only code
                        // 1037 hides it.
                        if (errorCode == ERROR_ACCOUNT_EXIST) {
                            mIsShowPwdLayout = false;
                            if (mView != null) {
                                mView.showPasswordView(mIsShowPwdLayout);
                            }
                        }
                    }

                    @Override
                    public void onRpcSuccess(RpcResponseInfo responseInfo) {
                        mCheckPwdPending = false;
                        // A reply with errno 0 shows the password field; any other errno hides it.
                        if (responseInfo.errno == 0) {
                            mIsShowPwdLayout = true;
                        } else {
                            mIsShowPwdLayout = false;
                        }
                        if (mView != null) {
                            mView.showPasswordView(mIsShowPwdLayout);
                        }
                    }
                });

        // The reply is requested as a raw string, so only errno is examined in onRpcSuccess.
        checkExistRpc.request("CommonAccount.checkAccountExist", check_extra, null, null, CoreConstant
                .ResponseDataType.RESPONSE_STRING);
    }

}
