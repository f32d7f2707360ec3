/*
 * Drives the phone-number registration screen: it checks the number, asks for an SMS or voice
 * code, checks the chosen password and then submits the registration, reporting back through the
 * view, toasts and dialogs. Sending a code and registering are two flows with their own pending
 * flags and loading dialogs, and both read the country, phone and settings that onCreate loads
 * from the arguments bundle. Either flow can be sent to a web captcha activity; its result
 * (request 10000) stores mToken and mVd and resumes the step named in mStepName. onResume wires
 * the view's two buttons to these flows.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.DownSmsRegister;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * 手机注册的presenter
 */
public class MobileRegisterPresenter extends AbsBasePresenter<IMobileRegisterView> {
    private static final String TAG = "MobileRegister";
    /**
     * Passed as the app id with captcha results; the send and register calls use their
     * token-bearing variants only when this, mToken and mVd are all non-empty.
     */
    public static final String mAppId = "YOUR_APP_ID";
    /**
     * Blocks overlapping code requests: set just before a request and cleared by every send-code
     * callback and by the loading dialog timeout.
     */
    private boolean mSendSmsCodePending = false;
    /**
     * Both come from the web captcha activity's result; once both are set, later sends and
     * registers use the token variant.
     */
    private String mToken, mVd;
    /**
     * Holds info.vt from the last successful send, or the value restored from the arguments; when
     * no token pair is held, the next send passes it instead of captcha values.
     */
    private String mVt = null;
    /**
     * Set once all input checks pass in doRegister and cleared by the password-check error, every
     * register callback or the dialog timeout.
     */
    private boolean mRegisterPending = false;

    // 用户头像type
    private String mHeadType;

    // 指定用户信息字段，用逗号分隔
    private String mUserInfoFields;

    /**
     * Optional host callback read from the arguments; it may claim register success or failure
     * handling and so stop the default path.
     */
    private IAccountListener mAccountListener;

    private PhoneLastLoginSaver mPhoneLastLoginSaver;

    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Local number without the country code; defaults to an empty string and is prefixed with the
     * country code for requests.
     */
    private String mPhone;

    /**
     * Copied from mCountry in onCreate; onRegSuccess compares it with "+86" to pick which platform
     * name to save.
     */
    private String mCountryCode;

    private Country mCountry;

    /**
     * At most one observer is registered here; startSmsCountDownAndFill unregisters the old one
     * before registering the next.
     */
    private DxInboxContentObserver mInboxContentObserver;

    /**
     * Built on the first send and reused, so its listener and scene settings are fixed at that
     * point.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    /**
     * When true, the send button first shows a text-or-voice choice; it is also passed to the SMS
     * code check.
     */
    private boolean mVoiceConfig = false;

    /**
     * The arguments bundle kept so the already-registered dialog can add auto-login data to it
     * before opening the phone login view.
     */
    private Bundle mJumpBundle;

    private DownSmsRegister mRegister;

    /**
     * Builds a fresh arguments bundle holding only the from-email flag.
     */
    public static Bundle generateArgs(boolean isEmail) {
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_register_sms_from_email", isEmail);
        return args;
    }

    /**
     * onActivityResult restarts the countdown for this request code whatever the result code is.
     */
    public static final int REQUEST_REGISTER = 11;

