/*
 * Runs the phone-verification screen: it sends an SMS code to a phone number passed in the start
 * bundle, then logs in with that code. onCreate reads the bundle and, when both phone and country
 * code are present, sends the first code at once; onResume binds the view's send and login
 * buttons. SMS, captcha and login requests report back through three anonymous listeners. Those
 * listeners update shared state: the pending flags, the current captcha and the SMS verify token.
 * A successful login goes through LoginResultInterceptor, which calls back onSuccess or onError. A
 * slider captcha opens a web activity whose result returns through onActivityResult with request
 * code 10000 and retries the login.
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
import com.qihoo360.accounts.ui.base.v.ISmsPhoneVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

/**
 * Implements LoginResultInterceptor.IDealResultListener, so the interceptor created in
 * onLoginSuccess reports its final outcome through onSuccess, onError and onCancel below.
 */
public class SmsPhoneVerifyPersenter extends AbsBasePresenter<ISmsPhoneVerifyView>
        implements LoginResultInterceptor.IDealResultListener {

    private static final String TAG = "SmsPhoneVerifyPersenter";

    private String mCountryCode;
    private String mPhone;
    private String mQid;
    private String sliderT;
    private String sliderQ;
    private IAccountListener mAccountListener;
    private String mUserInfoFields;
    private String mHeadType;
    private Country mCountry;
    /**
     * Optional leading whitespace followed by 5 to 15 digits, so an 8-digit number such as
     * "12345678" matches but a 4-digit one does not.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";//校验
    private boolean mVoiceConfig = false;

    /**
     * Blocks a second SMS request while one is in flight. Each ISendSmsCodeListener callback and
     * the send dialog's timeout clear it.
     */
    private boolean mSendSmsCodePending = false;
    private AccountCustomDialog mSendSmsCodeDialog;
    /**
     * When non-null, the server has asked for an image captcha, so sends and logins read the typed
     * captcha and pass its sc. A successful SMS send resets it to null.
     */
    private CaptchaData mCaptcha = null;
    /**
     * Stops doCommandCaptcha from starting overlapping captcha fetches. Every ICaptchaListener
     * callback clears it.
     */
    private boolean mCaptchaPending = false;
    /**
     * The vt returned by a successful send. While it is set and the number is unchanged, a resend
     * uses it instead of captcha fields.
     */
    private String smsVerifyToken = null;
    /**
     * Holds country code plus phone from the last send, so a changed number can be detected and
     * the stale vt dropped.
     */
    private String mOldMobile = "";//用来判断输入的手机号是否发生变化
    private DxInboxContentObserver mInboxContentObserver;

    /**
     * Blocks repeated logins. showLoading sets it; the login callbacks, closeLoading and the login
     * dialog timeout clear it.
     */
    private boolean mLoginPending = false;
    private AccountCustomDialog mLoginDialog = null;
    private LoginResultInterceptor mLoginResultInterceptor;
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * mToken and verifyData come from the slider captcha activity result. doCommandLogin uses them
     * for one login attempt and then nulls them.
     */
    private String mToken;
    private String verifyData;
    private String mSecType;
    /**
     * Built on the first send and reused for later sends, so every send shares the same listener
     * and settings.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    /**
     * On timeout this clears the pending flag and dismisses the dialog, so the user can press send
     * again.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {

                @Override
                public void onTimeout(Dialog dialog) {
                    mSendSmsCodePending = false;
                    dialog.dismiss();
                }
            };

    /**
     * Each branch clears the pending flag and closes the send dialog before acting, so a follow-up
     * captcha fetch or countdown starts with the UI unblocked.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // Saving vt lets a later resend to the same number call send(m, vt) rather than the
            // captcha variant.
            smsVerifyToken = resultInfo.vt;
            // Dropping the captcha makes later sends and logins pass empty captcha and sc.
            mCaptcha = null;
            startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }


    };

    /**
     * Both onCaptchaError overloads clear the flag and route only the error code to the same toast
     * handler.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errorCode) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            mCaptchaPending = false;
            handleCaptchaSuccess(data);
        }


        @Override
        public void onCaptchaError(int type, int errorCode, String errorMessage) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }
    };

    /**
     * Callbacks for both login paths in doCommandLogin. The dynamic password and email activation
     * cases do nothing.
     */
    private final ILoginListener mLoginListener = new ILoginListener() {

        @Override
        public void onLoginError(int errorType, int errorCode, String errorMessage, JSONObject jsonObject) {
            mLoginPending = false;
            closeLoadingDialog();
            handleLoginError(errorType, errorCode, errorMessage, jsonObject);
        }

        @Override
        public void onLoginNeedCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
        }

        @Override
        public void onLoginNeedSlideCaptcha() {
            // closeLoading clears mLoginPending and closes the dialog. The slider activity then
            // feeds its result back via onActivityResult.
            closeLoading();
            doCommandSliderCaptcha();
        }

        @Override
        public void onLoginSuccess(UserTokenInfo userTokenInfo) {
            mLoginPending = false;
            // Overwrites u with the masked full number, country code followed by phone, before the
            // interceptor sees it.
            userTokenInfo.u = MobileMaskUtil.mask(mCountryCode + mPhone);
            // The interceptor is created once and kept, so onActivityResult can keep forwarding
            // results to it.
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, SmsPhoneVerifyPersenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(userTokenInfo);
        }

        @Override
        public void onLoginWrongCaptcha() {
            mLoginPending = false;
            closeLoadingDialog();
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onLoginNeedDynamicPwd(int qid, String m, JSONObject data) {
        }

        @Override
        public void onLoginNeedEmailActive(String email, String activeToken) {
        }
    };

    /**
     * Unlike the send timeout, this only clears the flag and leaves the dialog alone.
     */
    private final AccountCustomDialog.ITimeoutListener mLoginTimeoutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    mLoginPending = false;
                }
            };

    /**
     * Packs an account and Country under the _quc_subpage_auto_login keys, with the auto-login
     * flag set to true.
     */
    public static Bundle generateAutoLoginBundle(String account, Country mcountry) {
        Bundle b = new Bundle();
        b.putString("_quc_subpage_auto_login_account", account);
        b.putParcelable("_quc_subpage_auto_login_country", mcountry);
        b.putBoolean("_quc_subpage_auto_login", true);
        return b;
    }


    /**
     * Returns without a request when there is no activity or a fetch is already running. The image
     * arrives in handleCaptchaSuccess.
     */
    private final void doCommandCaptcha() {
        if (mActivity == null) {
            return;
        }
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;
        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    /**
     * The order is: hide the keyboard, check re-entry and number validity, check the captcha if
     * one is shown, set the pending flag and dialog, then send by vt or by captcha.
     */
    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendSmsCodePending) {//不能连续发布短信
            return;
        }
        String phone = mPhone;
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phone, mCountryCode, mCountryPattern)) {
            return;
        }
        // With no captcha shown, both captcha and sc are "". With a captcha shown but nothing
        // typed, sc stays "".
        String  captcha = mCaptcha != null ? mView.getCaptcha() : "";
        String sc = mCaptcha != null && !TextUtils.isEmpty(captcha) ? mCaptcha.sc : "";
        if (mCaptcha != null) {
            // An invalid captcha returns before the pending flag is set, so the user can correct
            // it and retry.
            boolean isValid = CaptchaCheckUtil.isCaptchaValid(mActivity, captcha);
            if (!isValid) {
                return;
            }
        }
        mSendSmsCodePending = true;
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
        if(mDownSmsLoginSendSmsCode==null){
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("0")
                    .smsScene("0")
                    .listener(mListener)
                    .build();
        }
        // For example, "+86" and "12345678" give "+8612345678", the string both sent and compared
        // with mOldMobile.
        String m = mCountryCode + phone;
        if (!m.equals(mOldMobile)) {
            mOldMobile = m;
            smsVerifyToken = null;//原有的vt要清空
        }
        // A vt from an earlier success for this same number allows a resend without captcha data.
        if (smsVerifyToken != null)
            mDownSmsLoginSendSmsCode.send(m, smsVerifyToken);
        else
            mDownSmsLoginSendSmsCode.send(m, sc, captcha);
    }


    /**
     * Always builds the message with error type 10002 and an empty server message, then shows it
     * as a toast.
     */
    private final void handleCaptchaError(int errorCode) {
        String msg = ErrorMessageManager.getErrorMessage(mActivity, 10002, errorCode, "");
        ToastManager.getInstance().showToast(mActivity, msg);
    }

    /**
     * The external listener gets the first chance; returning true means it handled the error and
     * no toast is shown.
     */
    private final void handleLoginError(int type, int errorCode, String message, JSONObject data) {
        if (mAccountListener != null) {
            if (mAccountListener.handleLoginError(type, errorCode, message)) {
                return;
            }
        }
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, type, errorCode, message));

    }

    /**
     * Runs the same re-entry and validity checks as sending, then picks between the
     * slider-verified login and the plain SMS-code login.
     */
    private void doCommandLogin() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mLoginPending) {
            return;
        }
        // An unchecked protocol stops the login with a toast built from type 10002 and code
        // 201010.
        if(!mView.isProtocolChecked()){
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010,""));
            return;
        }
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountryPattern)) {
            return;
        }
        // mAppId is a non-empty constant, so this path is taken only when the slider result left
        // both mToken and verifyData set.
        if(!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty(mAppId)){
            //这里是判断上去二次验证结果的数据里面是否带有token，如果带有，则带上参数去登陆
            String smsCode = mView.getSmsCode();
            boolean isValid = CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig);
            if (!isValid) {
                return;
            }
            showLoading();
            Login login = new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener);
            login.login(
                    mCountryCode  + mPhone, "", smsCode, verifyData, mToken, mAppId, false, mHeadType,mSecType,mUserInfoFields);
            // Clearing them means the next attempt takes the plain SMS-code path unless the slider
            // runs again.
            mToken = null;
            verifyData = null;

        }else{
            // Same captcha rules as in doCommandSendSmsCode: text is read only while a captcha is
            // shown, and sc only when text was typed.
            String captcha = mCaptcha != null ? mView.getCaptcha() : "";
            String sc = mCaptcha != null && !TextUtils.isEmpty(captcha) ? mCaptcha.sc : "";
            if (mCaptcha != null) {
                boolean isValid = CaptchaCheckUtil.isCaptchaValid(mActivity, captcha);
                if (!isValid) {
                    return;
                }
            }
            String smsCode = mView.getSmsCode();
            boolean isValid = CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig);
            if (!isValid) {
                return;
            }
            showLoading();
            Login login = new Login(mActivity, ClientAuthKey.getInstance(), mLoginListener);
            login.loginBySmsCode(mCountryCode + mPhone, smsCode, sc, captcha, mHeadType,mSecType,mUserInfoFields);
        }
    }

    /**
     * Marks a login as pending and shows the loading dialog with mLoginTimeoutListener, which
     * clears the flag on timeout.
     */
    @Override
    public void showLoading() {
        mLoginPending = true;
        mLoginDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 1,
                        mLoginTimeoutListener);
    }


    /**
     * Stores the captcha and decodes its bytes at full size as ARGB_8888, marked high density for
     * scaling. The view's refresh action fetches a new one. If decoding or display throws, the
     * exception is caught, mCaptcha stays set and no image appears.
     */
    private final void handleCaptchaSuccess(CaptchaData captcha) {
        mCaptcha = captcha;
        final byte[] bytes = mCaptcha.bytes;
        final Bitmap bitmap;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            mView.showCaptcha(bitmap, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        try {
            // A missing or wrongly typed listener leaves it null, and errors and success then fall
            // back to the default handling.
            mAccountListener =
                    (IAccountListener) b
                            .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }
        // Unset options fall back to defaults: voice code off, head size "s", sec type "bool", and
        // a fixed field list.
        mVoiceConfig = b.getBoolean("qihoo_account_voice_code_enable", false);
        mHeadType = b.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        mSecType = b.getString("user_login_sec_type");
        if (TextUtils.isEmpty(mSecType)) {
            mSecType = "bool";
        }
        mUserInfoFields = b.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mPhone = b.getString("qihoo_account_verify_mobile");
        mCountryCode = b.getString("qihoo_account_verify_mobile_country_code");


        mView.setPhoneNumber(mCountryCode + mPhone);
        try {
            String phone = b.getString("qihoo_account_verify_mobile");
            String countryCode = b.getString("qihoo_account_verify_mobile_country_code");
            if("+86".equals(countryCode)){
                mCountryPattern = "\\s*[0-9]{5,15}";
            }else{
                mCountryPattern = "\\s*[0-9]{5,15}";
            }
            // The Country is built with the placeholder "unknow" for both name fields and with the
            // chosen pattern.
            mCountry = new Country("unknow",countryCode,mCountryPattern,"unknow");

            // The first code is sent automatically only when both values are non-empty. Any
            // exception in this block is ignored.
            if(!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phone)){
                doCommandSendSmsCode();
            }
        } catch (Exception e) {
        }
        // The qid, Q and T values are kept for the slider captcha intent.
        mQid = b.getString("qihoo_account_qid");
        sliderQ = b.getString("qihoo_account_q");
        sliderT = b.getString("qihoo_account_t");
    }

    /**
     * The callbacks are rebound on every resume and forward the view's send and login buttons to
     * the command methods.
     */
    @Override
    public void onResume() {
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
            }
        });

        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandLogin();
            }
        });
    }

    /**
     * Closes both dialogs, unregisters the SMS inbox observer and clears the countdown timer
     * before the base teardown.
     */
    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mLoginDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    private void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginDialog);
    }

    @Override
    public void closeLoading() {
        mLoginPending = false;
        closeLoadingDialog();
    }

    /**
     * The interceptor sees every result first. Only an OK result with code 10000 from the slider
     * activity retries the login with the returned token and vd.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginResultInterceptor != null) {
            mLoginResultInterceptor.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    mToken = data.getStringExtra("token");
                    verifyData = data.getStringExtra("vd");
                    doCommandLogin();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancel(UserTokenInfo userTokenInfo) {
    }

    /**
     * The external listener may take over. Otherwise the activity finishes the login itself.
     */
    @Override
    public void onSuccess(UserTokenInfo userTokenInfo) {
        closeLoadingDialog();
        if (mAccountListener != null) {
            if (mAccountListener.handleLoginSuccess(mActivity, userTokenInfo)) {
                return;
            }
        }
        mActivity.handleLoginSuccess(userTokenInfo);
    }

    /**
     * When a captcha was in use, a fresh one is fetched before the error is reported.
     */
    @Override
    public void onError(int errorType, int errorCode, String errorMsg, JSONObject data) {
        if (mCaptcha != null) {
            doCommandCaptcha();
        }
        handleLoginError(errorType, errorCode, errorMsg, data);
    }

    /**
     * Unregisters any earlier observer so only one inbox watcher fills the code field, then starts
     * the 120-second resend countdown.
     */
    private void startSmsCountDownAndFill() {
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver = SmsObserverUtil.getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                // Reads mView once into a local, so a null view is checked and used as the same
                // reference.
                final ISmsPhoneVerifyView view = mView;
                if (view != null) {
                    view.fillSmsCode(smsCode);
                }
            }
        });
        mView.showSendSmsCountDown120s();
    }

    /**
     * Launches the captcha web activity with the app id, an empty url and the saved Q, T and qid,
     * under request code 10000.
     */
    private final void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id",mAppId);
        intent.putExtra("url","");
        intent.putExtra("Q",sliderQ);
        intent.putExtra("T",sliderT);
        intent.putExtra("qid",mQid);
        mActivity.startActivityForView(SmsPhoneVerifyPersenter.this,
                intent, 10000);
    }
}
