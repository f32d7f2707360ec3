package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoPhoneView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects a phone number after a third-party OAuth login, or lets the user skip, and then
 * completes the login through the oauthLoginNew RPC.
 */
public class CompleteUserInfoPhonePresenter extends BaseLoginPresenter<ICompleteUserInfoPhoneView> {
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";

    private CheckPhone mCheckPhone;
    private AccountCustomDialog mSetUserInfoDialog;
    private AccountCustomDialog mSendAgainDialog;

    private boolean mSendAgainPending;
    private boolean mSetUserInfoPending;

    private String mSetUserPhoneNumber;
    private String mOldPhoneNumber;
    private String mHeadType = "s";
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    private String mAccessToken = "";
    private String mOpenId = "";
    private String mPlatformName = "";
    private String mVt;
    private String mSkipFill;

    private Country mCountry;
    private boolean mSupportOversea;
    private LastLoginCountrySaver mlastLoginCountrySaver;

    private LoginResultInterceptor mLoginResultInterceptor;
    /**
     * The keys written here are read back in onCreate; mustSet hides the skip button.
     */
    public static Bundle generateArgs(String accessToken, String openID, boolean mustSet,String platformName) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openID);
        args.putString(KEY_PLATFORM_NAME, platformName);
        args.putBoolean(KEY_MUST_SET_INFO, mustSet);
        return args;
    }

    /**
     * The timeout only clears the pending flag; a late CheckPhone or SMS callback can still arrive
     * afterwards.
     */
    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSendAgainPending = false;
        }
    };

    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };

    private final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {
        @Override
        public void onSuccess() {
            doCommandSendAgain();
        }

        @Override
        public void onResultUnKnow() {
            // An unknown check result is treated like success, so the SMS is still sent when the
            // phone check cannot be decided.
            onSuccess();
        }

        @Override
        public void onError(int error, int subError, String message) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity, message);
        }
    };

    /**
     * Validates the number against the selected country's pattern before checking it server-side
     * and sending an SMS code.
     */
    private void checkPhoneNumber() {
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        // mSendAgainPending blocks double taps until a callback or the 5-second dialog timeout
        // clears it.
        if (mSendAgainPending) {
            return;
        }

        String phoneNumer = mView.getPhoneNumber();
        String countryCode = mView.getCountryCode();

        if (AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumer, countryCode, mCountry.getPattern())) {
        } else {
            return;
        }

        // The flag is set before the dialog and request start, so every exit path must reach
        // closeSendDialog or the timeout listener to allow another send.
        mSendAgainPending = true;
        mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendAgainDialogTimeoutListener);

        if (mCheckPhone == null) {
            mCheckPhone = new CheckPhone(mActivity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        mCheckPhone.check(countryCode, phoneNumer);
    }

    private final void closeSendDialog() {
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    /**
     * The SMS is sent to the country code + local number, and mOldPhoneNumber tracks that combined
     * string.
     */
    private void doCommandSendAgain() {
        KeyboardUtil.hideSoftInput(mActivity);

        SendSmsCode sendSmsCode = new SendSmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12").condition("0").listener(mSendSmsCodeListener).build();
        String phoneNum = mCountry.getCountryCode() + mView.getPhoneNumber();
        // vt is cleared only when the full number (country code + local number) changes, so a
        // resend to the same number keeps the previous vt until a new one arrives.
        if (TextUtils.isEmpty(mOldPhoneNumber) || !phoneNum.equals(mOldPhoneNumber)) {
            mOldPhoneNumber = phoneNum;
            mVt = null;
        }
        sendSmsCode.send(mOldPhoneNumber);
    }

    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorCode, int subError, String message) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorCode,
                    subError, message));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            closeSendDialog();
            ToastManager.getInstance().showToast(
                    mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));

            // The vt from this response is passed on to the SMS verify screen.
            mVt = info.vt;

            startSmsVerifyFragment(mCountry, mView.getPhoneNumber(), mVt);
        }

        // All captcha outcomes go to the same captcha verify screen with the current country and
        // number.
        @Override
        public void onSmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());

        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());

        }
    };

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;

        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9,
                mSetUserInfoTimeoutListener);
    }

    private void doSetUserInfo(final String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);

        // This guard only covers the window between showSetUserInfoDialog and the RPC callback or
        // the 9-second timeout.
        if (mSetUserInfoPending) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("platform", mPlatformName);
        param.put("skip_fill", skipFill);
        param.put("access_token", mAccessToken);
        param.put("openid", mOpenId);
        param.put("head_type", mHeadType);
        param.put("fields", mFields);
        // "0" means the user filled in a phone number, which must pass validation before the
        // request is made; "1" (skip) sends no mobile field.
        if (skipFill.equals("0")) {// 填写手机号
            String phoneNumber = mView.getPhoneNumber();
            if (AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(), mCountry.getPattern())) {
                param.put("mobile", mCountry.getCountryCode() + phoneNumber);
            } else {
                return;
            }
        }
        // The dialog is shown only after validation, so an invalid number returns without setting
        // the pending flag.
        showSetUserInfoDialog();
        doRealSetUserInfo(param);
    }

    private void doRealSetUserInfo(final Map<String, String> param) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(),
                mSetUserInfoListener);
        // The number is kept so the success callback can mask it for display even if the input
        // changes while the request runs; it is empty when the user skipped.
        mSetUserPhoneNumber = param.containsKey("mobile") ? mView.getPhoneNumber() : "";
        rpc.request("CommonAccount.oauthLoginNew", param, null,
                null, new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String ret) {
                        RpcAuthInfo result = new RpcAuthInfo();
                        boolean success = result.from(ret);
                        if (success) {
                            // The platform is saved here in the parser and again in onRpcSuccess;
                            // a parse failure returns null and saves nothing.
                            new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                            return result;
                        }
                        return null;
                    }
                });
    }

    /**
     * The result is cast to RpcAuthInfo, which the parser in doRealSetUserInfo always returns on
     * success.
     */
    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo resultInfo) {
            mSetUserInfoPending = false;
            UserTokenInfo info = ((RpcAuthInfo) resultInfo)
                    .getUserInfo();
            String maskPhone = MobileMaskUtil.mask(mView
                    .getCountryCode() + mSetUserPhoneNumber);
            // With no phone given, the display name falls back to nickname and then username;
            // otherwise the masked country code + number is shown.
            if (TextUtils.isEmpty(mSetUserPhoneNumber)) {
                if (TextUtils.isEmpty(info.mNickname)) {
                    info.u = info.mUsername;
                } else {
                    info.u = info.mNickname;
                }
            } else {
                info.u = maskPhone;
            }
            info.mPlatformName=mPlatformName;
            new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
            closeSetUserInfoDialog();
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoPhonePresenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(info);
        }

        @Override
        public void onRpcError(int error, int subErrno, String errMsg,
                               RpcResponseInfo resultInfo) {
            closeSetUserInfoDialog();
            // The argument bundle is null and the extra value is 0 when the RPC error is passed
            // on.
            handleLoginError(error, subErrno, errMsg, null, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);

        // The bundle passed in as savedInstanceState is read as the argument bundle from
        // generateArgs. The try block only covers the first three reads, so a null bundle still
        // throws at the head-type read below.
        Bundle args = savedInstanceState;
        try{
            mAccessToken = args.getString(KEY_ACCESS_TOKEN);
            mOpenId = args.getString(KEY_OPEN_ID);
            mPlatformName= args.getString(KEY_PLATFORM_NAME);
        }catch(Exception e){
        }

        mHeadType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        mFields = args.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = args.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mSkipFill = args.getString("socialize_login_set_userinfo");
        // A value of "2" hides the skip button whatever KEY_MUST_SET_INFO says; any other value,
        // including null, leaves the choice to KEY_MUST_SET_INFO.
        boolean show = !"2".equals(mSkipFill);

        boolean required = args.getBoolean(KEY_MUST_SET_INFO, false);

        // the skip button is hidden when filling in the info is mandatory
        int visible = View.GONE;
        if (show && !required) {
            visible = View.VISIBLE;
        }
        mSupportOversea = args.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            // A saved last-login country replaces the default, but with only its code set and a
            // fixed pattern of 5 to 15 digits (leading whitespace allowed) that replaces the
            // country's own pattern.
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}",  "");
            mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
        }
        mView.setJumpBtnVisibility(visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 matches the request code passed to showView for country selection in onResume; the
        // result is ignored unless overseas selection is enabled.
        if (requestCode == 17
                && resultCode == Activity.RESULT_OK && mSupportOversea) {
            mCountry =  data.getParcelableExtra("data");
            mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mView.setSendSmsCodeListener(new UserActionCallback() {
            @Override
            public void call() {
                checkPhoneNumber();
            }
        });
        mView.setJumpClickListener(new UserActionCallback() {
            @Override
            public void call() {
                doSetUserInfo("1");
            }
        });
        mView.setSelectCountryListener(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_select_country", null, 17);
            }
        });

    }

    private void startCaptchaVerifyFragment(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, phoneNumber, mPlatformName, mAccessToken, mOpenId);
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    private void startSmsVerifyFragment(Country country, String phoneNumber, String vt) {
        Bundle args = SmsVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, phoneNumber, vt, mPlatformName, mAccessToken, mOpenId);
        showView("qihoo_account_sms_verify_view", args);
    }

    /**
     * Both dialogs are closed before super.onDestroy so they do not outlive the activity.
     */
    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }

}