    /**
     * Clears the pending flag on timeout so the user can tap send again.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every callback first clears the pending flag and closes the loading dialog, then branches on
     * the outcome.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // Send failures go through handleRegError, which treats code 1106 specially and toasts
            // everything else.
            handleRegError(errorType, errorCode, errorMsg);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // A text captcha is needed: opens the captcha view for the current country and phone.
            startCaptchaVerifyFragment(mCountry, mPhone);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // Names the step "captcha" so a successful web captcha result resends the code instead
            // of registering.
            doCommandSliderCaptcha("captcha");
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // mIsVoiceVerify holds the mode of the last send, so the toast matches what was
            // requested.
            if (mIsVoiceVerify) {
                ToastManager.getInstance().showToast(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                ToastManager.getInstance().showToast(mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }

            // Keeps vt for a later resend that has no token pair, then starts the countdown and
            // inbox observer.
            mVt = info.vt;
            startSmsCountDownAndFill();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
        }
    };

    /**
     * The captcha view gets the register tag, the source-verify flag, the current voice mode and
     * REGISTERSMS mode, so it can redo this kind of send.
     */
    private void startCaptchaVerifyFragment(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, country, phone);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", mIsVoiceVerify);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());
        mView.showCaptchaView(args);
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    /**
     * The mode is recorded before any guard, so even a call that returns early changes
     * mIsVoiceVerify; the guards then return silently when there is no view, a send is pending, no
     * country is set or the number fails the country's pattern.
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

        if (mCountry == null) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) {
            return;
        }

        // Set before the dialog and request so a second tap during the request returns at the
        // guard above.
        mSendSmsCodePending = true;

        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendSmsCodeTimeOutListener);

        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance()).condition("2")
                    .smsScene("2").listener(mListener).build();
        }

        // Set on each call because the sender object is reused across text and voice sends.
        mDownSmsLoginSendSmsCode.setVoiceEnable(mIsVoiceVerify);

        // Country code followed by the local number, e.g. "+44" and "7700900000" give
        // "+447700900000".
        final String phone = mCountry.getCountryCode() + mPhone;
        // Priority: token pair with app id, else a held vt, else the captcha sc and uc, which stay
        // null unless restored from the arguments.
        if (!(TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mVd) || TextUtils.isEmpty(mAppId))) {
            mDownSmsLoginSendSmsCode.send(phone, mVd, mToken, mAppId, mVt);
        } else if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(phone, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(phone, mCaptchaSC, mCaptchaUC);
        }
    }

    /**
     * Each callback clears the register pending flag and closes the registering dialog first.
     */
    private final IRegisterListener mRegisterListener = new IRegisterListener() {

        @Override
        public void onRegSuccess(UserTokenInfo info) {
            mRegisterPending = false;
            // The user field is replaced with the masked full number before the result reaches the
            // host or the activity.
            info.u = MobileMaskUtil.mask(mCountryCode + mPhone);
            closeLoadingDialog();

            // The saved platform name depends only on whether the country code is "+86".
            if ("+86".equals(mCountryCode)) {
                new LastLoginPlatformSaver(mActivity).saveData("default_360");
            } else {
                new LastLoginPlatformSaver(mActivity).saveData("PhonePwd");
            }
            if (mPhoneLastLoginSaver != null) {
                mPhoneLastLoginSaver.saveData(new SavedMobileModel(mPhone, mCountry));
            }

            // If the host listener returns true, the activity is not notified and the success
            // event is not recorded.
            if (mAccountListener != null && mAccountListener.handleRegisterSuccess(mActivity, info)) {
                return;
            }
            mActivity.handleRegisterSuccess(info);

            QHStatManager.getInstance().onEvent("mobileSms_submitSuccess_jk");
        }

        @Override
        public void onRegError(int errorType, int errorCode, String errorMsg) {
            mRegisterPending = false;
            closeLoadingDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
            // The toast is shown before the host listener is asked; if it handles the error, the
            // failure event is skipped.
            if (mAccountListener != null
                    && mAccountListener.handleRegisterError(errorType, errorCode, errorMsg)) {
                return;
            }
            // The event carries one "error" entry built from the code, type and message.
            HashMap<String, String> values = new HashMap<String, String>();
            values.put(
                    "error",
                    "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg="
                            + errorMsg);
            QHStatManager.getInstance().onEvent("mobileSms_submitFail_jk", values);
        }

        // Only ends the pending state and closes the dialog; no captcha view is opened here.
        @Override
        public void onRegWrongCaptcha(int errorType, int errorCode, String errorMsg) {
            mRegisterPending = false;
            closeLoadingDialog();
        }

        @Override
        public void onRegNeedCaptcha() {
            mRegisterPending = false;
            closeLoadingDialog();
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            mRegisterPending = false;
            closeLoadingDialog();
            // Names the step "register" so a successful web captcha result runs doRegister again.
            doCommandSliderCaptcha("register");
        }
    };

