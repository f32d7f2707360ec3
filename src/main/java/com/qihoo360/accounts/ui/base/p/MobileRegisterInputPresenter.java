/*
 * Drives phone-number registration: it checks the number and country typed into the view, asks the
 * server for an SMS code through SendSmsCode, and sends the result on to the verify screen, a
 * captcha screen, a slider-captcha activity or an error dialog. Taps reach doCommandSendSmsCode
 * through callbacks installed in onResume, and the asynchronous answer arrives on mListener, whose
 * every callback first clears the pending flag and closes the loading dialog. Shared state
 * includes the pending flag, the last mobile and its vt, the chosen country and its pattern, and
 * the token/vd pair from the slider captcha. onCreate stores the jump bundle that later navigation
 * reads and changes.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

public class MobileRegisterInputPresenter extends AbsBasePresenter<IMobileRegisterInputView> {
    private static final String TAG = "MobileRegister";
    /**
     * Set just before a request goes out and cleared by every listener callback and by the
     * loading-dialog timeout, so taps made while a request is outstanding are ignored.
     */
    private boolean mSendSmsCodePending = false;
    /**
     * vt from the last successful send; passed back on later sends of the same mobile and reset to
     * null when the mobile changes.
     */
    private String mVt = null;

    public static final String mAppId = "YOUR_APP_ID";

    private String mCountryCode;
    private Country mCountry;
    private Bundle mJumpBundle;

    private AccountCustomDialog mSendSmsCodeDialog;
    private Dialog mRegErrorDialog;
    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Country code plus number of the previous send; starting empty means the first send always
     * records the mobile and clears mVt.
     */
    private String mOldMobile = "";
    /**
     * Built lazily on the first send and reused after that, so the listener and options are fixed
     * at first use.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    /**
     * Token and vd come only from the slider-captcha result; once set they are never cleared, so
     * every later send takes the captcha overload.
     */
    private String mToken;
    private String mVd;
    private String mPhone;

    /**
     * Default number rule: optional whitespace then 5 to 15 digits, so "13800000000" (11 digits)
     * matches and "1234" does not; a country picked or restored replaces it.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";
    private boolean mSupportOversea;
    private boolean mIsNeedEmailRegister = true;

    /**
     * Carries whether the SMS register screen was opened from email registration, stored under the
     * boolean key below.
     */
    public static Bundle generateArgs(boolean isEmailRegisterSMS) {
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_register_sms_from_email", isEmailRegisterSMS);
        return args;
    }

    /**
     * Runs when the loading dialog shown by doCommandSendSmsCode times out, so the user can tap
     * again even if no server callback ever arrives.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dlg) {
            mSendSmsCodePending = false;
            dlg.dismiss();
        }
    };

    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errType, int errCode, String errMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // Error code 1106 opens the account-exists dialog; any other code becomes a toast, and
            // the failure details are then reported as a stats event.
            handleRegError(errType, errCode, errMsg);

            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("error", "onSmsCodeError : errorcode=" + errCode + ",errorType=" + errType + ",errorMsg="
                    + errMsg);
            QHStatManager.getInstance().onEvent(
                    "mobileRegister_getSmsFail_jk", params);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The number is read from the view again here, so an edit made while the request was
            // running is what the captcha screen gets.
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The slider result returns through onActivityResult with request code 10000, which
            // stores token and vd and resends.
            doCommandSliderCaptcha();

        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_toast_sms_send_success));
            // Keeping vt lets a resend for the same mobile pass it back to the server.
            mVt = info.vt;
            startVerifyFragment(mCountry, mView.getPhoneNumber());

            QHStatManager.getInstance().onEvent("mobileRegister_getSmsSuccess_jk");
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The captcha screen is reopened first and the toast then tells the user the code
            // entered was wrong.
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity,
                            R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * 启动发送短信获取验证码界面
     */
    private void startVerifyFragment(Country country, String phone) {
        // mCountry may still be null here when the user neither picked a country nor had one
        // saved.
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, country, phone);
        mView.showVerifyView(args);
    }

    private final void startCaptchaFragment(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.generateArgs(
                SmsVerifyTag.REGISTER, country, phone);
        // 默认不需要语音
        args.putBoolean("key.need.voice", false);
        // Marks the captcha screen as part of SMS registration so it knows which flow to continue.
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());
        mView.showCaptchaView(args);

    }

    private final void doCommandSliderCaptcha(){
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        // Request code 10000 must match the branch in onActivityResult that resumes the send.
        mActivity.startActivityForView(this, intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK; code 17 is the one used by the country selector
        // opened in onResume, and the picked country replaces both mCountry and the number
        // pattern.
        if (requestCode == 17 && resultCode == -1) {
            Country country = (Country) data.getParcelableExtra("data");
            mCountry = country;
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            mCountryPattern = country.getPattern();
        }
        if (requestCode == 15 && resultCode == -1) {
            // Error type and code default to 0 when the extras are absent.
            showErrorDialog(data.getIntExtra("errorType", 0), data.getIntExtra("errorCode", 0));
        }
        if (requestCode == 10000 && resultCode == -1) {
            // Storing both values before resending makes doCommandSendSmsCode choose the
            // captcha-token overload.
            mToken = data.getStringExtra("token");
            mVd = data.getStringExtra("vd");
            doCommandSendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept by reference: showErrorDialog writes the account into it and it is handed on to the
        // email-register and login screens.
        mJumpBundle = bundle;
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        mSupportOversea = bundle.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);

        // When a last-login country string is saved, a Country is built from it with the default
        // digit pattern, shown in the view, and its pattern adopted.
        if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
            mCountryPattern = mCountry.getPattern();
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs and the SMS countdown timer are cleared before the base class tears down, so
        // none outlive the screen.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are installed again on every resume, replacing any set before.
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // Request code 17 ties this screen's result to the country branch in
                // onActivityResult.
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent(
                        "mobileRegister_zone_button");
            }
        });
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {//点击获取验证码
                doCommandSendSmsCode();
                QHStatManager.getInstance().onEvent("mobileRegister_getSms_button");
            }
        });
        mView.showEmailRegisterLink(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_email_register_input", mJumpBundle);
            }
        });
    }

    private void doCommandSendSmsCode() {
        // The keyboard is hidden before any check, so it closes even when the send is rejected.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendSmsCodePending) {
            return;
        }
        if (!mView.isProtocolChecked()) {
            ToastManager.getInstance().showToast(
                    mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity,
                            10002,
                            201010, ""));
            return;
        }
        String phoneNumber = mView.getPhoneNumber();
        // A number that fails validation returns before the pending flag or dialog is set, so the
        // user can correct it and tap again.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(),
                mCountryPattern)) {
            return;
        }
        // Set before the dialog and request so a second tap, or a slider result arriving
        // meanwhile, cannot start a parallel send.
        mSendSmsCodePending = true;

        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5, mSendSmsCodeTimeOutListener);

        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition("2")
                    .smsScene("2").listener(mListener).build();
        }
        // The mobile is country code plus number, e.g. "86" + "13800000000" gives "8613800000000";
        // any change from the last one drops the stale vt.
        String mobile = mView.getCountryCode() + phoneNumber;
        if (!mobile.equals(mOldMobile)) {
            mOldMobile = mobile;
            mVt = null;
        }
        // With token and vd present the captcha overload is used; otherwise the vt overload when a
        // vt exists, else the bare send.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVd) && !TextUtils.isEmpty(mAppId)) {
            mDownSmsLoginSendSmsCode.send(mobile, mVd, mToken, mAppId, mVt);
        } else {
            if (mVt != null)
                mDownSmsLoginSendSmsCode.send(mobile, mVt);
            else
                mDownSmsLoginSendSmsCode.send(mobile);
        }

    }

    private void closeSendSmsCodeDialog() {
        // Closes through the activity-aware helper because this runs from a network callback
        // rather than a lifecycle method.
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    private final void handleRegError(int errorType, int errorCode,String msg) {
        // Only this code gets the dialog that offers to log in instead; other codes show a toast
        // built from type, code and the server message.
        if (errorCode == 1106) {
            // 手机号注册错误码
            showErrorDialog(errorType, errorCode);
        } else {
            if (ErrorMessageManager.isNetErrorCode(errorCode)) {
                ToastManager.getInstance().showToast(
                        mActivity,
                        ErrorMessageManager.getErrorMessage(
                                mActivity, errorType, errorCode,msg));
            } else {
                ToastManager.getInstance().showToast(
                        mActivity,
                        ErrorMessageManager.getErrorMessage(
                                mActivity, errorType, errorCode,msg));
            }

        }
    }

    private void showErrorDialog(final int errorType,final int errorCode) {
        // The message uses the number currently in the view, which may differ from the one that
        // was sent.
        CharSequence errorMessage = getRegisterExistErrorMessage(mView.getCountryCode() + mView.getPhoneNumber());
        mRegErrorDialog = ErrorDialogManager.getInstance()
                .showEmphaticContentErrorDialog(
                        mActivity,
                        new ErrorDialogManager.ErrorDialogOnClickListener() {

                            @Override
                            public void onClick(Dialog dialog, int id) {
                                // Cancel and close just dismiss; OK closes the dialog and moves to
                                // a login screen for the same number.
                                if (id == R.id.qihoo_accounts_dialog_cancel || id == R.id.qihoo_accounts_dialog_close) {
                                    dialog.dismiss();
                                } else if (id == R.id.qihoo_accounts_dialog_ok) {
                                    CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);
                                    // 跳转到登陆

                                    if (mCountry == null){
                                        // A default country is filled in so the phone-password
                                        // login bundle below never gets null.
                                        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
                                    }
                                    // Writing the number into the shared jump bundle lets
                                    // whichever login screen opens prefill the account.
                                    mJumpBundle.putString("_quc_subpage_auto_login_account", mView.getPhoneNumber());
                                    boolean mHidePhonePwdLogin = mJumpBundle.getBoolean(
                                            "qihoo_is_hide_phone_pwd_login", false);
                                    boolean mHideSmsLogin = mJumpBundle.getBoolean(
                                            "qihoo_is_hide_sms_login", false);
                                    // If SMS login and phone-password login are both hidden, the
                                    // general login view opens; if only SMS login is hidden,
                                    // phone-password login opens; otherwise the view decides. In
                                    // the first two, putAll lets jump-bundle keys override the
                                    // generated ones.
                                    if (mHideSmsLogin) {
                                        if (mHidePhonePwdLogin) {
                                            Bundle bundle = QihooAccountLoginPresenter.generateAutoLoginBundle(
                                                    mView.getPhoneNumber(), "");
                                            bundle.putAll(mJumpBundle);
                                            showView("qihoo_account_login_view",
                                                    bundle, true);
                                        } else {
                                            Bundle bundle = PhonePasswordLoginPresenter.generateAutoLoginBundle(mCountry,
                                                    mView.getPhoneNumber(), "");
                                            bundle.putAll(mJumpBundle);
                                            showView("qihoo_account_phone_pwd_login_view",
                                                    bundle, true);
                                        }
                                    } else {
                                        mView.jumpToLoginPage(mJumpBundle);
                                    }
                                }
                            }
                        },
                        2,
                        errorType,
                        201013,
                        errorMessage);
    }

    private CharSequence getRegisterExistErrorMessage(String registerAccount) {
        // The whole account string gets the view's highlight colour so it stands out inside the
        // message.
        SpannableString span = new SpannableString(registerAccount);
        span.setSpan(new ForegroundColorSpan(mView.getRegisterAccountColor()), 0,
                registerAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The message reads: first text, coloured account, closing text, then the prompt text,
        // appended in that order.
        sb.append(ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_mobile_message_default_first));
        sb.append(span);
        String temp = ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_default_last);
        sb.append(temp);
        String tempStart = ResourceReadUtils.getString(mActivity,
                R.string.qihoo_accounts_dialog_error_reg_message_prompt_last);
        sb.append(tempStart);
        return sb;
    }
}
