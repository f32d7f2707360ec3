/*
 * Runs a picture-captcha page that must be passed before a verification code is sent to a phone or
 * an email address. onCreate reads the target, country, tag and mode from the argument bundle and
 * requests a captcha image right away. When the user taps send, the listener installed in onResume
 * picks one doCommand method by mVerifyMode. That method validates the input and the typed
 * captcha, sets mSendCodePending, shows a loading dialog and calls an SMS or email sender; the
 * find-password SMS path first checks the account over RPC. The sender callbacks clear the pending
 * flag, then refresh the captcha, return to the previous view with an error, or store the returned
 * vt and open the verify view with merged arguments.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.settings.EmsResultInfo;
import com.qihoo360.accounts.ui.base.settings.SendEmsCode;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ICaptchaVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * mView and mActivity come from the base presenter. mView can be null, so most entry points below
 * return early when it is.
 */
public class CaptchaVerifyPresenter extends AbsBasePresenter<ICaptchaVerifyView> {

    public static final int REQUEST_CODE_CAPTCHAVERIFY = 15;

    private static final String TAG = "CaptchaVerifyPresenter";

    public static final String EXTRA_KEY_SOURCE_VERIFY = "key.source.verify";

    private static final String EXTRA_KEY_COUNTRY = "key.sms.country";
    public static final String EXTRA_KEY_MOBILE = "key.sms.mobile";

    public static final String EXTRA_KEY_EMAIL = "key.email";

    private static final String EXTRA_KEY_FROM_TAG = "key.from_tag";

    /**
     * Read in onCreate into mNeedVoice, which is passed to every SMS sender through setVoiceEnable
     * before sending.
     */
    public static final String EXTRA_KEY_NEED_VOICE = "key.need.voice";
    /**
     * Stops overlapping send requests. It is set just before a request goes out and cleared by the
     * sender callbacks, the RPC error callback and both timeout listeners.
     */
    private boolean mSendCodePending = false;
    /**
     * Token returned by a successful send. While it is non-null, a later send passes it instead of
     * sc and the typed captcha. The register, complete and email paths reset it when the target
     * mobile or email changes.
     */
    private String mVt = null;
    private Country mCountry;
    /**
     * Default pattern of optional whitespace followed by 5 to 15 digits. onCreate replaces it with
     * the selected country's pattern.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";
    /**
     * Null until a captcha image arrives. While it is null, sends carry an empty captcha and skip
     * the captcha validity check. It is cleared again after a successful SMS send.
     */
    private CaptchaData mCaptcha = null;
    /**
     * Keeps at most one captcha request in flight. All three mCaptchaListener callbacks clear it.
     */
    private boolean mCaptchaPending = false;
    /**
     * Chooses which SmsVerifyPresenter.generateArgs overload builds the next view's arguments.
     * onCreate overwrites it from the bundle, so it becomes null when the key is absent.
     */
    private SmsVerifyTag fromTag = SmsVerifyTag.LOGIN;
    /**
     * The same bundle given to onCreate. Success callbacks write into it and forward it, so the
     * verify view receives the caller's original arguments plus the new keys.
     */
    private Bundle mArgsBundle;
    private String mPhoneNumber = "";
    private String mEmail = "";
    private String mCountryCode = "";

    private static final String EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME = "key.complete.user_info.platform_name";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN = "key.complete.user_info.access_token";
    private static final String EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID = "key.complete.user_info.open_id";

    private String mPlatformName = "";
    private String mAccessToken = "";
    private String mOpenId = "";

    /**
     * Set from the string key "qihoo_account_verify_mode" in onCreate. It stays LOGINSMS when the
     * key is missing or when an earlier read throws.
     */
    private VerifyMode mVerifyMode = VerifyMode.LOGINSMS;
    private String mOldEmail = "";

    /**
     * Both error overloads end in handleCaptchaError with only the error code. Every path clears
     * mCaptchaPending first so a new captcha can be requested.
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
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            mCaptchaPending = false;
            handleCaptchaError(errorCode);
        }
    };

    /**
     * Built lazily once and then reused. Its scene and condition strings are therefore those of
     * whichever method built it first.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;
    /**
     * Also lazily built and reused. Its condition is "2" when the register path builds it first
     * and "1" when the find-password path does.
     */
    private SendEmsCode mSendEmsCode;
    /**
     * Last mobile a code was requested for. A different mobile on the next send discards mVt.
     */
    private String mOldMobile;
    private Dialog mRegErrorDialog;
    private AccountCustomDialog mSendCodeDialog;
    private boolean mNeedVoice = false;

