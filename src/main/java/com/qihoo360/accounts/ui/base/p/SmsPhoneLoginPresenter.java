/*
 * Runs an SMS-code phone login screen. It reads the number, country and codes from the view,
 * requests an SMS code, and may first fetch an image captcha or open a web slider check. It then
 * logs in and reports results through toasts and the account listener. Button callbacks wired in
 * onResume lead to doCommandSendSmsCode and doCommandLogin, and each one ignores repeat taps while
 * its pending flag is set; the matching listener or dialog timeout clears that flag. A captcha
 * fetched on server demand stays in mCaptcha and makes both send and login require captcha text
 * until an SMS send succeeds. Login results pass through a LoginResultInterceptor that reports
 * back via onSuccess, onError and the loading hooks, and onSuccess saves the number so onCreate
 * can prefill it next time.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

/**
 * Serves as the view's presenter and also as the result listener handed to LoginResultInterceptor,
 * which is why onSuccess, onError, onCancel, showLoading and closeLoading are public overrides.
 */
public class SmsPhoneLoginPresenter extends AbsBasePresenter<ISmsPhoneLoginView> implements LoginResultInterceptor.IDealResultListener {

    private final static String TAG = "SmsPhoneLoginPresenter";

    /**
     * Sent as the app id with verify-data logins and passed to the slider captcha activity;
     * doCommandLogin also needs it non-empty before it takes the verify-data path.
     */
    public static final String mAppId = "YOUR_APP_ID";

    /**
     * Regex that AccountCheckUtil uses to validate the number. It starts as the default and is
     * replaced by the chosen country's pattern from the country picker, the saved last login or
     * the auto-login arguments.
     */
    private String mCountryPattern;
    private Country mCountry;

    /**
     * Inbox observer that fills in the received code; it is kept so it can be unregistered before
     * a new one is made and on destroy.
     */
    private DxInboxContentObserver mInboxContentObserver;

    /**
     * 发送验证码请求是否被暂停，如果发送中，则请求再次发送时被忽略。
     */
    private boolean mSendSmsCodePending = false;
    /**
     * 发送验证码之前，是否接收到验证码，如果有，则使用验证码串号发送验证码，否则则使用验证码，验证码串号发送
     */
    private CaptchaData mCaptcha = null;
    private boolean mCaptchaPending = false;
    /**
     * Token returned by a successful SMS send; while it is set and the number is unchanged,
     * resends use it instead of captcha values.
     */
    private String mVerifyToken = null;
    /**
     * Country code plus number of the last send; doCommandSendSmsCode compares it with the current
     * number to drop mVerifyToken when the number changes.
     */
    private String mOldMobile = "";

    /**
     * Set by showLoading and cleared by the login listener, the dialog timeout or closeLoading;
     * while it is true, doCommandLogin returns at once.
     */
    private boolean mLoginPending = false;
    private AccountCustomDialog mLoginDialog = null;
    private String mCountryCode;
    private String mPhone;
    /**
     * Together with mVerifyData, set from the slider captcha result; when both are present the
     * next login takes the verify-data path, then both are cleared so they are used once.
     */
    private String mToken;
    private AccountCustomDialog mSendSmsCodeDialog;
    private String mVerifyData;
    private String mHeadType;
    private String mSecType;
    private String mUserInfoFields;
    private boolean mSupportOversea;
    /**
     * Built on the first send and reused for every later send.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;
    private IAccountListener mAccountListener;

    private LoginResultInterceptor mLoginResultInterceptor;
    private PhoneLastLoginSaver mPhoneLastLoginSaver;
    private boolean mVoiceConfig;

    private String mQid;
    private String mQueryParam;
    private String mTParam;

    /**
     * Optional leading whitespace followed by 5 to 15 digits, so a 4-digit entry such as "1234"
     * does not match.
     */
    private final static String DEFAULT_COUNTRY_PATTERN = "\\s*[0-9]{5,15}";

    /**
     * Builds the arguments that onCreate reads to prefill the account and country. Because the
     * flag is true, onCreate at once requests an SMS code for that account; it does not log in.
     */
    public static Bundle generateAutoLoginBundle(String account, Country country) {
        Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_account", account);
        bundle.putParcelable("_quc_subpage_auto_login_country", country);
        bundle.putBoolean("_quc_subpage_auto_login", true);
        return bundle;
    }

    public SmsPhoneLoginPresenter() {
        super();
        mCountryPattern = DEFAULT_COUNTRY_PATTERN;
    }

