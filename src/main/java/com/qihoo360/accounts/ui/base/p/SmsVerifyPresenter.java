/*
 * Runs an SMS verification screen that either logs a user in with a phone number and SMS code or,
 * when opened to complete user info, submits that phone and code along with a third-party
 * platform's access token and open id. onCreate reads the Bundle built by one of the generateArgs
 * overloads, then starts the resend countdown and an inbox observer that fills in an arriving
 * code. onResume wires the view's send and submit buttons: send goes through doCommandSendSmsCode
 * (optionally via two voice-code dialogs), and submit goes to doCommandLogin or doSetUserInfo
 * depending on fromTag. Network results come back through the listener fields, which clear a
 * pending flag, close the loading dialog and hand any token to LoginResultInterceptor, which then
 * calls onSuccess, onError or closeLoading here. A slider captcha launches a web activity, and its
 * result under request code 10000 retries the login with the returned token and vd.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.ISmsVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsVerifyPresenter extends AbsBasePresenter<ISmsVerifyView> implements LoginResultInterceptor.IDealResultListener {
    /**
     * Bundle keys written by the generateArgs overloads and read back in onCreate; each is "key"
     * joined to a suffix, so the writer and the reader must use the same constant.
     */
    private static final String EXTRA_KEY_FROM_TAG = "key" + ".from_tag";
    public static final String EXTRA_KEY_COUNTRY = "key" + ".sms.country";
    public static final String EXTRA_KEY_MOBILE = "key" + ".sms.mobile";
    public static final String EXTRA_KEY_CAPTCHA_UC = "key" + ".sms.captcha_uc";
    public static final String EXTRA_KEY_CAPTCHA_SC = "key" + ".sms.captcha_sc";
    public static final String EXTRA_KEY_VT = "key" + ".sms.vt";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME = "key"
            + ".complete.user_info.platform_name";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN = "key"
            + ".complete.user_info.access_token";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID = "key"
            + ".complete.user_info.open_id";
    /**
     * Sent as app_id to the captcha activity, and passed to Login.login when it is non-empty and
     * mToken and mVd are both set as well.
     */
    public static final String mAppId = "YOUR_APP_ID";
    private static final String TAG = "SmsVerifyPresenter";
    /**
     * Runs when the send-code dialog times out: it clears the pending flag so the send button
     * works again, then dismisses the dialog itself.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };
    /**
     * Receives the results of mDownSmsLoginSendSmsCode.send. Every callback first clears
     * mSendSmsCodePending and closes the send dialog, so whatever the outcome the user can request
     * a code again. Only success stores a new vt and restarts the countdown.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int stage, int error, String strMessage) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, stage, error, strMessage));
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", strMessage);
            // Failure reasons go to statistics keyed by the server message; a null message is
            // stored as a null value.
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaFail_jk", data);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // mIsVoiceVerify holds the channel from the latest doCommandSendSmsCode call, so the
            // toast names the channel that was actually requested.
            if (mIsVoiceVerify) {
                ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // Keeping this value makes the next doCommandSendSmsCode call use send(mobile, vt)
            // instead of the captcha values, and doSetUserInfo adds it as the "vt" parameter.
            mVt = info.vt;
            // Restarts the countdown and swaps in a fresh inbox observer so the newly sent code
            // can be filled in.
            startSmsCountDownAndFill();
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaSuccess_jk");
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }
    };
    /**
     * Only clears mLoginPending; unlike the send-code and set-user-info timeout listeners, it does
     * not dismiss the dialog it is given.
     */
    private final AccountCustomDialog.ITimeoutListener mLoginTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mLoginPending = false;
        }
    };
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };
    /**
     * Receives the results of the Login request made in doCommandLogin.
     */
    private final ILoginListener mLoginListener = new ILoginListener() {

        @Override
        public void onLoginError(int stage, int error, String strMessage, final JSONObject detailErrMessage) {
            mLoginPending = false;
            // Clears the entered code after a failed login so the next attempt needs a fresh code.
            mView.fillSmsCode("");
            closeLoadingDialog();
            handleLoginError(stage, error, strMessage, detailErrMessage);
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", strMessage);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", data);
        }

        @Override
        public void onLoginNeedDynamicPwd(int stage, String strMessage, final JSONObject detailErrMessage) {
        }

        @Override
        public void onLoginNeedCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", "need captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", data);
        }

        @Override
        public void onLoginNeedSlideCaptcha() {
            // closeLoading resets mLoginPending and closes the dialog before the captcha activity
            // opens; the retry happens later in onActivityResult under request code 10000.
            closeLoading();
            doCommandSliderCaptcha();
        }

        @Override
        public void onLoginWrongCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", data);
        }

        @Override
        public void onLoginNeedEmailActive(final String email, final String strMessage) {
        }

        @Override
        public void onLoginSuccess(final UserTokenInfo info) {
            mLoginPending = false;
            // The account shown to the user becomes the masked full number; for example, country
            // code "+1" and phone "5551234567" are joined to "+15551234567" before masking.
            info.u = MobileMaskUtil.mask(mCountryCode + mPhoneNumber);
            // The interceptor is created on the first successful result and then reused; it calls
            // back into this presenter through IDealResultListener, and onActivityResult forwards
            // results to it.
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, SmsVerifyPresenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(info);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginSuccess_jk");
            // Records SMS as the type of the account that logged in.
            new QAccountInfoLocalManager(mActivity).saveLoginedAccountType("SMS");
        }

    };
    /**
     * Receives the result of the CommonAccount.oauthLoginNew call made by doRealSetUserInfo, the
     * completion path used when fromTag is COMPLETE_INFO.
     */
    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int stage, int error, String strMessage, RpcResponseInfo info) {
            mSetUserInfoPending = false;
            mView.fillSmsCode("");
            closeLoadingDialog();
            handleLoginError(stage, error, strMessage, null);
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", strMessage);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindFail_jk", data);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo info) {
            mSetUserInfoPending = false;
            // The cast holds because the parser passed in doRealSetUserInfo returns either an
            // RpcAuthInfo or null.
            RpcAuthInfo authInfo = (RpcAuthInfo) info;
            authInfo.getAccessToken();
            UserTokenInfo userInfo = authInfo.getUserInfo();
            String mobile = MobileMaskUtil.mask(mCountryCode + mSetUserPhoneNumber);
            // Picks the display name: the masked mobile number whenever a phone number was
            // captured, otherwise the nickname, falling back to the username when the nickname is
            // empty. For example, an empty phone and an empty nickname give the username.
            userInfo.u = (!TextUtils.isEmpty(mSetUserPhoneNumber)) ? mobile :
                    (TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername :
                            userInfo.mNickname);
            // The platform from the arguments is attached to the token and also saved as the last
            // platform used, before the interceptor sees the result.
            userInfo.mPlatformName = mPlatformName;
            new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, SmsVerifyPresenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(userInfo);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindSuccess_jk");
        }
    };
    private Bundle mArgsBundle;
    private boolean mIsVoiceVerify = false;
    /**
     * True from the moment the send dialog is shown until a send callback arrives or the dialog
     * times out; while true, further send taps are ignored.
     */
    private boolean mSendSmsCodePending = false;
    /**
     * Starts as the vt argument from onCreate and is replaced by each successful send; when it is
     * non-empty it is used to resend and is added to the set-user-info request.
     */
    private String mVt = null;
    private boolean mLoginPending = false;
    /**
     * Set by showSetUserInfoDialog and cleared by either set-user-info callback or by its timeout;
     * while true, doSetUserInfo returns at once.
     */
    private boolean mSetUserInfoPending;
    private Country mCountry;
    /**
     * Shared by the login dialog and the set-user-info dialog, so closeLoadingDialog closes
     * whichever of the two was shown last.
     */
    private AccountCustomDialog mLoginDialog = null;
    /**
     * Default phone pattern of optional whitespace followed by 5 to 15 digits; onCreate replaces
     * it with the country's pattern when the arguments can be read.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";
    /**
     * Chooses what the submit button does in onResume: COMPLETE_INFO sends user info, and every
     * other tag logs in.
     */
    private SmsVerifyTag fromTag = SmsVerifyTag.LOGIN;
    private AccountCustomDialog mSendSmsCodeDialog;
    /**
     * mToken and mVd come from the captcha activity's result; when both are non-empty,
     * doCommandLogin switches from loginBySmsCode to login.
     */
    private String mToken;
    private String mVd;
    private String mPhoneNumber = "";
    private String uc = "";
    private String sc = "";
    private String mPlatformName = "";
    private String mAccessToken = "";
    private String mOpenId = "";
    /**
     * Built once on the first send and reused afterwards; only the voice flag changes from call to
     * call.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;
    private String mCountryCode = "";
    private String mQid;
    private String mQ;
    private String mT;
    /**
     * Read from "qihoo_account_voice_code_enable"; when true, the send button opens the
     * text-or-voice chooser, and the value is also passed to SMS code validation.
     */
    private boolean mVideoConfig = false;
    private String mHeadType;
    private String mSecType;
    private String mUserInfoFields;
    //电话号码上次登录
    private PhoneLastLoginSaver mPhoneLastLoginSaver;
    private LoginResultInterceptor mLoginResultInterceptor;
    /**
     * Copy of the phone number taken when the set-user-info request starts; it is what
     * onRpcSuccess masks for display.
     */
    private String mSetUserPhoneNumber;
    /**
     * Replaced on each countdown start; the old observer is unregistered first so that two
     * observers never fill the code at the same time.
     */
    private DxInboxContentObserver mInboxContentObserver;
    private IAccountListener mAccountListener;

    /**
     * Builds the arguments that onCreate reads. The LOGIN tag also gets platform name "SMS", which
     * onSuccess later saves as the last platform.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_FROM_TAG, tag);
        args.putParcelable(EXTRA_KEY_COUNTRY, country);
        args.putString(EXTRA_KEY_MOBILE, mobile);
        args.putString(EXTRA_KEY_VT, vt);
        if (SmsVerifyTag.LOGIN == tag) {
            args.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, "SMS");
        }
        return args;
    }

    /**
     * Same as the four-argument form, but it also stores the two captcha values, which onCreate
     * reads into uc and sc (defaulting to "") for the first send and for loginBySmsCode.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt,
                                      String captchaUc, String captchaSc) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_FROM_TAG, tag);
        args.putParcelable(EXTRA_KEY_COUNTRY, country);
        args.putString(EXTRA_KEY_MOBILE, mobile);
        args.putString(EXTRA_KEY_VT, vt);
        args.putString(EXTRA_KEY_CAPTCHA_UC, captchaUc);
        args.putString(EXTRA_KEY_CAPTCHA_SC, captchaSc);
        if (SmsVerifyTag.LOGIN == tag) {
            args.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, "SMS");
        }
        return args;
    }

    /**
     * Arguments for the completion flow; the platform name, access token and open id are stored as
     * given, with no "SMS" default even for the LOGIN tag.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt,
                                      String platformName, String accessToken,
                                      String openId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_FROM_TAG, tag);
        args.putParcelable(EXTRA_KEY_COUNTRY, country);
        args.putString(EXTRA_KEY_MOBILE, mobile);
        args.putString(EXTRA_KEY_VT, vt);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, platformName);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN, accessToken);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID, openId);
        return args;
    }

    /**
     * Completion-flow arguments that also carry the two captcha values, which makes it the union
     * of the other overloads.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt,
                                      String captchaUc, String captchaSc,
                                      String platformName, String accessToken,
                                      String openId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_FROM_TAG, tag);
        args.putParcelable(EXTRA_KEY_COUNTRY, country);
        args.putString(EXTRA_KEY_MOBILE, mobile);
        args.putString(EXTRA_KEY_VT, vt);
        args.putString(EXTRA_KEY_CAPTCHA_UC, captchaUc);
        args.putString(EXTRA_KEY_CAPTCHA_SC, captchaSc);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, platformName);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN, accessToken);
        args.putString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID, openId);
        return args;
    }

    /**
     * Hides the keyboard first, so it is hidden even when a check below stops the login. The
     * checks run in this order: a view exists, no login is pending, the phone matches
     * mCountryPattern, and the code is valid. Any failure simply returns.
     */
    private void doCommandLogin() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mLoginPending) {
            return;
        }
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }
        String smsCode = mView.getSmsCode();
        if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVideoConfig)) {
            return;
        }
        // showLoading sets mLoginPending before the request starts, so repeated taps return early
        // until a callback or the timeout clears it.
        showLoading();
        Login login;
        login = new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener);
        // After a slider captcha has returned both token and vd, login is called with an empty
        // password plus those values; otherwise the plain SMS-code login sends the captcha values
        // taken from the arguments.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty(mAppId)) {
            login.login(mCountryCode + mPhoneNumber, "", smsCode, mVd, mToken, mAppId, false, mHeadType, mSecType, mUserInfoFields);
        } else {
            login.loginBySmsCode(mCountryCode + mPhoneNumber, smsCode, sc, uc, mHeadType, mSecType, mUserInfoFields);
        }
    }

    /**
     * mIsVoiceVerify is set before any check, so a call that returns early still changes which
     * success toast the next completed send shows.
     */
    private void doCommandSendSmsCode(boolean isVoiceVerify) {
        mIsVoiceVerify = isVoiceVerify;
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendSmsCodePending) {
            return;
        }
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        mSendSmsCodePending = true;
        // The dialog's timeout listener clears mSendSmsCodePending, so a request that never
        // answers does not block the button for good.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode =
                    new SendSmsCode.Builder(mActivity)
                            .clientAuthKey(ClientAuthKey.getInstance())
                            .condition("0")
                            .smsScene("0")
                            .listener(mListener)
                            .build();
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mIsVoiceVerify);
        String mobile = mCountryCode + mPhoneNumber;
        // resend with the vt from the previous request when there is one
        if (!TextUtils.isEmpty(mVt)) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, sc, uc);
        }
    }

    /**
     * Opens the captcha web page with app_id, Q, T and qid; request code 10000 must match the
     * check in onActivityResult, or the retry will never run.
     */
    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQ);
        intent.putExtra("T", mT);
        intent.putExtra("qid", mQid);
        mActivity.startActivityForView(this, intent, 10000);
    }

    /**
     * The phone number is copied into mSetUserPhoneNumber before the request so onRpcSuccess can
     * mask it; the parser returns null when RpcAuthInfo.from rejects the response body.
     */
    private void doRealSetUserInfo(Map<String, String> params) {
        final QucRpc qucRpc
                = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        mSetUserPhoneNumber = mPhoneNumber;
        qucRpc.request("CommonAccount.oauthLoginNew", params,
                null, null, new QucRpc.RpcParserListener() {

                    @Override
                    public RpcResponseInfo parser(final String content) {
                        final RpcAuthInfo info = new RpcAuthInfo();
                        return info.from(content) ? info : null;
                    }

                });
    }

    /**
     * With skipFill "0", the phone and SMS code are checked against mCountry's pattern and sent
     * along with the platform fields; any other value sends only the platform, token, open id,
     * head type and fields. The view and pending checks come first, so the keyboard still hides on
     * early return.
     */
    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSetUserInfoPending) {
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mUserInfoFields);
        if (skipFill.equals("0")) {
            if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountry.getPattern())) {
                return;
            }
            String smsCode = mView.getSmsCode();
            if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVideoConfig)) {
                return;
            }
            params.put("mobile", mCountryCode + mPhoneNumber);
            params.put("smscode", smsCode);
            // vt is added only when one is known, so for example a completion opened with no vt
            // and never resent sends mobile and smscode alone.
            if (!TextUtils.isEmpty(mVt)) {
                params.put("vt", mVt);
            }
        }
        showSetUserInfoDialog();
        doRealSetUserInfo(params);

    }

    /**
     * Builds a separate Bundle holding an account, a country and an auto-login flag under
     * "_quc_subpage_auto_login" keys; none of these keys are read in this class.
     */
    public static Bundle generateAutoLoginBundle(String autoLoginAccount, Country autoLoginCountry) {
        Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_account", autoLoginAccount);
        bundle.putParcelable("_quc_subpage_auto_login_country", autoLoginCountry);
        bundle.putBoolean("_quc_subpage_auto_login", true);
        return bundle;
    }

    /**
     * The host's IAccountListener gets the error first, and a true return suppresses the toast;
     * with no listener, or a false return, the mapped error message is shown.
     */
    private final void handleLoginError(int stage, int error, String strMessage, final JSONObject detailErrMessage) {
        if (mAccountListener != null) {
            if (mAccountListener.handleLoginError(stage, error, strMessage)) {
                return;
            }
        }
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, stage, error, strMessage));
    }

    /**
     * Called by the interceptor, and by onLoginNeedSlideCaptcha, to end the login wait without a
     * result.
     */
    @Override
    public void closeLoading() {
        mLoginPending = false;
        closeLoadingDialog();
    }

    /**
     * The interceptor sees every result first. Only request 10000 with RESULT_OK stores the
     * captcha token and vd and retries the login; any other result code leaves them unchanged and
     * does nothing further.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginResultInterceptor != null) {
            mLoginResultInterceptor.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                mToken = data.getStringExtra("token");
                mVd = data.getStringExtra("vd");
                doCommandLogin();
            }
        }
    }

    /**
     * The listener is read in its own try block, so a bad value only leaves it null. In the second
     * block an exception stops reading partway, so the fields read before the failing one keep
     * their new values and the rest keep their field defaults.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        QHStatManager.getInstance().onPageStart("sms_captcha_page");
        mArgsBundle = args;
        try {
            mAccountListener = (IAccountListener) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        try {
            fromTag = (SmsVerifyTag) mArgsBundle.getSerializable(EXTRA_KEY_FROM_TAG);
            mPhoneNumber = mArgsBundle.getString(EXTRA_KEY_MOBILE);
            uc = mArgsBundle.getString(EXTRA_KEY_CAPTCHA_UC, "");
            sc = mArgsBundle.getString(EXTRA_KEY_CAPTCHA_SC, "");
            mVt = mArgsBundle.getString(EXTRA_KEY_VT);
            mPlatformName = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME);
            mAccessToken = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN);
            mOpenId = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID);
            mCountry = mArgsBundle.getParcelable(EXTRA_KEY_COUNTRY);
            // With no country in the arguments, the default country supplies the code and the
            // phone pattern.
            if (mCountry == null) {
                mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            }
            mCountryCode = mCountry.getCountryCode();
            mCountryPattern = mCountry.getPattern();
        } catch (Exception e) {
            // malformed arguments keep the defaults
        }

        // Options missing from the arguments fall back to fixed defaults: head size "s", sec type
        // "bool" and the listed user-info fields.
        mVideoConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        mHeadType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        mSecType = args.getString("user_login_sec_type");
        if (TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }

        mUserInfoFields = args.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
        // The countdown and inbox observer start as soon as the screen is created; no code is sent
        // from here.
        startSmsCountDownAndFill();
        mQid = args.getString("qihoo_account_qid");
        mQ = args.getString("qihoo_account_q");
        mT = args.getString("qihoo_account_t");
    }

    /**
     * Closes both dialogs and removes the observer and the timer before super.onDestroy, so no
     * callback can fill a view that is gone.
     */
    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mLoginDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("sms_captcha_page");
    }

    @Override
    public void onError(int stage, int error, String strMessage, final JSONObject detailErrMessage) {
        handleLoginError(stage, error, strMessage, detailErrMessage);
    }

    /**
     * The button callbacks are set again on each resume, replacing the ones set before.
     */
    @Override
    public void onResume() {
        super.onResume();

        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // With voice codes enabled, the user first chooses text or voice; otherwise a text
                // code is requested directly.
                if (mVideoConfig) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("smsCaptcha_refreshCaptcha_button");
            }
        });

        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                // In the completion flow, submit always sends skipFill "0", so the phone and code
                // are required there.
                if (SmsVerifyTag.COMPLETE_INFO == fromTag) {
                    doSetUserInfo("0");
                } else {
                    doCommandLogin();
                }
            }
        });
    }

    /**
     * Called by the interceptor once a result is accepted. It saves the phone with its country,
     * the platform, and the country code when non-empty, then closes the dialog. A host listener
     * that returns true consumes the success; otherwise the activity handles it.
     */
    @Override
    public void onSuccess(final UserTokenInfo info) {
        if (mPhoneLastLoginSaver != null) {
            mPhoneLastLoginSaver.saveData(new SavedMobileModel(mPhoneNumber, mCountry));
        }
        new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
        if (!TextUtils.isEmpty(mCountryCode)) {
            new LastLoginCountrySaver(mActivity).saveData(mCountryCode);
        }
        closeLoadingDialog();
        if (mAccountListener != null) {
            if (mAccountListener.handleLoginSuccess(mActivity, info)) {
                return;
            }
        }
        mActivity.handleLoginSuccess(info);
    }

    @Override
    public void onCancel(UserTokenInfo info) {
    }

    /**
     * Closes the shared loading dialog through the activity-aware helper used for callbacks, as
     * opposed to the destroy-time helper used in onDestroy.
     */
    private void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginDialog);
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    /**
     * Marks the login as pending and shows the login dialog, whose timeout only clears the flag.
     */
    @Override
    public void showLoading() {
        mLoginPending = true;
        mLoginDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, mLoginTimeoutListener);
    }

    /**
     * Reuses mLoginDialog, so closeLoadingDialog also closes this dialog when either set-user-info
     * callback arrives.
     */
    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        mLoginDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 9,
                mSetUserInfoTimeoutListener);
    }

    /**
     * Button 0 sends a text code at once, and button 1 leads to a second confirmation before any
     * voice code is sent; both dismiss the chooser first.
     */
    private void showTextVoiceChoose() {
        PromptDialogManager.getInstance()
                .showPromptTitleDialog(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                        new OnDialogClickEvent() {

                            @Override
                            public void onClick(Dialog dialog, int which) {
                                switch (which) {
                                    case 0:
                                        dialog.dismiss();
                                        doCommandSendSmsCode(false);
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        showVoiceConfirm();
                                        break;
                                }
                            }
                        },
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Confirming with button 0 sends a voice code; button 1 only dismisses the dialog.
     */
    private void showVoiceConfirm() {
        PromptDialogManager.getInstance()
                .showPromptTitleDialog(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_title),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
                        new OnDialogClickEvent() {

                            @Override
                            public void onClick(Dialog dialog, int which) {
                                switch (which) {
                                    case 0:
                                        dialog.dismiss();
                                        doCommandSendSmsCode(true);
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        },
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
    }

    /**
     * Unregisters any earlier observer before registering a new one; the fill callback checks
     * mView, because it can arrive after the view is gone.
     */
    private void startSmsCountDownAndFill() {
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver = SmsObserverUtil.getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {

            @Override
            public void fillSmsCode(String smsCode) {
                if (mView != null) {
                    mView.fillSmsCode(smsCode);
                }
            }
        });
        mView.showSendSmsCountDown120s();
    }
}