    /**
     * onResume maps each mode to one send method. LOGINEMAIL maps to nothing, so a tap in that
     * mode sends no request.
     */
    public enum VerifyMode {
        LOGINSMS, LOGINEMAIL, FINDPASSMS, FINDPASEMAIL, REGISTERSMS, REGISTEREMAIL,COMPLETESMS,COMPLETEEMAIL
    }

    /**
     * Phone-target arguments. No verify mode is stored, so onCreate falls back to LOGINSMS unless
     * the caller adds "qihoo_account_verify_mode" itself.
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, Country country, String mobile) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);

        bundle.putParcelable(EXTRA_KEY_COUNTRY, country);
        bundle.putString(EXTRA_KEY_MOBILE, mobile);

        return bundle;
    }

    /**
     * Adds the three complete-user-info strings. onCreate reads them back, and the SMS success
     * callback forwards them when fromTag is COMPLETE_INFO.
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, Country country, String mobile, String platformName, String accessToken, String openId) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);

        bundle.putParcelable(EXTRA_KEY_COUNTRY, country);
        bundle.putString(EXTRA_KEY_MOBILE, mobile);

        bundle.putString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME, platformName);
        bundle.putString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN, accessToken);
        bundle.putString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID, openId);

        return bundle;
    }

    /**
     * Email-target arguments carry no country, so onCreate uses CountrySelectUtil's default
     * country.
     */
    public static Bundle generateArgs(SmsVerifyTag fromTag, String email) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(EXTRA_KEY_FROM_TAG, fromTag);

        bundle.putString(EXTRA_KEY_EMAIL, email);

        return bundle;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        mArgsBundle = args;