    /**
     * Each callback clears mCaptchaPending first, so doCommandCaptcha can fetch again after any
     * outcome.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errNo) {
            mCaptchaPending = false;
            handleCaptchaError(errNo);
        }

        @Override
        public void onCaptchaError(int errNo, int ext, String errMsg) {
            mCaptchaPending = false;
            handleCaptchaError(ext);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captcha);
        }

    };

    /**
     * Every handled outcome clears mSendSmsCodePending and closes the sending dialog, so the user
     * can retry.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int subStatusCode, int ext, String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, subStatusCode,
                            ext, errorMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // 提示输入验证码
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_captcha_prompt));
            // Once the fetched image is shown, the next send reads and checks the captcha field.
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {

        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_sms_send_success));
            // 处理接收到验证码前就接收验证码的逻辑
            mVerifyToken = result.vt;
            mCaptcha = null;
            startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }

    };

    private final ILoginListener mLoginListener = new ILoginListener() {

        @Override
        public void onLoginError(int errNo, int ext, String errMsg,
                                 JSONObject addition) {
            mLoginPending = false;
            closeLoadingDialog();
            handleLoginError(errNo, ext, errMsg, addition);
        }

        @Override
        public void onLoginNeedDynamicPwd(int errNo, String errMsg,
                                          JSONObject addition) {
        }

        @Override
        public void onLoginNeedCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
        }

        // closeLoading clears mLoginPending and closes the dialog. The slider result returns
        // through onActivityResult with request code 10000.
        @Override
        public void onLoginNeedSlideCaptcha() {
            closeLoading();
            doCommandSliderCaptcha();
        }

        @Override
        public void onLoginNeedEmailActive(String email, String encryEmail) {
        }

        @Override
        public void onLoginSuccess(UserTokenInfo userInfo) {
            mLoginPending = false;
            // Replaces the user field with a masked form of the country code and phone joined into
            // one string, as last submitted by doCommandLogin.
            userInfo.u = MobileMaskUtil.mask(mCountryCode + mPhone);
            // Created once and reused; it gets this presenter as listener, so its outcome arrives
            // at onSuccess or onError.
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, SmsPhoneLoginPresenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(userInfo);
        }

        @Override
        public void onLoginWrongCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * Only clears the pending flag so login can be tried again; unlike the SMS timeout below, it
     * does not dismiss the dialog.
     */
    private final AccountCustomDialog.ITimeoutListener mLoginTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mLoginPending = false;
        }

    };

    /**
     * Clears the flag and dismisses the dialog so a stalled send can be retried.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Returns early when the activity is gone or a captcha request is already out, so repeated
     * wrong-captcha or refresh events start at most one request at a time.
     */
    private final void doCommandCaptcha() {
        if (this.mActivity == null) {
            return;
        }
        if (this.mCaptchaPending) {
            return;
        }
        this.mCaptchaPending = true;
        new Captcha(this.mActivity, ClientAuthKey.getInstance(), this.mCaptchaListener).getCaptcha();
    }

    /**
     * Has two paths: a verify-data login when the slider activity supplied a token and verify
     * data, otherwise a plain SMS-code login with an optional captcha. Every validation failure
     * returns before showLoading, so no dialog or pending flag is left behind.
     */
    private void doCommandLogin() {
        // 关闭输入法
        KeyboardUtil.hideSoftInput(mActivity);
        if (this.mView == null) {
            return;
        }
        if (this.mLoginPending) {
            return;
        }
        // 协议未选中提示
        if (!this.mView.isProtocolChecked()) {
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity,
                            10002,
                            201010, ""));
            return;
        }
        String phone = "";
        String captcha = "";
        String captchaToken = "";
        String smsCode = "";
        // Kept in fields so onLoginSuccess can mask the full number.
        mCountryCode = this.mView.getCountryCode();
        phone = this.mView.getPhoneNumber();
        mPhone = phone;
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phone, mCountryCode, mCountryPattern)) {
            return;
        }
        // 直接使用verify_data登录： verify_data  token   checkSum  secType userInfoFields
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
            smsCode = mView.getSmsCode();
            if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig))
                return;
            showLoading();
            new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener).login(mCountryCode + phone, "", smsCode,
                    mVerifyData, mToken, mAppId, false, mHeadType, mSecType, mUserInfoFields);
            // Cleared right after the request, so a later tap falls back to the SMS-code path
            // unless the slider runs again.
            mToken = null;
            mVerifyData = null;
        } else {
            // The captcha field is read only when a captcha was issued. Its token is attached only
            // if text was entered, and the validity check below then rejects bad input, so a
            // pending captcha blocks login until it is filled.
            if (this.mCaptcha != null) {
                captcha = this.mView.getCaptcha();
            }
            if (this.mCaptcha != null && !TextUtils.isEmpty(captcha)) {
                captchaToken = this.mCaptcha.sc;
            }
            if (this.mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
                return;
            }
            smsCode = this.mView.getSmsCode();
            if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) {
                return;
            }
            showLoading();
            new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener).loginBySmsCode(mCountryCode + phone,
                    smsCode, captchaToken, captcha, mHeadType, mSecType, mUserInfoFields);
        }
    }

    /**
     * Mirrors doCommandLogin's number and captcha checks, then sets mSendSmsCodePending and shows
     * a sending dialog before the request goes out.
     */
    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (this.mView == null) {
            return;
        }
        if (this.mSendSmsCodePending) {
            return;
        }
        mCountryCode = this.mView.getCountryCode();
        String phone = this.mView.getPhoneNumber();
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phone, mCountryCode, mCountryPattern)) {
            return;
        }
        String captcha = "";
        String captchaToken = "";
        if (this.mCaptcha != null) {
            captcha = this.mView.getCaptcha();
        }
        if (this.mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            captchaToken = this.mCaptcha.sc;
        }
        if (this.mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }
        this.mSendSmsCodePending = true;
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendSmsCodeTimeOutListener);
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance()).condition("0").smsScene("0").listener(mListener)
                    .build();
        }
        // If the user sends to one number, edits it and sends again, the strings differ, so the
        // old token is discarded and captcha values are used instead.
        String newMobile = this.mView.getCountryCode() + phone;
        if (!newMobile.equals(mOldMobile)) {
            mOldMobile = newMobile;
            mVerifyToken = null;
        }
        // A token from an earlier successful send to this same number takes priority over captcha
        // values.
        if (mVerifyToken != null) { // 接收到了验证码
            mDownSmsLoginSendSmsCode.send(newMobile, mVerifyToken);
        } else {
            mDownSmsLoginSendSmsCode.send(newMobile, captchaToken, captcha);
        }
    }

    /**
     * Opens the web captcha with the qid, Q and T values read in onCreate; request code 10000
     * equals the 0x2710 checked in onActivityResult.
     */
    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQueryParam);
        intent.putExtra("T", mTParam);
        intent.putExtra("qid", mQid);
        this.mActivity.startActivityForView(this, intent, 10000);
    }

    /**
     * The listener's code is shown as the ext part under the fixed code 10002.
     */
    private final void handleCaptchaError(int errNo) {
        ToastManager.getInstance().showToast(
                mActivity,
                ErrorMessageManager.getErrorMessage(mActivity,
                        10002, errNo, ""));
    }

    /**
     * Stores the captcha so later sends and logins read the captcha field, then shows its image
     * with a refresh callback that fetches a new one.
     */
    private final void handleCaptchaSuccess(CaptchaData data) {
        this.mCaptcha = data;

        final byte[] bDate = this.mCaptcha.bytes;
        // Any exception while decoding or showing the image, for example a null bitmap, is
        // swallowed; mCaptcha stays set, so captcha input is still required.
        try {
            BitmapFactory.Options displayOptions = new BitmapFactory.Options();
            displayOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            displayOptions.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bDate, 0, bDate.length, displayOptions);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            this.mView.showCaptcha(bitmap, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * The host listener may claim the error first; a toast appears only when it returns false or
     * when there is no listener.
     */
    private final void handleLoginError(int errNo, int ext, String errMsg,
                                        JSONObject addition) {
        boolean dealed = false;
        if (mAccountListener != null) {
            dealed = mAccountListener.handleLoginError(errNo, ext, errMsg);
        }
        if (!dealed) {
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity,
                            errNo, ext, errMsg));
        }
    }

    private void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginDialog);
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }


    /**
     * Removes any earlier observer before registering a new one, so repeated sends do not leave
     * several observers filling the field.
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
        // Starts the view's resend countdown once the observer is in place.
        mView.showSendSmsCountDown120s();
    }

    /**
     * Public hook for the interceptor, also used before launching the slider captcha.
     */
    @Override
    public void closeLoading() {
        mLoginPending = false;
        closeLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the country picker opened from onResume. Other codes go to the
        // interceptor, including 10000, which is then also handled below.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            mCountry = (Country) data
                    .getParcelableExtra("data");
            // The picked country is stored even without oversea support, but the view and pattern
            // change only when that support is on.
            if (mSupportOversea) {
                mView.updateSelectedCountryInfo(mCountry.getCountryCode(),
                        mCountry.getCountryName());
                mCountryPattern = mCountry.getPattern();
            }
        } else {
            if (null != mLoginResultInterceptor) {
                mLoginResultInterceptor.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Slider captcha result: store the token and verify data, then retry login, which now
        // takes the verify-data path.
        if (requestCode == 0x2710 && resultCode == Activity.RESULT_OK) {
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandLogin();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A value of the wrong type is caught and treated as no listener.
            mAccountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        // Passed to the SMS code check, which may change how codes are validated.
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        mHeadType = bundle.getString("user_head_icon_size"); //请求头像尺寸
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mSecType = bundle.getString("user_login_sec_type");  //请求登录信息
        if (TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }
        mUserInfoFields = bundle.getString("user_info_fields");  //请求用户字段
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mSupportOversea = bundle.getBoolean("support_oversea_type", false);

        mView.showCountrySelectView(mSupportOversea);
        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
        SavedMobileModel mobileModel = (SavedMobileModel) mPhoneLastLoginSaver.getData();
        boolean needLastMobile = bundle.getBoolean("show_last_account");
        // Prefills only when asked to and only when the last successful login was by SMS, which is
        // the marker that onSuccess saves.
        boolean lastLoginFromMobile = needLastMobile && "SMS".equals(new LastLoginPlatformSaver(mActivity).getData());
        if (lastLoginFromMobile && null != mobileModel) {
            mCountry = mobileModel.getCountry();
            mCountryPattern = mCountry.getPattern();
            mCountryCode = mCountry.getCountryCode();
            String phoneNumber = mobileModel.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                mView.setLastLoginPhoneNumber(mCountry.getCountryCode(),
                        mCountry.getCountryName(), phoneNumber);
            }
        }

        // Auto-login values come after the saved-login prefill, so they win. The country is set
        // before the send so that doCommandSendSmsCode validates with that country's pattern and
        // code. Any exception here is ignored.
        try {
            String autoLoginAccount = bundle.getString("_quc_subpage_auto_login_account");
            Country autoLoginCountry = (Country) bundle.getParcelable("_quc_subpage_auto_login_country");
            boolean isAutoLogin = bundle.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoLoginAccount)) {
                mView.setPhoneNumber(autoLoginAccount);
            }
            if (autoLoginCountry != null) {
                mCountry = autoLoginCountry;
                mCountryPattern = mCountry.getPattern();
                mCountryCode = mCountry.getCountryCode();
                mView.updateSelectedCountryInfo(autoLoginCountry.getCountryCode(),
                        autoLoginCountry.getCountryName());
            }

            if (isAutoLogin && !TextUtils.isEmpty(autoLoginAccount)) {
                doCommandSendSmsCode();
            }
        } catch (Exception e) {
        }
        // Only read by doCommandSliderCaptcha, so it is fine that these are set after the
        // auto-login send.
        mQid = bundle.getString("qihoo_account_qid");
        mQueryParam = bundle.getString("qihoo_account_q");
        mTParam = bundle.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs, removes the inbox observer and stops the countdown timer before
        // base teardown.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mLoginDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    /**
     * Called by the interceptor on failure; when a captcha was in use, a fresh one is requested
     * before the error is shown.
     */
    @Override
    public void onError(int code, int ext, String message, JSONObject data) {
        if (this.mCaptcha != null) {
            doCommandCaptcha();
        }
        this.handleLoginError(code, ext, message, data);
    }

    @Override
    public void onResume() {
        // 设置国家
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_select_country", null,
                        17);
            }
        });
        // 发送验证 发送请求
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
            }
        });
        // 注册 登录
        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandLogin();
            }
        });
    }

    @Override
    public void onSuccess(UserTokenInfo tokenInfo) {
        // Saves the number with the selected country and the "SMS" marker that onCreate reads. The
        // host listener then decides whether the activity handles the success itself.
        if (null != mPhoneLastLoginSaver) {
            mPhoneLastLoginSaver.saveData(new SavedMobileModel(mView.getPhoneNumber(), mCountry));
        }
        // 保存本次的登录方式
        new LastLoginPlatformSaver(mActivity).saveData("SMS");
        closeLoadingDialog();
        boolean hide = false;
        if (null != mAccountListener) {
            hide = mAccountListener.handleLoginSuccess(mActivity, tokenInfo);
        }
        if (!hide) {
            mActivity.handleLoginSuccess(tokenInfo);
        }
    }

    @Override
    public void showLoading() {
        // Pairs with closeLoading; if no result arrives, the dialog's timeout listener clears the
        // flag.
        mLoginPending = true;
        mLoginDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                1, mLoginTimeoutListener);
    }


    @Override
    public void onCancel(UserTokenInfo tokenInfo) {
    }
}
