/*
 * Runs the phone-number step of password recovery: it checks the entered number, asks the server
 * whether the account exists, then requests an SMS code and, depending on the outcome, opens a
 * captcha view, a slider captcha, a server-supplied web page or the code-entry view. The send
 * action set up in onResume starts the chain doCommandSendSmsCode → checkPhoneNumber →
 * sendSmsCode, and results come back through mListener. The mSendSmsCodePending flag blocks a
 * second send while one is running. The slider-captcha result returns through onActivityResult,
 * which stores the token and starts the chain again. onCreate must run first, because it fills
 * mArgsBundle, the country state and the Q/T/qid values.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.v.IFindPwdInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FindPwdInputPresenter extends AbsBasePresenter<IFindPwdInputView> {

    /**
     * Built on the first sendSmsCode call and reused for every later send.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;

    /**
     * Set just before the account check starts. Each mListener callback, each checkAccount error
     * and the loading-dialog timeout clear it again. The checkAccount success path does not clear
     * it; it hands over to sendSmsCode instead.
     */
    private boolean mSendSmsCodePending = false;

    public static final String KEY_DEFAULT_PHONE_NUMBER = "default_phone_number";

    private Bundle mArgsBundle;

    private AccountCustomDialog mSendSmsCodeDialog;

    /**
     * mToken and mVerifyData come back from the slider captcha. They are never cleared, so every
     * later send also uses the captcha branch of sendSmsCode.
     */
    private String mToken;
    private String mQuery;
    private String mQid;
    private String mTicket;
    private String mVerifyData;
    private final static String TAG = "FindPwdPresenter";
    public static final String mAppId = "YOUR_APP_ID";

    /**
     * Verify token from the last successful send. It belongs to the number in mOldMobile and is
     * reset to null when a different number is sent.
     */
    private String mVerifyToken = null;
    private String mOldMobile = "";

    private Country mCountry;
    private boolean mSupportOversea;
    /**
     * Default pattern: optional leading whitespace, then 5 to 15 digits. A country chosen or
     * restored in this class replaces it, and doCommandSendSmsCode checks the number against it.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";

    private final int REQUEST_FIND_PWD = 241;

    private String mCountryCode;
    private String mPhone;

    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Response type built by the checkAccount parser, so that the error path can read the
     * errdetail object.
     */
    public class CheckAccountResponseInfo extends RpcResponseInfo {
        public ErrorDetail mErrorDetail;

        CheckAccountResponseInfo() {

        }

        @Override
        public void from(JSONObject json) {
            super.from(json);
            mErrorDetail = new ErrorDetail();
            // optJSONObject gives null when "errdetail" is absent. ErrorDetail.from then skips
            // parsing, and title and jumpTo stay null.
            mErrorDetail.from(json.optJSONObject("errdetail"));
        }
    }

    public class ErrorDetail {
        private String title;
        private String jumpTo;

        public void from(JSONObject json) {
            if (json != null) {
                jumpTo = json.optString("jump_to");
                title = json.optString("title");
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 17 is the request code that the country action in onResume passes to showView.
        if (requestCode == 17) {
            // A returned country is ignored unless overseas numbers are enabled. When it is used,
            // its pattern becomes the one future numbers are checked against.
            if (resultCode == Activity.RESULT_OK && mSupportOversea) {
                final Country country = data.getParcelableExtra("data");
                mCountry = country;
                mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                mCountryPattern = country.getPattern();
            }
        }
        // 10000 matches the request launched by doCommandSliderCaptcha. The send is then restarted
        // from validation, and sendSmsCode takes the branch that carries token and vd.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mToken = data.getStringExtra("token");
            mVerifyData = data.getStringExtra("vd");
            doCommandSendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mArgsBundle = bundle;
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);

        // The bundle must be non-null. This line and the Q/T/qid reads below dereference it
        // directly.
        mSupportOversea = bundle.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);
        // If a last-used country was saved, it is rebuilt with the default digit pattern and shown
        // in the view.
        if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
            mCountryPattern = mCountry.getPattern();
        }

        // These three values are only forwarded to the captcha web page.
        mQid = bundle.getString("qihoo_account_qid");
        mQuery = bundle.getString("qihoo_account_q");
        mTicket = bundle.getString("qihoo_account_t");

    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog and clears the SMS countdown timer before the base cleanup.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callbacks are installed again on every resume, replacing any set earlier.
        mView.setSendSmsListener(new UserActionCallback() {

            @Override
            public void call() {
                doCommandSendSmsCode();
                QHStatManager.getInstance().onEvent("mobileRePwd_getSms_button");
            }
        });

        mView.setCountryAction(new UserActionCallback() {

            @Override
            public void call() {
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileRePwd_zone_button");
            }
        });

        mView.setOtherWaysAction(new UserActionCallback() {

            @Override
            public void call() {
                toOtherWaysPage();
                QHStatManager.getInstance().onEvent("mobileRePwd_emailReset_button");
            }
        });

    }

    private void toOtherWaysPage() {
        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
    }


    private void doCommandSendSmsCode() {
        // The keyboard is hidden even when a send is already pending.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendSmsCodePending) {
            return;
        }
        String phoneNumber = mView.getPhoneNumber();

        // An invalid number returns before the pending flag or the dialog is touched, so the user
        // can correct it and tap again.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(), mCountryPattern)) {
            return;
        }

        mSendSmsCodePending = true;
        // The timeout listener clears the pending flag, so a request that never answers cannot
        // lock the button.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendSmsCodeTimeOutListener);
        // Country code and number are joined as plain strings. For example, "+86" and
        // "13812345678" give "+8613812345678", and this combined string is what is checked and
        // then sent.
        checkPhoneNumber(mView.getCountryCode() + phoneNumber);

    }

    private final void checkPhoneNumber(final String number) {
        QucRpc findPwdRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcError(final int errorType, final int errorCode, final String errorMsg,
                                   final RpcResponseInfo responseInfo) {
                mSendSmsCodePending = false;
                closeSendSmsCodeDialog();
                // The server supplies a web page to show for this account
                if (errorCode == 1040503) {
                    CheckAccountResponseInfo info = (CheckAccountResponseInfo) responseInfo;
                    mArgsBundle.putString("title", info.mErrorDetail.title);
                    mArgsBundle.putString("url", info.mErrorDetail.jumpTo);
                    showView("qihoo_account_web_view", mArgsBundle);
                } else {
                    handleSendSmsCodeError(errorType, errorCode, errorMsg);
                }
            }

            @Override
            public void onRpcSuccess(final RpcResponseInfo responseInfo) {
                sendSmsCode(number);
            }
        });

        HashMap<String, String> args = new HashMap<String, String>() {
            {
                // Surrounding whitespace, which the validation pattern allows, is removed before
                // the check.
                put("account", number.trim());
            }
        };

        // The custom parser makes every response a CheckAccountResponseInfo, so errdetail is
        // available in onRpcError.
        findPwdRpc.request("UserIntf.checkAccount", args, null, null,
                new QucRpc.RpcParserListener() {

                    @Override
                    public RpcResponseInfo parser(String response) {
                        RpcResponseInfo res = new CheckAccountResponseInfo();
                        res.from(response);
                        return res;
                    }
                });
    }

    private final void sendSmsCode(final String number) {
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene("1").condition("1").listener(mListener).build();
        }
        // Example: the first send for a number has no verify token and uses send(number). A
        // success stores vt, and resending the same number uses send(number, vt). Typing a new
        // number drops vt.
        if (!number.equals(mOldMobile)) {
            mVerifyToken = null;
            mOldMobile = number;
        }
        // After a slider captcha, the five-argument form passes the captcha data together with any
        // current verify token.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mVerifyData) && !TextUtils.isEmpty(mAppId)) {
            mDownSmsLoginSendSmsCode.send(number, mVerifyData, mToken, mAppId, mVerifyToken);
        } else if (mVerifyToken != null) {
            mDownSmsLoginSendSmsCode.send(number, mVerifyToken);
        } else {
            mDownSmsLoginSendSmsCode.send(number);
        }
    }

    private final void doCommandSliderCaptcha() {
        // The result comes back in onActivityResult under request code 10000.
        Intent intent = new Intent(mActivity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("url", "");
        intent.putExtra("Q", mQuery);
        intent.putExtra("T", mTicket);
        intent.putExtra("qid", mQid);
        mActivity.startActivityForView(this, intent, 10000);
    }

    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(final Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every callback first clears the pending flag and closes the loading dialog, so a failure
     * leaves the screen ready for another try.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The captcha view gets the selected country and the phone field's current text, not
            // the combined number that was sent.
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeSuccess(final DownSmsResultInfo info) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The stored token is reused when the same number is sent again.
            mVerifyToken = info.vt;
            startVerifyFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(final int errorType, final int errorCode, final String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            doCommandSliderCaptcha();
        }
    };

    private final void handleSendSmsCodeError(final int errorType, final int errorCode,
                                        final String errorMsg) {
        String newErrorMsg = errorMsg;
        // For these two codes the server message is replaced with the find-password phone prompt,
        // and it still passes through ErrorMessageManager.
        if (errorCode == 1660 || errorCode == 1105) {
            newErrorMsg = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_valid_phone);
        }
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, newErrorMsg));
    }


    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    private void startCaptchaFragment(Country country, String phone) {
        // The captcha view is opened in find-password SMS mode with the voice option turned off.
        Bundle bundle = CaptchaVerifyPresenter
                .generateArgs(SmsVerifyTag.FINDPWD, country, phone);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        mView.showCaptchaView(bundle);
    }

    private void startVerifyFragment(Country country, String phone) {
        // Opens the code-entry view with the same find-password arguments but no extra mode flags.
        Bundle bundle = CaptchaVerifyPresenter
                .generateArgs(SmsVerifyTag.FINDPWD, country, phone);
        mView.showVerifyView(bundle);
    }
}