        // All reads share one try. An exception, such as a null bundle, a wrong serializable type,
        // or an unknown mode name in valueOf, skips the remaining reads and keeps the field
        // defaults. The captcha request below still runs.
        try {

            mNeedVoice = mArgsBundle.getBoolean(EXTRA_KEY_NEED_VOICE, false);
            fromTag = (SmsVerifyTag) mArgsBundle.getSerializable(EXTRA_KEY_FROM_TAG);
            mPhoneNumber = mArgsBundle.getString(EXTRA_KEY_MOBILE, "");
            mEmail = mArgsBundle.getString(EXTRA_KEY_EMAIL, "");
            // These three reads have no default, so the fields become null when the keys are
            // absent, unlike the mobile and email reads above.
            mPlatformName = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_PLATFORM_NAME);
            mAccessToken = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_ACCESS_TOKEN);
            mOpenId = mArgsBundle.getString(EXTRA_KEY_COMPLETE_USER_INFO_OPEN_ID);
            mCountry = mArgsBundle.getParcelable(EXTRA_KEY_COUNTRY);
            // The fallback guarantees a country, so mCountryCode and mCountryPattern are set
            // whenever execution gets this far.
            if (mCountry == null) {
                mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            }
            mCountryCode = mCountry.getCountryCode();
            mCountryPattern = mCountry.getPattern();

            // Example: a bundle holding "FINDPASSMS" makes a send tap call doCommandFindSmsCode.
            mVerifyMode = VerifyMode.valueOf(mArgsBundle.getString("qihoo_account_verify_mode", VerifyMode.LOGINSMS.name()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the captcha image is requested as soon as the page opens, even
        // if the argument reads failed.
        doCommandCaptcha();
        // Paired with onPageEnd in onDestroy.
        QHStatManager.getInstance().onPageStart("pic_captcha_page");
    }

    @Override
    public void onDestroy() {

        // Dismisses any open dialogs before the base presenter tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mSendCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);

        super.onDestroy();

        QHStatManager.getInstance().onPageEnd("pic_captcha_page");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mView == null) {
            return;
        }

        // Installed on every resume and replaces the earlier callback. The mode is read at tap
        // time, not when the callback is installed.
        mView.setSendSmsListener(new UserActionCallback() {

            @Override
            public void call() {
                switch (mVerifyMode) {
                    case LOGINSMS:
                        doCommandLoginSmsCode();
                        break;

                    case LOGINEMAIL:
                        break;

                    case FINDPASSMS:
                        doCommandFindSmsCode();
                        break;

                    case FINDPASEMAIL:
                        doCommandFindEmsCode();
                        break;

                    case REGISTEREMAIL:
                        doCommandRegEmsCode();
                        break;

                    case REGISTERSMS:
                        doCommandRegSmsCode();
                        break;

                    case COMPLETESMS:
                        doCommandCompleteSmsCode();
                        break;
                    case COMPLETEEMAIL:
                        doCommandCompleteEmsCode();
                        break;
                    default:
                        doCommandLoginSmsCode();
                        break;
                }

            }

        });

    }

    /**
     * Second step of the find-password SMS path, called only after the account check RPC succeeds.
     * mSendCodePending and the loading dialog were already set by doCommandFindSmsCode. The
     * captcha text is read again here from the view.
     */
    private final void sendSmsCode(String mobile) {

        if (mView == null) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        // sc is attached only when a captcha exists and the user actually typed text. Otherwise an
        // empty sc goes with the empty captcha.
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        // Scene and condition strings "1" are used only when this path is the first to build the
        // shared sender.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene("1").condition("1").listener(mListener).build();
        }

        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);

        // Example: a code sent to number A stores vt. A later send to number B nulls vt, so B is
        // sent with sc and the typed captcha instead of A's token.
        if (!mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }

        // With a stored vt, the two-argument send is used and the typed captcha is not sent.
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, sc, captcha);
        }
    }

    /**
     * Calls the RPC method UserIntf.checkAccount with the trimmed account. Success goes on to
     * sendSmsCode. Any error clears the pending flag and closes the dialog first.
     */
    private final void checkPhoneNumber(final String mobile) {
        QucRpc qucRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo response) {
                mSendCodePending = false;
                closeSendDialog();

                // For error code 1040503, the error detail's title and jump_to values are put into
                // mArgsBundle under "title" and "url", and the web view is shown with that bundle.
                if (errorCode == 1040503) {
                    // The cast holds because the parser listener passed to request below builds a
                    // CheckAccountResponseInfo.
                    CheckAccountResponseInfo checkAccountResponseInfo = (CheckAccountResponseInfo) response;
                    mArgsBundle.putString("title", checkAccountResponseInfo.mErrorDetail.title);
                    mArgsBundle.putString("url", checkAccountResponseInfo.mErrorDetail.jumpTo);
                    showView("qihoo_account_web_view", mArgsBundle);
                } else {
                    handleSendSmsCodeError(errorType, errorCode, errorMessage);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                sendSmsCode(mobile);
            }
        });
        // The parameters are an anonymous HashMap subclass filled in its instance initializer. It
        // holds only "account", with surrounding whitespace removed.
        qucRpc.request("UserIntf.checkAccount", new HashMap<String, String>() {
            {
                put("account", mobile.trim());
            }
        }, null, null, new QucRpc.RpcParserListener() {

            // Builds the response from the raw reply text, so error callbacks receive the subtype
            // holding mErrorDetail.
            @Override
            public RpcResponseInfo parser(String t) {
                CheckAccountResponseInfo checkAccountResponseInfo = new CheckAccountResponseInfo();
                checkAccountResponseInfo.from(t);
                return checkAccountResponseInfo;
            }
        });
    }

    private final void handleSendSmsCodeError(int errorType, int errorCode, String errorMessage) {
        // For codes 1660 and 1105, a local string replaces the server message as the fallback text
        // given to ErrorMessageManager. For other codes, the server message is used.
        if (errorCode == 1660 || errorCode == 1105) {
            String message = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_valid_phone);
            ToastManager.getInstance()
                    .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, message));
        } else {
            ToastManager.getInstance()
                    .showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
        }
    }

    /**
     * Shared by every callback that ends a send attempt.
     */
    private void closeSendDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendCodeDialog);
    }

    /**
     * 获取图形验证码
     */
    private final void doCommandCaptcha() {

        if (mActivity == null) {
            return;
        }

        // A request made while another is in flight is dropped instead of queued.
        if (mCaptchaPending) {
            return;
        }
        mCaptchaPending = true;

        // A new Captcha object is made for every request, and its reply arrives through
        // mCaptchaListener.
        Captcha captcha = new Captcha(mActivity, ClientAuthKey.getInstance(), mCaptchaListener);
        captcha.getCaptcha();
    }

    private void doCommandLoginSmsCode() {

        // The keyboard is hidden before any check, so it also closes when validation fails.
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        // Returns without a dialog or pending flag when the number fails the country code and
        // pattern check.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        // The pending flag and loading dialog are set only after every check passes, so a failed
        // check leaves nothing to clean up.
        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 5, mSendCodeTimeOutListener);

        // Scene and condition "0" apply only when this is the first method to build the shared
        // sender.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .condition("0").smsScene("0").listener(mListener).build();
        }

        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);
        // The number sent is the country code string followed directly by the entered number, with
        // no separator.
        String mobile = mCountryCode + mPhoneNumber;

        // This path does not compare against mOldMobile, so any stored vt is used as it is.
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, sc, captcha);
        }

    }

    private void doCommandRegSmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 5, mSendCodeTimeOutListener);

        // Scene and condition "2" apply only when the register path builds the shared sender
        // first.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .condition("2").smsScene("2").listener(mListener).build();
        }
        mDownSmsLoginSendSmsCode.setVoiceEnable(mNeedVoice);
        String mobile = mCountryCode + mPhoneNumber;
        // Unlike the login path, a changed mobile here discards the stored vt before choosing how
        // to send.
        if (!mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(mobile, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(mobile, sc, captcha);
        }

    }

    /**
     * Same flow as the register SMS path, but aimed at mEmail and using the email timeout
     * listener.
     */
    private void doCommandRegEmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendCodePending) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 5, mSendEmsCodeTimeOutListener);

        // Condition "2" applies only when the register path builds the shared email sender first.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail").condition("2")
                    .listener(mSendEmsCodeListener).build();
        }
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }
        // In the six-argument send, slots four and five carry sc and the captcha and slot six
        // carries vt. Exactly one of these two forms is filled.
        if (mVt != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(mEmail, null, null, sc, captcha, null);
        }
    }

    /**
     * A new sender with condition "0" is built on each call instead of reusing mSendEmsCode.
     */
    private void doCommandCompleteEmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        // Here sc is attached whenever a captcha exists, even when the user typed nothing.
        if (mCaptcha != null) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 4, mSendCodeTimeOutListener);

        SendEmsCode sendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                .method("CommonAccount.sendCodeByEmail").condition("0")
                .listener(mSendEmsCodeListener).build();
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }
        if (mVt != null) {
            sendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            sendEmsCode.send(mEmail, null, null, sc, captcha, null);
        }
    }

    /**
     * Uses its own sender, scene "12", which reports to mSendSmsCodeListener. Its failures
     * therefore return to the previous view instead of refreshing the captcha.
     */
    private void doCommandCompleteSmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSendCodePending) {
            return;
        }

        // The pattern is read from mCountry here, not from mCountryPattern. Both come from the
        // same country after onCreate.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountry.getPattern())) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        if (mCaptcha != null) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 4, mSendCodeTimeOutListener);

        SendSmsCode sendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12").condition("0").listener(mSendSmsCodeListener)
                .build();
        sendSmsCode.setVoiceEnable(mNeedVoice);

        String mobile = mCountryCode + mPhoneNumber;
        // An empty mOldMobile also resets vt, so the first send from this path never reuses a
        // token.
        if (TextUtils.isEmpty(mOldMobile) || !mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        // The four-argument send passes sc, captcha and vt together, and vt may be null.
        sendSmsCode.send(mobile, sc, captcha, mVt);
    }

    /**
     * Only validates here. The captcha text and sc are read later by sendSmsCode, after
     * checkPhoneNumber's RPC succeeds.
     */
    private void doCommandFindSmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendCodePending) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhoneNumber, mCountryCode, mCountryPattern)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 5, mSendCodeTimeOutListener);

        // The checked account is the country code followed by the number, the same string
        // sendSmsCode later sends to.
        checkPhoneNumber(mCountryCode + mPhoneNumber);
    }

    private void doCommandFindEmsCode() {

        KeyboardUtil.hideSoftInput(mActivity);

        if (mSendCodePending) {
            return;
        }

        if (mView == null) {
            return;
        }

        if (!AccountCheckUtil.isEmailValid(mActivity, mEmail)) {
            return;
        }

        String captcha = "";
        if (mCaptcha != null) {
            captcha = mView.getCaptcha();
        }
        String sc = "";
        if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
            sc = mCaptcha.sc;
        }

        if (mCaptcha != null && !CaptchaCheckUtil.isCaptchaValid(mActivity, captcha)) {
            return;
        }

        mSendCodePending = true;
        mSendCodeDialog = LoadingDialogManager.getInstance()
                .showDoingDialog(mActivity, 5, mSendEmsCodeTimeOutListener);

        // Condition "1" applies only when the find-password path builds the shared email sender
        // first.
        if (mSendEmsCode == null) {
            mSendEmsCode = new SendEmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .method("CommonAccount.sendCodeByEmail").condition("1")
                    .listener(mSendEmsCodeListener).build();
        }
        if (!mEmail.equalsIgnoreCase(mOldEmail)) {
            mOldEmail = mEmail;
            mVt = null;
        }
        if (mVt != null) {
            mSendEmsCode.send(mEmail, null, null, null, null, mVt);
        } else {
            mSendEmsCode.send(mEmail, null, null, sc, captcha, null);
        }
    }

    private final void handleCaptchaSuccess(CaptchaData data) {

        // Stored before decoding, so later sends require a captcha even if the image fails to
        // decode.
        mCaptcha = data;

        byte[] bytes = data.bytes;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 1 decodes at full resolution, and ARGB_8888 keeps full colour.
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // If decodeByteArray returns null, this call throws. The catch below then skips
            // showing the captcha.
            bitmap.setDensity(240);
            // The refresh callback requests a new image through doCommandCaptcha, which ignores
            // taps while a request is in flight, and records a refresh event.
            mView.showCaptcha(bitmap, new UserActionCallback() {

                @Override
                public void call() {
                    doCommandCaptcha();
                    QHStatManager.getInstance().onEvent("picCaptcha_refreshCaptcha_button");
                }

            });

        } catch (Throwable e) {
            // 解码失败时不显示验证码图片
        }

    }

    /**
     * Shared by the login, register and find-password SMS senders, because they all build
     * mDownSmsLoginSendSmsCode with this listener.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendCodePending = false;
            closeSendDialog();

            // 网络异常不显示更换验证码，如果是验证码原因失败就更换验证码
            if (!ErrorMessageManager.isNetErrorCode(errorCode)) {
                doCommandCaptcha();
            }

            // Error codes 1106 and 201 return a result to the caller, and any other code shows a
            // toast and goes back.
            handleRegError(errorType, errorCode, errorMessage);
        }

        // Both captcha-demand callbacks fall back to a new picture captcha after clearing the
        // pending state.
        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {

            // When the view is gone, the callback returns before touching any state, including the
            // pending flag.
            if (mView == null) {
                return;
            }

            mSendCodePending = false;

            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));

            // The token is kept for later sends to the same target and is also passed on to the
            // verify view.
            mVt = resultInfo.vt;
            String captcha = "";
            if (mCaptcha != null) {
                captcha = mView.getCaptcha();
            }
            String sc = "";
            if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
                sc = mCaptcha.sc;
            }
            Bundle bundle;
            // COMPLETE_INFO adds the platform name, access token and open id. LOGIN, other tags
            // and a null tag all use the six-argument overload.
            if (SmsVerifyTag.LOGIN.equals(fromTag)) {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc);
            } else if (SmsVerifyTag.COMPLETE_INFO.equals(fromTag)) {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc, mPlatformName, mAccessToken, mOpenId);
            } else {
                bundle = SmsVerifyPresenter.generateArgs(fromTag, mCountry, mPhoneNumber, mVt, captcha, sc);
            }

            // Merging into mArgsBundle keeps the caller's keys, such as the verify mode, and
            // replaces any same-named keys with the new values.
            if (mArgsBundle != null) {

                mArgsBundle.putAll(bundle);
                mView.showVerifyView(mArgsBundle);

            } else {
                mView.showVerifyView(bundle);

            }
            // Clearing the captcha means a later send skips the captcha check until a new image
            // arrives.
            mCaptcha = null;
            closeSendDialog();

        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            doCommandCaptcha();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * Used by every email sender built here.
     */
    private final SendEmsCode.ISendEmsCodeListener mSendEmsCodeListener = new SendEmsCode.ISendEmsCodeListener() {

        @Override
        public void onEmsCodeError(int errorType, int errorCode, String errorMessage) {
            // Only clears the flag before handleRegError, which always leaves the page through
            // backView.
            mSendCodePending = false;
            handleRegError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onEmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onEmsCodeNeedSlide() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        // Unlike the SMS success path, the captcha, sc and vt go straight into mArgsBundle under
        // "key.sms.*" keys, and mCaptcha stays set.
        @Override
        public void onEmsCodeSuccess(EmsResultInfo resultInfo) {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_ems_send_success));
            mVt = resultInfo.vt;
            String captcha = "";
            if (mCaptcha != null) {
                captcha = mView.getCaptcha();
            }
            String sc = "";
            if (mCaptcha != null && !TextUtils.isEmpty(captcha)) {
                sc = mCaptcha.sc;
            }

            mArgsBundle.putString("key.sms.captcha_uc", captcha);
            mArgsBundle.putString("key.sms.captcha_sc", sc);
            mArgsBundle.putString("key.sms.vt", mVt);
            mView.showVerifyView(mArgsBundle);
        }

        @Override
        public void onEmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            doCommandCaptcha();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * Used only by the complete-info SMS path. An error shows a message and goes back instead of
     * refreshing the captcha.
     */
    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
            mActivity.backView();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_captcha_prompt));
            doCommandCaptcha();
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            mSendCodePending = false;
            closeSendDialog();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The new vt is kept only in the field. mArgsBundle is forwarded without it, and
            // mCaptcha is cleared.
            mVt = resultInfo.vt;
            mCaptcha = null;
            mView.showVerifyView(mArgsBundle);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendCodePending = false;
            closeSendDialog();
            doCommandCaptcha();
            ToastManager.getInstance()
                    .showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * 发送验证码超时回调
     */
    private final AccountCustomDialog.ITimeoutListener mSendCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        // Clears the flag so the user can retry after the wait. A reply that arrives later still
        // runs its listener.
        @Override
        public void onTimeout(final Dialog dialog) {
            mSendCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * 发送验证码超时回调(邮箱验证码)
     */
    private final AccountCustomDialog.ITimeoutListener mSendEmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(final Dialog dialog) {
            // Same behaviour as the SMS timeout listener, kept as a separate instance for the
            // email paths.
            mSendCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Always uses error type 10002 with an empty fallback message, so the text depends only on
     * ErrorMessageManager's mapping of the code.
     */
    private final void handleCaptchaError(int errorCode) {
        ToastManager.getInstance()
                .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, errorCode, ""));
    }

    private final void handleRegError(int errorType, int errorCode, String errorMessage) {
        // For codes 1106 and 201, the page closes with RESULT_OK and the error type, code and
        // message as extras. Other codes close it with no result.
        if (errorCode == 1106 || errorCode == 201) {
            Intent retIntent = new Intent();
            retIntent.putExtra("errorType", errorType);
            retIntent.putExtra("errorCode", errorCode);
            retIntent.putExtra("errorMessage", errorMessage);
            mActivity.backView(Activity.RESULT_OK, retIntent);
        } else {
            ToastManager.getInstance()
                    .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
            mActivity.backView();
        }
    }

    /**
     * Non-static inner class, so it can only be made with a presenter instance, as the parser
     * listener in checkPhoneNumber does.
     */
    public class CheckAccountResponseInfo extends RpcResponseInfo {
        public ErrorDetail mErrorDetail;

        @Override
        public void from(JSONObject json) {
            super.from(json);
            mErrorDetail = new ErrorDetail();
            // optJSONObject returns null when "errdetail" is missing. ErrorDetail.from then leaves
            // title and jumpTo null.
            mErrorDetail.from(json.optJSONObject("errdetail"));
        }
    }

    /**
     * optString yields an empty string for a missing key when the object exists. Both fields stay
     * null when it does not.
     */
    public class ErrorDetail {
        private String jumpTo;
        private String title;

        public void from(JSONObject jsonObject) {
            if (jsonObject != null) {
                jumpTo = jsonObject.optString("jump_to");
                title = jsonObject.optString("title");
            }
        }
    }
}