    /**
     * Closes only the registering dialog; the send-code dialog has its own closer.
     */
    private final void closeLoadingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegistingDialog);
    }

    private AccountCustomDialog mSendSmsCodeDialog;

    private AccountCustomDialog mRegistingDialog;

    /**
     * Dismisses on timeout and clears the pending flag so registering can be tried again.
     */
    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mRegisterPending = false;
        }
    };

    /**
     * Restored from the arguments and used only by the last send variant, when neither a token
     * pair nor a vt is held.
     */
    private String mCaptchaUC, mCaptchaSC;
    private boolean mIsVoiceVerify;

    /**
     * Chooses which flow onActivityResult resumes after the web captcha; starts as "captcha",
     * meaning resend the code.
     */
    private String mStepName = "captcha";

    /**
     * Launches the web captcha with the app id and empty url, Q, T and qid extras; request code
     * 10000 is the one onActivityResult checks.
     */
    private void doCommandSliderCaptcha(String pageType) {
        mStepName = pageType;
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");

        mActivity.startActivityForView(this, intent, 10000);
    }

    /**
     * The register call is created lazily and reused across attempts. It sends the full number,
     * the country code followed by the local number, and a slider result when one is held.
     */
    private void doRealRegister() {
        if (mRegister == null) {
            mRegister = new DownSmsRegister(mActivity, ClientAuthKey.getInstance(), mRegisterListener);
        }
        // Password and SMS code are read from the view again at call time; the token variant is
        // chosen only when token, vd and app id are all non-empty.
        if (mRegister != null && !(TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mVd) || TextUtils.isEmpty(mAppId)))
            mRegister.register(mCountryCode + mPhone, mView.getNewPassword(), mView.getSmsCode(), mVd, mToken,
                    mAppId, mHeadType, mUserInfoFields);
        else if (mRegister != null)
            mRegister.register(mCountryCode + mPhone, mView.getNewPassword(), mView.getSmsCode(), mHeadType,
                    mUserInfoFields);
    }

    /**
     * Checks run in order: view present, no register pending, country set, number matches the
     * pattern, SMS code valid under the voice setting, password valid. Any failure returns without
     * starting a request.
     */
    private void doRegister() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mRegisterPending) {
            return;
        }

        if (mCountry == null) {
            return;
        }

        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) {
            return;
        }

        String smscode = mView.getSmsCode();
        if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, smscode, mVoiceConfig)) {
            return;
        }

        String pwd = mView.getNewPassword();

        if (!PasswordCheckUtil.isPasswordValid(mActivity, pwd)) {
            return;
        }

        // The pending flag stays true through the password check and the register call until a
        // callback or the timeout clears it.
        mRegisterPending = true;
        mRegistingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                2, mDialogTimeoutListener);
        // Only a passing password check leads to doRealRegister; a failure ends the flow with a
        // toast.
        CheckPwd checkpwd = new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                doRealRegister();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg) {
                mRegisterPending = false;
                closeLoadingDialog();

                ToastManager.getInstance().showToast(mActivity,
                        ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
            }
        });

        // The check uses the local number without the country code, unlike the register call.
        checkpwd.check(mPhone, mView.getNewPassword());
    }

    /**
     * The bundle passed here is read as the screen's arguments and is used outside the try block,
     * so it must not be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mJumpBundle = savedInstanceState;

        // A missing or wrongly typed listener entry leaves mAccountListener null.
        try {
            mAccountListener = (IAccountListener) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }

        // 头像类型
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        // 用户信息字段
        mUserInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);

        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);

        mPhone = savedInstanceState.getString("key.sms.mobile", "");

        // Country priority: an explicit parcelable, else the last-login country code with a
        // generic pattern, else the default country.
        if (savedInstanceState.getParcelable("key.sms.country") != null) {
            mCountry = savedInstanceState.getParcelable("key.sms.country");
            mCountryCode = mCountry.getCountryCode();
        } else if (!(TextUtils.isEmpty(mlastLoginCountrySaver.getData()))) {
            // The pattern allows leading spaces and 5 to 15 digits, so "  5550100" matches and
            // "1234" does not.
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mCountryCode = mCountry.getCountryCode();
        } else {
            mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            mCountryCode = mCountry.getCountryCode();
        }

        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        TextUtils.isEmpty(mlastLoginCountrySaver.getData());

        // Restores captcha values and vt, then starts the countdown and inbox observer on every
        // creation, even if no code was sent from this screen.
        mCaptchaUC = savedInstanceState.getString("key.sms.captcha_uc");
        mCaptchaSC = savedInstanceState.getString("key.sms.captcha_sc");
        mVt = savedInstanceState.getString("key.sms.vt");
        startSmsCountDownAndFill();
    }

    @Override
    public void onDestroy() {
        // Closes all three dialogs, unregisters the inbox observer and clears the shared countdown
        // timer.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mRegistingDialog);
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both button callbacks are installed again on each resume.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                if (mVoiceConfig) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("mobileSms_sendCode_button");
            }
        });
        mView.setRegisterAction(new UserActionCallback() {
            @Override
            public void call() {
                doRegister();
                QHStatManager.getInstance().onEvent("mobileSms_submit_button");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_REGISTER) {
            startSmsCountDownAndFill();
        }
        // Token and vd are taken only on RESULT_OK, and the step named in mStepName is resumed,
        // with the text-or-voice choice shown first when voice is enabled.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mToken = data.getStringExtra("token");
            mVd = data.getStringExtra("vd");
            if ("register".equals(mStepName)) {
                doRegister();
            } else if (mVoiceConfig) {
                showTextVoiceChoose();
            } else {
                doCommandSendSmsCode(false);
            }
        }
    }

    /**
     * Replaces any earlier inbox observer; a code it finds fills the view only while a view is
     * attached.
     */
    private void startSmsCountDownAndFill() {
        SmsObserverUtil.unRegisterSmsContent(mActivity, mInboxContentObserver);
        mInboxContentObserver = SmsObserverUtil.getSmsContent(mActivity, new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String code) {
                if (mView != null) {
                    mView.fillSmsCodeET(code);
                }
            }
        });
        mView.showSendSmsCountDown120s();
    }

    /**
     * Button 0 sends a voice code and button 1 only dismisses; other values are ignored.
     */
    private void showVoiceConfirm() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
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
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
    }

    /**
     * Button 0 sends a text code and button 1 moves on to the voice confirmation dialog.
     */
    private void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(mActivity,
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
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    private Dialog mRegErrorDialog;

    /**
     * Called for send-code failures; code 1106 gets a dialog offering SMS login, all others a
     * toast.
     */
    private final void handleRegError(int errorType, int errorCode, String errorMsg) {
        // 1106: the mobile number is already registered
        if (errorCode == 1106) {
            final String fullPhone = mCountryCode + mPhone;
            CharSequence promptSequence = getRegisterExistErrorMessage(fullPhone);
            mRegErrorDialog = ErrorDialogManager.getInstance().showEmphaticContentErrorDialog(mActivity,
                    new ErrorDialogManager.ErrorDialogOnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int in) {
                            // Cancel and close only dismiss; OK opens the phone login view with
                            // auto-login data for this number merged into mJumpBundle.
                            if (in == R.id.qihoo_accounts_dialog_cancel || in == R.id.qihoo_accounts_dialog_close) {
                                dialog.dismiss();
                            } else if (in == R.id.qihoo_accounts_dialog_ok) {
                                CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);
                                // Falls back to the default country so the auto-login bundle
                                // always gets one.
                                if (mCountry == null)
                                    mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
                                Bundle b = SmsPhoneLoginPresenter.generateAutoLoginBundle(mPhone, mCountry);
                                mJumpBundle.putAll(b);
                                showView("qihoo_account_sms_phone_login_view", mJumpBundle, true);
                            }
                        }
                    }, 2, errorType, 201013, promptSequence);
        } else {
            // The listener's return value is ignored here, so the toast is shown either way.
            if (mAccountListener != null) {
                mAccountListener.handleRegisterError(errorType, errorCode, errorMsg);
            }

            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }
    }

    /**
     * Builds the message from the first string, the full number coloured with the view's account
     * colour across its whole length, then the two closing strings.
     */
    private CharSequence getRegisterExistErrorMessage(String phone) {
        SpannableString content = new SpannableString(phone);
        ForegroundColorSpan span = new ForegroundColorSpan(mView.getRegisterAccountColor());
        content.setSpan(span, 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_mobile_message_default_first));
        builder.append(content);
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        builder.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));
        return builder;
    }
}
