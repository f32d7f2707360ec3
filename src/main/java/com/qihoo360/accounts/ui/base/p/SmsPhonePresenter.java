/*
 * Drives the phone-number step of SMS login. It fills the view from saved last-login data or
 * auto-login arguments, validates the number, checks it with the server, then requests an SMS
 * code. checkPhoneNumber validates and shows a loading dialog, checkPhoneListener then calls
 * doCommandSendSmsCode, and mListener routes the send result to the SMS verify view, the image
 * captcha view, or a slider captcha activity. The slider captcha answers through onActivityResult
 * with a token and verify data, which are kept for the next send. mSendSmsCodePending blocks
 * repeated taps from the start of a check until a callback or the dialog timeout clears it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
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
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.tools.saver.PhoneLastLoginSaver;
import com.qihoo360.accounts.ui.base.tools.saver.SavedMobileModel;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class SmsPhonePresenter extends AbsBasePresenter<ISmsPhoneView>
{
    private static final String TAG = "SmsPhonePresenter";
    
    /**
     * True from a passed validation in checkPhoneNumber until closeSendSmsCodeDialog or the dialog
     * timeout resets it; while true, further send taps are ignored.
     */
    private boolean mSendSmsCodePending = false;
    
    private AccountCustomDialog mSendSmsCodeDialog;
    
    private IAccountListener mAccountListener;
    
    private Country mCountry;
    
    /**
     * Default check for the local number: optional whitespace followed by 5 to 15 digits. It is
     * replaced by the pattern of the selected, saved or auto-login country.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";
    
    /**
     * Created on the first check and reused for later checks.
     */
    private CheckPhone mSmsLoginCheckPhone;
    
    /**
     * Built on the first send and reused, so its listener and fixed options are set only once.
     */
    private SendSmsCode mDownSmsLoginSendSmsCode;
    
    private String verifyData; // returned by the slider captcha
    
    private String mToken; // returned by the slider captcha
    
    private String mQid;
    
    private String captchaQ;
    
    private String captchaT;
    
    /**
     * Verify token from the last successful send. doCommandSendSmsCode clears it whenever the full
     * mobile string changes, so a token is only sent again for the same number.
     */
    private String verifyToken = null;
    
    private String mPhone;
    
    /**
     * Results of a send. Every callback first closes the loading dialog, which also clears the
     * pending flag, before choosing the next screen or reporting the error.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener()
    {
        @Override
        public void onSmsCodeError(final int fromType, int errNo, String errMsg)
        {
            closeSendSmsCodeDialog();
            if (mAccountListener != null)
            {
                mAccountListener.handleLoginError(fromType, errNo, errMsg);
            }
            ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, fromType, errNo, errMsg));
        }
        
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result)
        {
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // Kept so that a later send for the same number can pass it back along with slider
            // captcha data.
            verifyToken = result.vt;
            startSmsVerifyFragment(mCountry, mView.getPhoneNumber(), verifyToken);
        }
        
        @Override
        public void onSmsCodeNeedCaptcha()
        {
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());
        }
        
        @Override
        public void onSmsCodeWrongCaptcha()
        {
            closeSendSmsCodeDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());
        }
        
        @Override
        public void onSmsCodeNeedSlideCaptcha()
        {
            closeSendSmsCodeDialog();
            // Opens the captcha activity; its result comes back to onActivityResult and triggers
            // another send.
            doCommandSliderCaptcha();
        }
    };
    
    /**
     * Results of the server phone check. An unknown result is handled like success, so the SMS
     * code is still requested.
     */
    private final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener()
    {
        
        @Override
        public void onError(int logType, int errNo, String errMsg)
        {
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, logType, errNo, errMsg));
            if (mAccountListener != null)
            {
                mAccountListener.handleLoginError(logType, errNo, errMsg);
            }
            
        }
        
        @Override
        public void onResultUnKnow()
        {
            onSuccess();
        }
        
        @Override
        public void onSuccess()
        {
            doCommandSendSmsCode();
        }
    };
    
    private LastLoginCountrySaver mlastLoginCountrySaver;
    
    private PhoneLastLoginSaver mPhoneLastLoginSaver;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code that onResume passes to showView for the country picker.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK)
        {
            mCountry = (Country) data.getParcelableExtra("data");
            // The picked country is stored in every case, but the view, pattern and code only
            // change when oversea numbers are supported.
            if (mSupportOversea)
            {
                mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
                mCountryPattern = mCountry.getPattern();
                mCountryCode = mCountry.getCountryCode();
            }
        }
        // 10000 is the request code used in doCommandSliderCaptcha. Storing the token and "vd"
        // makes the next send take the branch that carries captcha data.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK)
        {
            mToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            doCommandSendSmsCode();
        }
    }
    
    /**
     * Only clears the pending flag and dismisses the dialog, so the user can tap send again.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener =
        new AccountCustomDialog.ITimeoutListener()
        {
            @Override
            public void onTimeout(Dialog dialog)
            {
                mSendSmsCodePending = false;
                dialog.dismiss();
            }
        };
    
    @Override
    public void onCreate(Bundle argument)
    {
        super.onCreate(argument);
        QHStatManager.getInstance().onPageStart("login_sms_page");
        try
        {
            // A missing key or a failed cast leaves the listener null, and each use of it checks
            // for null first.
            mAccountListener = (IAccountListener) argument.getSerializable("qihoo_account_callback_listener");
        }
        catch (Exception e)
        {
            mAccountListener = null;
        }
        
        mSupportOversea = argument.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);
        
        mPhoneLastLoginSaver = new PhoneLastLoginSaver(mActivity);
        SavedMobileModel oldMobile = (SavedMobileModel) mPhoneLastLoginSaver.getData();
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        
        boolean showLastAccount = argument.getBoolean("show_last_account");
        LastLoginPlatformSaver lastLoginPlatformSaver = new LastLoginPlatformSaver(mActivity);
        String lastLoginPlatform = lastLoginPlatformSaver.getData();
        // The full saved phone is restored only when the caller asks for the last account and the
        // last login went through SMS. Otherwise only a saved country string is used.
        if (showLastAccount && "SMS".equals(lastLoginPlatform) && oldMobile != null)
        {
            mCountry = oldMobile.getCountry();
            mCountryPattern = mCountry.getPattern();
            mCountryCode = mCountry.getCountryCode();
            String phoneNumber = oldMobile.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber))
            {
                mView.setLastLoginPhoneNumber(mCountry.getCountryCode(), mCountry.getCountryName(), phoneNumber);
            }
        }
        else if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData()))
        {
            // Builds a Country from the saved string with the default digit pattern; the view gets
            // an empty phone number.
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mCountryPattern = mCountry.getPattern();
            mCountryCode = mCountry.getCountryCode();
            mView.setLastLoginPhoneNumber(mCountry.getCountryCode(), mCountry.getCountryName(), "");
        }
        
        // Auto-login arguments are applied after the saved values, so they take precedence over
        // them.
        try
        {
            String autoLoginAccount = argument.getString("_quc_subpage_auto_login_account");
            Country autoCountry = argument.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = argument.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoLoginAccount))
            {
                mView.setPhoneNumber(autoLoginAccount);
            }
            if (autoCountry != null)
            {
                mCountry = autoCountry;
                mCountryPattern = autoCountry.getPattern();
                mCountryCode = autoCountry.getCountryCode();
                mView.updateSelectedCountryInfo(autoCountry.getCountryCode(), autoCountry.getCountryName());
            }
            if (autoLogin && !TextUtils.isEmpty(autoLoginAccount))
            {
                // Defers the send until the message queue is idle, after setup has finished.
                // Returning false removes the handler, so it runs once. This path calls
                // doCommandSendSmsCode directly, without the validation, phone check, loading
                // dialog or pending flag.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
                {
                    @Override
                    public boolean queueIdle()
                    {
                        doCommandSendSmsCode();
                        return false;
                    }
                });
            }
            
        }
        catch (Exception e)
        {
            // invalid auto-login arguments are ignored
        }
        // These three values are only forwarded as extras to the slider captcha activity.
        mQid = argument.getString("qihoo_account_qid");
        captchaQ = argument.getString("qihoo_account_q");
        captchaT = argument.getString("qihoo_account_t");
        
    }
    
    public static final String mAppId = "YOUR_APP_ID";
    
    private boolean mSupportOversea;
    
    private String mOldMobile = "";
    
    private String mCountryCode;
    
    @Override
    public void onDestroy()
    {
        // The dialog is closed before the base class is torn down.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_sms_page");
    }
    
    @Override
    public void onResume()
    {
        // Both view actions are set again on every resume.
        mView.setCountryAction(new UserActionCallback()
        {
            @Override
            public void call()
            {
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("smsLogin_region_button");
            }
        });
        mView.setSendSmsListener(new UserActionCallback()
        {
            @Override
            public void call()
            {
                checkPhoneNumber();
            }
        });
    }
    
    private void checkPhoneNumber()
    {
        // The keyboard is hidden even when the method returns early.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null)
        {
            return;
        }
        if (mSendSmsCodePending)
        {
            return;
        }
        
        String phoneNumber = mView.getPhoneNumber();
        String countryCode = mView.getCountryCode();
        // An invalid number returns before the flag is set, so the user can correct it and retry.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, countryCode, mCountryPattern))
        {
            return;
        }
        // The flag is set before the dialog and the request, so a second tap during the check does
        // nothing.
        mSendSmsCodePending = true;
        mSendSmsCodeDialog =
            LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
        
        if (mSmsLoginCheckPhone == null)
        {
            mSmsLoginCheckPhone = new CheckPhone(mActivity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        // The answer arrives in checkPhoneListener, whose success path sends the code.
        mSmsLoginCheckPhone.check(countryCode, phoneNumber);
    }
    
    private void closeSendSmsCodeDialog()
    {
        // Every listener path goes through here, so the pending flag and the dialog are always
        // reset together.
        mSendSmsCodePending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }
    
    private void doCommandSendSmsCode()
    {
        if (mDownSmsLoginSendSmsCode == null)
        {
            mDownSmsLoginSendSmsCode =
                new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .condition("0")
                    .smsScene("0").listener(mListener).build();
        }
        String countryCode = mView.getCountryCode();
        String phone = mView.getPhoneNumber();
        // The request uses the code and the number joined with no separator. For example, a code
        // of "86" and a number of "12345" give "8612345".
        String mobile = countryCode + phone;
        
        // Another number makes the stored verify token stale, so it is dropped. mOldMobile starts
        // empty, so the first send always stores the number.
        if (!mobile.equals(mOldMobile))
        {
            mOldMobile = mobile;
            verifyToken = null;
        }
        
        // The slider token and verify data are not cleared here after use, so every later send
        // keeps this branch once they are set.
        if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty(mAppId))
        {
            mDownSmsLoginSendSmsCode.send(mobile, verifyData, mToken, mAppId, verifyToken);
        }
        else
        {
            mDownSmsLoginSendSmsCode.send(mobile);
        }
        
    }
    
    private final void doCommandSliderCaptcha()
    {
        Intent i = new Intent(mActivity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", mAppId);
        i.putExtra("url", "");
        i.putExtra("Q", captchaQ);
        i.putExtra("T", captchaT);
        i.putExtra("qid", mQid);
        // 10000 ties the result to the branch in onActivityResult that stores the token and
        // resends.
        mActivity.startActivityForView(this, i, 10000);
    }
    
    private void startCaptchaVerifyFragment(Country country, String phone)
    {
        // Image captcha screen for login, with the voice option turned off.
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.LOGIN, country, phone);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        mView.showCaptchaView(args);
    }
    
    private void startSmsVerifyFragment(Country country, String phone, String token)
    {
        // Passes on the verify token from the successful send to the SMS code screen.
        Bundle args = SmsVerifyPresenter.generateArgs(SmsVerifyTag.LOGIN, country, phone, token);
        mView.showSMSView(args);
    }
    
}
