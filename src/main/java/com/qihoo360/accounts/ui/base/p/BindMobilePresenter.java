/*
 * Drives a screen that binds a phone number to an account that is already signed in, whose Q and T
 * values arrive in the argument bundle. A send tap validates the number and runs a bindMobileCheck
 * RPC. Its status leads to one of three outcomes: a plain send, the multi-bind view, or a toast
 * saying the number is taken. Sending requests an SMS or voice code and switches to an image
 * captcha or a slider-captcha activity when the server asks. A bind tap validates the input and
 * calls bindMobile with the current force_bind value. It then refreshes the user with the returned
 * Q and T and exits the activity with the account attached. Pending flags and timed loading
 * dialogs stop duplicate requests, while the last checked number, the send vt and the slider token
 * carry over between calls.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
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
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.v.IBindMobileView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class BindMobilePresenter extends AbsBasePresenter<IBindMobileView> {

    private static final String TAG = "BindMobilePresenter";
    /**
     * Sent as the app id to the slider-captcha page and in the token-based send; since it is a
     * non-empty constant, the emptiness test in sendSmsCode depends only on mToken and
     * mVerifyData.
     */
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * 强制绑定标记
     * -0 表示不强制绑定
     * -1 表示强制绑定
     * -2 表示多账号绑定
     */
    private static final int VALUE_FORCE_BIND_NO = 0;
    private static final int VALUE_FORCE_BIND_YES = 1;
    /**
     * Sent as force_bind=2 once doMultiBindLogical runs; checkPhoneNumber resets mForceBind to
     * VALUE_FORCE_BIND_NO whenever a different number is checked.
     */
    private static final int VALUE_FORCE_MULTI_BIND = 2;

    /**
     * Values of the "status" field in the bindMobileCheck reply; checkPhoneNumber maps each to a
     * branch and shows a bad-data toast for any other number.
     */
    private static final int STATUS_MOBILE_UNREGISTER = 0;
    private static final int STATUS_MOBILE_EXIST_CANNOT_UNBIND = 1;
    private static final int STATUS_MOBILE_EXIST_CAN_UNBIND = 2;
    private static final int STATUS_MOBILE_MULTI_BIND = 3;

    /**
     * Kept so checkPhoneNumber can add the tips and mobile to this same bundle before opening the
     * multi-bind view.
     */
    private Bundle mArgsBundle;
    private String mBindMobileVt;
    private LastLoginCountrySaver mlastLoginCountrySaver;
    private AccountCustomDialog mSendSmsCodeDialog;
    private AccountCustomDialog mBindMobileDialog;
    private Dialog mBindMobileErrorDialog;
    private DxInboxContentObserver mInboxContentObserver;
    private BindMobileActionCallback mBindCallback;

    /**
     * Request code 170 for the multi-bind view, told apart in onActivityResult from 17 (country
     * picker) and 10000 (slider captcha).
     */
    private static final int REQUEST_CODE_MULTI_BIND = 0xAA;

    private String mCookieQ;
    private String mCookieT;
    private String mUserQid;
    /**
     * Built only when both Q and T are non-empty, then passed as the cookies of every QucRpc
     * request; otherwise it stays null.
     */
    private HashMap<String, String> mCookies;
    /**
     * Set from the saved or passed country in onCreate and overwritten from the view in
     * doBindMobile; refreshUserInfo masks it together with mPhone.
     */
    private String mCountryCode;
    private String mPhone;
    /**
     * When false, a result from the country picker is ignored in onActivityResult.
     */
    private boolean mSupportOversea;
    /**
     * When true, bindMobileCheck is sent with multi_bind=1.
     */
    private boolean mIsSupportMultiBind;

    /**
     * Shared entry point of every send. It records text or voice mode first, so the flag is set
     * even when a later check returns early. Then it validates the input, opens a loading dialog
     * and hands the full number to checkPhoneNumber.
     */
    private void doCommandSendSmsCode(boolean isVoice) {
        this.mIsVoiceVerify = isVoice;
        KeyboardUtil.hideSoftInput(mActivity);
        IBindMobileView view = mView;
        if (view == null) {
            return;
        }
        // Blocks a second tap while a check or send is in flight; the send timeout listener, every
        // check callback and every SMS callback clear it.
        if (mSendSmsCodePending) {
            return;
        }
        String phoneNumber = view.getPhoneNumber();
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(),
                mCountryPattern)) {
            return;
        }

        String captchaString = "";
        if (mCaptcha != null) {
            captchaString = mView.getCaptcha();
        }
        // The captcha is validated only after an image has been fetched (mCaptcha non-null); a
        // successful send sets mCaptcha back to null.
        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captchaString)) {
            return;
        }
        mSendSmsCodePending = true;
        // The timeout listener clears mSendSmsCodePending, so a request that never answers does
        // not block further sends.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendSmsCodeTimeOutListener);
        // Country code and number are joined with no separator; checkPhoneNumber compares this
        // exact string with mOldMobile.
        checkPhoneNumber(mView.getCountryCode() + phoneNumber);
    }

    /**
     * Uses the same keys that onCreate reads; no callback is stored, so mBindCallback stays null
     * and a successful bind hands over the account only through the activity intent.
     */
    public static Bundle generateArgsBundle(String q, String t) {
        Bundle bundle = new Bundle();
        bundle.putString("qihoo_account_q", q);
        bundle.putString("qihoo_account_t", t);
        return bundle;
    }

    /**
     * The callback goes in with putSerializable and is cast back in onCreate, so it has to be
     * Serializable.
     */
    public static Bundle generateArgsBundle(BindMobileActionCallback callback, String q, String t) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qihoo_account_bind_mobile_callback", callback);
        bundle.putString("qihoo_account_q", q);
        bundle.putString("qihoo_account_t", t);
        return bundle;
    }

    @Override
    public void onCreate(Bundle args) {
        // Expects a non-null bundle and an attached view, since both are used directly. Country
        // setup runs in order: first the saved last-login country, then any country passed for
        // auto login, which overrides it.
        super.onCreate(args);
        this.mArgsBundle = args;

        mBindCallback = (BindMobileActionCallback) args
                .getSerializable("qihoo_account_bind_mobile_callback");
        mBindMobileVt = args.getString("qihoo_account_bind_mobile_vt");

        String q = args.getString("qihoo_account_q");
        String t = args.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            mCookies = new HashMap<String, String>();
            mCookies.put("Q", q);
            mCookies.put("T", t);

            mCookieQ = q;
            mCookieT = t;
        }
        mSupportOversea = args.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);

        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);

        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        // No pattern is stored with the saved country, so it is rebuilt with the default
        // 5-to-15-digit pattern, and the view is updated from the resulting Country.
        if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            Country country = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}",
                    "");
            mCountryPattern = country.getPattern();
            mCountryCode = country.getCountryCode();
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }

        mIsSupportMultiBind = args.getBoolean("qihoo_account_support_multi_bind", false);

        // Any exception while reading the auto-login extras is swallowed, so the screen still
        // opens with whatever was applied before it.
        try {
            //本页免注册登录使用
            String phone = args.getString("_quc_subpage_auto_login_account");
            Country coutry = (Country) args.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = args.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(phone)) {
                mView.setPhoneNumber(phone);
            }

            if (coutry != null) {
                mCountryPattern = coutry.getPattern();
                mCountryCode = coutry.getCountryCode();
                mView.updateSelectedCountryInfo(coutry.getCountryCode(), coutry.getCountryName());
            }

            // Sending starts automatically only when both the flag and a phone number are present.
            if (autoLogin && !TextUtils.isEmpty(phone)) {
                doCommandSendSmsCode(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three view listeners are installed on each resume rather than once in onCreate.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // The text/voice chooser appears only when voice codes are enabled and at least
                // one send has succeeded (onSmsCodeSuccess clears firstTime); otherwise a tap
                // always sends a text SMS.
                if (mVoiceConfig && !firstTime) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("bindMobile_getSms_button");
            }
        });

        mView.setBindMobileListener(new UserActionCallback() {
            @Override
            public void call() {
                doBindMobile();
            }
        });
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // Opens the country picker with request code 17; onActivityResult reads the chosen
                // Country from its result.
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("bindMobile_zone_button");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes all three dialogs, unregisters the SMS inbox observer and clears the countdown
        // before the base class tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mBindMobileDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mBindMobileErrorDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    private boolean mSendSmsCodePending = false;
    /**
     * Runs when the send dialog times out; only the flag is reset and nothing cancels the request,
     * so its callbacks can still arrive later.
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
     * Used by the single SendSmsCode instance; every callback first clears the pending flag and
     * closes the send dialog, then branches.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            firstTime = false;
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            if (mIsVoiceVerify) {
                ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                        .getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                        .getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }

            // sendSmsCode reuses this vt to resend to the same number without captcha data, until
            // a different number clears it.
            mSendCodeVt = downSmsResultInfo.vt;
            // With the captcha cleared, the next send and bind no longer read or validate a
            // captcha string.
            mCaptcha = null;
            startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeError(int errorType, int errCode, String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errCode, errorMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                    .getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // No toast here; the slider page reports back through onActivityResult with request
            // code 10000.
            doCommandSliderCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The entered captcha was rejected, so a fresh image is fetched; doCommandCaptcha
            // ignores the call if a fetch is already pending.
            doCommandCaptcha();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                    .getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    private boolean mBindMobilePending = false;
    /**
     * Non-null from a fetched captcha image until a send succeeds; while set, sends and binds read
     * and validate the captcha text.
     */
    private CaptchaData mCaptcha = null;
    private boolean mCaptchaPending = false;
    private String mSendCodeVt = null;
    /**
     * mToken and mVerifyData are set only from the slider-captcha result; when both are non-empty,
     * sendSmsCode uses the token-based send.
     */
    private String mToken;
    private String mVerifyData;
    /**
     * 0 after a plain check, 2 after the multi-bind path; sent as force_bind by doBindMobile.
     */
    private int mForceBind = VALUE_FORCE_BIND_NO;

    /**
     * Every callback clears mCaptchaPending so the refresh action can fetch again; the
     * three-argument error keeps only the error code.
     */
    private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captchaData) {
            mCaptchaPending = false;
            handleCaptchaSuccess(captchaData);
        }

        @Override
        public void onCaptchaError(int error) {
            mCaptchaPending = false;
            handleCaptchaError(error);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }
    };

    /**
     * Opens the slider captcha page with the app id, an empty url and the current Q/T values; its
     * result returns under request code 10000.
     */
    private void doCommandSliderCaptcha() {
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mCookieQ);
        intent.putExtra("T", mCookieT);
        intent.putExtra("qid", mUserQid);
        mActivity.startActivityForView(this, intent, 10000);
    }

    private final void doCommandCaptcha() {
        if (mCaptchaPending) {
            return;
        }
        // Set before the request so repeated refresh taps or error callbacks start only one
        // captcha fetch at a time.
        mCaptchaPending = true;
        new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener).getCaptcha();
    }

    private final void handleCaptchaSuccess(CaptchaData captchaData) {
        // Stored before decoding, so the captcha data is kept even when the image cannot be shown.
        mCaptcha = captchaData;
        byte[] bytesCaptcha = captchaData.bytes;
        try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // Decoded at full size (sample size 1) in ARGB_8888 and tagged DENSITY_HIGH, which is
            // 240 dpi, so it is scaled as a high-density image when drawn.
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            ops.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytesCaptcha, 0, bytesCaptcha.length, ops);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The view's refresh action fetches a new captcha through doCommandCaptcha.
            mView.showCaptcha(bitmap, new UserActionCallback() {
                @Override
                public void call() {
                    doCommandCaptcha();
                }
            });
        } catch (Throwable e) {
            // decoding failures are ignored
        }
    }

    private final void handleCaptchaError(int error) {
        // Builds the message from the fixed error type 10002, the given code and an empty message.
        ToastManager.getInstance()
                .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, error, ""));
    }

    private void doBindMobile() {
        // Checks run in order: view present, no bind in flight, valid number, captcha when shown,
        // valid SMS code; any failure returns without a request.
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }
        if (mBindMobilePending) { // 判断是否在发送绑定手机号
            return;
        }

        // Read into fields rather than locals because the refresh success handler later masks
        // mCountryCode + mPhone.
        mCountryCode = mView.getCountryCode();
        mPhone = mView.getPhoneNumber();
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode,
                mCountryPattern)) { // 手机号是否有效
            return;
        }

        String captchaString = "";
        // The captcha is checked only when the view shows it and an image has been fetched.
        if (mView.isCaptchaVisiable()) { // 验证码是否有效
            if (mCaptcha != null) {
                captchaString = mView.getCaptcha();
            }
            if ((mCaptcha != null) && !CaptchaCheckUtil.isCaptchaValid(mActivity, captchaString)) {
                return;
            }
        }

        final String smsCode = mView.getSmsCode();
        // Whether the SMS code counts as valid also depends on mVoiceConfig.
        if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smsCode, mVoiceConfig)) { // 短信验证码是否有效
            return;
        }

        // Pending flag, timed dialog and disabled button are set together; the bind timeout
        // listener undoes the flag and the button.
        mBindMobilePending = true;
        mBindMobileDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                11, mBindMobileTimeOutListener);
        mView.setBtnEnable(false);

        final String mobile = mCountryCode + mPhone;
        QucRpc thirdLoginHandler = new QucRpc(mActivity, ClientAuthKey.getInstance(),
                new IQucRpcListener() {
                    @Override
                    public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                        // The button is re-enabled now, but the pending flag and loading dialog
                        // stay until refreshUserInfo reports back.
                        mView.setBtnEnable(true);
                        // The refresh uses the Q and T cookies from the bind reply, not mCookieQ
                        // and mCookieT.
                        String q = rpcResponseInfo.getCookies().get("Q");
                        String t = rpcResponseInfo.getCookies().get("T");
                        refreshUserInfo(mobile, q, t);
                        QHStatManager.getInstance().onEvent("bindMobile_bindSuccess_jk");
                    }

                    @Override
                    public void onRpcError(int errorType, int errorCode, String errorMsg,
                            RpcResponseInfo responseInfo) {
                        mBindMobilePending = false;
                        closeBindMobileDialog();

                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager
                                .getErrorMessage(mActivity, errorType, errorCode, errorMsg));
                        mView.setBtnEnable(true);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("error", "onSmsCodeError : errorcode=" + errorCode
                                + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
                        QHStatManager.getInstance().onEvent("bindMobile_bindFail_jk", params);
                    }
                });

        // For example, after the multi-bind path the request carries force_bind "2"; after a plain
        // check it carries "0".
        HashMap<String, String> param = new HashMap<String, String>() {
            {
                put("mobile", mobile);
                put("smscode", smsCode);
                put("force_bind", String.valueOf(mForceBind));
            }
        };
        thirdLoginHandler.request("CommonAccount.bindMobile", param, mCookies);
    }


    /**
     * Caches the check result per number. A number that already passed goes straight to
     * sendSmsCode. Any other number resets vt, force_bind and the success flag, then asks the
     * server first. Example: sending twice to the same unregistered number skips the second check,
     * while changing one digit runs it again.
     */
    private void checkPhoneNumber(final String mobile) {
        if (mobile.equals(mOldMobile) && mIsCheckMobileSuccess) {
            sendSmsCode(mobile);
        } else {
            mOldMobile = mobile;
            mSendCodeVt = null;
            mForceBind = VALUE_FORCE_BIND_NO;
            mIsCheckMobileSuccess = false;

            QucRpc thirdLoginHandler = new QucRpc(mActivity, ClientAuthKey.getInstance(),
                    new IQucRpcListener() {
                        @Override
                        public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                            // The send's pending flag and dialog end here, so the SMS request
                            // started below runs without them.
                            mSendSmsCodePending = false;
                            closeSendSmsCodeDialog();
                            JSONObject jsonObject = rpcResponseInfo.getJsonObject();
                            // optInt returns 0 when status is missing, which selects the
                            // unregistered branch.
                            int status = jsonObject.optInt("status");
                            switch (status) {
                                case STATUS_MOBILE_UNREGISTER:
                                    mIsCheckMobileSuccess = true;
                                    sendSmsCode(mobile);
                                    break;
                                case STATUS_MOBILE_EXIST_CANNOT_UNBIND:
                                    // Both taken statuses show the same toast and leave the
                                    // success flag false, so the next tap checks the number again.
                                    mIsCheckMobileSuccess = false;
                                    ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                                            .getString(mActivity, R.string.qihoo_accounts_toast_mobileemploy));
                                    break;
                                case STATUS_MOBILE_EXIST_CAN_UNBIND:
                                    mIsCheckMobileSuccess = false;
                                    ToastManager.getInstance().showToast(mActivity, ResourceReadUtils
                                            .getString(mActivity, R.string.qihoo_accounts_toast_mobileemploy));
                                    break;
                                case STATUS_MOBILE_MULTI_BIND:
                                    // With show_tips=1 the tips and number go to the multi-bind
                                    // view, whose RESULT_OK continues in onActivityResult;
                                    // otherwise the multi-bind send starts at once.
                                    int show = jsonObject.optInt("show_tips", 0);
                                    if (show == 1) {
                                        String tips = jsonObject.optString("tips");
                                        mArgsBundle.putString(MultiBindPresenter.EXTRA_KEY_TIPS, tips);
                                        mArgsBundle.putString(MultiBindPresenter.EXTRA_KEY_MOBILE, mobile);
                                        showView("qihoo_account_multi_bind_view", mArgsBundle,
                                                REQUEST_CODE_MULTI_BIND);
                                    } else {
                                        doMultiBindLogical(mobile);
                                    }
                                    break;
                                default:
                                    ToastManager.getInstance().showToast(mActivity,
                                            ResourceReadUtils.getString(mActivity,
                                                    R.string.qihoo_accounts_dialog_error_bad_data));
                                    break;
                            }
                        }

                        @Override
                        public void onRpcError(int errorType, int errorCode, String errorMsg,
                                RpcResponseInfo responseInfo) {
                            mSendSmsCodePending = false;
                            closeSendSmsCodeDialog();

                            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager
                                    .getErrorMessage(mActivity, errorType, errorCode, errorMsg));
                        }
                    });
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("mobile", mobile);
            if (mIsSupportMultiBind) {
                param.put("multi_bind", "1");
            }
            thirdLoginHandler.request("CommonAccount.bindMobileCheck", param, mCookies);
        }
    }

    /**
     * Starts empty, so the first check for any non-empty number never takes the cached path.
     */
    private String mOldMobile = "";
    private boolean mIsCheckMobileSuccess = false;

    /**
     * Built lazily on the first send and then reused, so its listener, condition and scene are set
     * only once.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    /**
     * 通过验证码、手机号等信息发送获取短信的请求
     */
    private void sendSmsCode(String mobile) {
        // The captcha text is read only while an image is outstanding, and its sc is sent only
        // when that text is non-empty.
        String code = "";
        if (mCaptcha != null) {
            code = mView.getCaptcha();
        }
        String sc = "";
        if ((mCaptcha != null) && !TextUtils.isEmpty(code)) {
            sc = mCaptcha.sc;
        }
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(
                    ClientAuthKey.getInstance()).condition("0").listener(mListener)
                    .smsScene("5").build();
        }
        // From checkPhoneNumber the two already match, so this reset only takes effect when a
        // different number arrives, as through the multi-bind result.
        if (!mobile.equalsIgnoreCase(mOldMobile)) {
            mOldMobile = mobile;
            mSendCodeVt = null;
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mIsVoiceVerify);
        // Three forms of send: token-based when the slider token and verify data exist; otherwise
        // a resend with the stored vt; otherwise the captcha sc and text, which are empty strings
        // when there is no captcha.
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mVerifyData) || TextUtils
                .isEmpty(mAppId)) {
            if (mSendCodeVt != null) {
                mDownSmsLoginSendSmsCode.send(mobile, mSendCodeVt);
            } else {
                mDownSmsLoginSendSmsCode.send(mobile, sc, code);
            }
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, mVerifyData, mToken, mAppId, mSendCodeVt);
        }
    }

    private final void startSmsCountDownAndFill() {
        // Any earlier inbox observer is unregistered first, so only one observer fills the code
        // field; the view's countdown starts afterwards.
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver = SmsObserverUtil
                .getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {
                    @Override
                    public void fillSmsCode(String code) {
                        // The view is checked because the fill can arrive at any later time.
                        if (mView != null) {
                            mView.fillSmsCodeET(code);
                        }
                    }
                });
        mView.showSendSmsCountDown120s();
    }

    private final AccountCustomDialog.ITimeoutListener mBindMobileTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    // Undoes the pending flag and disabled button from doBindMobile; nothing
                    // cancels the RPC, so its callbacks can still run later.
                    mBindMobilePending = false;
                    dialog.dismiss();
                    mView.setBtnEnable(true);
                }
            };

    /**
     * Final step of a bind. Refreshes the user with the new Q and T. The invalid-QT, success and
     * error callbacks each end the pending bind and close its dialog; the string-only onInvalidQT
     * does nothing.
     */
    private void refreshUserInfo(String mobile, String q, String t) {
        RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
                new IRefreshListener() {
                    @Override
                    public void onInvalidQT(int errorType, int error, String errorMsg) {
                        mBindMobilePending = false;
                        closeBindMobileDialog();

                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager
                                .getErrorMessage(mActivity, errorType, error, errorMsg));
                    }

                    @Override
                    public void onRefreshSuccess(UserTokenInfo data) {
                        // The user name is replaced with the masked bound number, built from the
                        // fields that doBindMobile set.
                        data.u = MobileMaskUtil.mask(mCountryCode + mPhone);
                        mBindMobilePending = false;
                        closeBindMobileDialog();
                        if (mBindCallback != null) {
                            mBindCallback.bindMobileSuccess(mActivity, data);
                        }

                        // The account is attached to the activity's own intent and handed to
                        // exitForBack with code 2834, after the optional callback has run.
                        Intent intent = mActivity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("qihoo_account_user_info", data.toQihooAccount());
                        intent.putExtras(bundle);
                        mActivity.exitForBack(2834, intent);
                    }

                    @Override
                    public void onRefreshError(int errorType, int error, String errorMsg) {
                        mBindMobilePending = false;
                        closeBindMobileDialog();

                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager
                                .getErrorMessage(mActivity, errorType, error, errorMsg));
                    }

                    @Override
                    public void onInvalidQT(String errorString) {
                    }
                });
        refreshUser.refresh(mobile, q, t);
    }

    /**
     * As a regular expression, the default allows optional leading whitespace followed by 5 to 15
     * digits; a chosen or passed country replaces it.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A picked country updates only the view and mCountryPattern,
        // not mCountryCode; doBindMobile reads the code from the view anyway.
        if ((requestCode == 17) && (resultCode == -1)) {
            if (mSupportOversea) {
                // 获取国家代码
                Country country = (Country) data.getParcelableExtra("data");
                mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                // 保存当前已选择国家的正则格式
                mCountryPattern = country.getPattern();
            }
        } else if (requestCode == REQUEST_CODE_MULTI_BIND && resultCode == -1) {
            if (data != null) {
                String mobile = data.getStringExtra("data");
                doMultiBindLogical(mobile);
            }
        }

        // Tested separately from the chain above. Token and verify data are stored and the send is
        // retried as text. For a number that already passed the check, the retry goes straight to
        // the token path in sendSmsCode.
        if (requestCode == 10000 && resultCode == -1) {
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandSendSmsCode(false);
        }
    }

    private final void closeSendSmsCodeDialog() {
        // The callback-time variant gets the activity as well as the dialog, unlike the one used
        // in onDestroy.
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    private final void closeBindMobileDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mBindMobileDialog);
    }

    private void doMultiBindLogical(String mobile) {
        // Marks the number as checked so the next send for it skips bindMobileCheck, and sets
        // force_bind to 2 for the later bind.
        mIsCheckMobileSuccess = true;
        mForceBind = VALUE_FORCE_MULTI_BIND;
        sendSmsCode(mobile);
    }

    /**
     * mVoiceConfig comes from the args; mIsVoiceVerify holds the mode of the latest send and
     * selects the success toast; firstTime stays true until a send succeeds.
     */
    public boolean mVoiceConfig = false;
    public boolean mIsVoiceVerify = false;
    public boolean firstTime = true;

    public void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
                ResourceReadUtils
                        .getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        // Position 0 sends a text SMS; position 1 asks for voice confirmation
                        // first.
                        switch (position) {
                            case 0:
                                dialog.dismiss();
                                doCommandSendSmsCode(false);
                                break;

                            case 1:
                                dialog.dismiss();
                                showVoiceConfirm();
                                break;

                            default:
                                break;
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    public void showVoiceConfirm() {
        PromptDialogManager.getInstance()
                .showPromptTitleDialog(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_title),
                        ResourceReadUtils
                                .getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
                        new OnDialogClickEvent() {
                            @Override
                            public void onClick(Dialog dialog, int position) {
                                // Only position 0 sends, as a voice code; position 1 just
                                // dismisses.
                                switch (position) {
                                    case 0:
                                        dialog.dismiss();
                                        doCommandSendSmsCode(true);
                                        break;
                                    case 1:
                                        dialog.dismiss();

                                        break;

                                    default:
                                        break;
                                }
                            }
                        }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
    }
}
