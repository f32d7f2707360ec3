/*
 * Drives the one-tap login screen for the "ct_login" way. onCreate fills the view's protocol links
 * and button text from the launch Bundle, wires the login button to build an AuthListener from the
 * view and call auth, and can check whether the phone differs from the last login. auth needs the
 * protocol box ticked, or acceptance in a license dialog, before it shows a loading dialog and
 * starts AuthApi.oauthVerify. Results come back through onLoginSuccess, which finishes login and
 * saves platform and phone, or onLoginError, which closes the dialog and lets the account listener
 * or a toast handle it.
 */
package com.qihoo.socialize.quick.ct;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.base.p.LoginResultInterceptor;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.QAccountInfoLocalManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IUMCLoginView;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

public class CTLoginPresenter extends BaseLoginPresenter<IUMCLoginView> implements
        LoginResultInterceptor.IDealResultListener,
        AuthLoginListener,
        DialogInterface.OnCancelListener {
    /**
     * Carrier agreement link, passed as the third link of the protocol view.
     */
    private static final String CT_LICENSE_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    private AuthApi mAuthApi;
    /**
     * True while the loading dialog of an auth request is up; cleared by closeDialog and by the
     * dialog's cancel.
     */
    private boolean mPendingDialog = false;
    /**
     * Launch arguments, kept for the dialogs and the masked phone number.
     */
    private Bundle mBundle;
    /**
     * Fixed to "ct_login" in onCreate; used as both the auth type and the key for the view's
     * listener.
     */
    private String umcWay;

    @Override
    public void onAuthComplete(String type, int actionId, Map<String, String> params) {

    }

    /**
     * Only the last three digits of the last-login phone and the given number are compared, and
     * only when both are non-empty; e.g. "...1234" vs "...5678" compares "234" with "678" and
     * shows the dialog, while numbers sharing those three digits count as the same.
     */
    private void checkPhoneDifferent(String phoneNum) {
        String lastPhone = AddAccountsUtils.getLastLoginPhoneNum(mActivity);

        boolean different = !TextUtils.isEmpty(lastPhone) && !TextUtils.isEmpty(phoneNum) && !lastPhone.substring(lastPhone.length() - 3).equals
                (phoneNum.substring(phoneNum.length() - 3));

        if (different) {
            mView.showPhoneDiffDialogView(mBundle);
        }

    }

    /**
     * 授权
     *
     * @param type         social
     * @param authListener 登录监听,与登录的监听使用相同的QI登录监听
     */
    public void auth(final String type, final AuthListener authListener) {
        if (mActivity == null)
            return;

        // Without the ticked box, auth goes on only when the license dialog reports mode 2; any
        // other mode drops the attempt.
        if (!mView.isProtocolChecked()) {
            mView.showLicenseDialogView(mBundle, new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View btn, int mode) {
                    if (mode == 2) {
                        mPendingDialog = true;
                        // Same steps as the direct path below, run from the dialog callback.
                        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity,
                                1, CTLoginPresenter.this);
                        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
                        mAuthApi.oauthVerify(mActivity, type, authListener);
                    }
                }
            });
            return;
        }

        mPendingDialog = true;
        // The dialog has no timeout and uses this presenter as its cancel listener, so a user
        // cancel lands in onCancel(DialogInterface).
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity,
                1, this);
        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
        mAuthApi.oauthVerify(mActivity, type, authListener);
    }

    /**
     * Shared by the cancel and login-error paths.
     */
    public void closeDialog() {
        mPendingDialog = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    @Override
    public void onCancel(String s) {
        if (mActivity == null)
            return;
        closeDialog();
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        this.mBundle = data;

        umcWay = "ct_login";
        // These URLs may be absent from the Bundle; they are passed on as they are.
        String licenseUrl = mBundle.getString("qihoo_account_license_url");
        String privacyUrl = mBundle.getString("qihoo_account_privacy_url");
        String customUrl = mBundle.getString("qihoo_account_custom_url");
        mView.setProtocolView(licenseUrl, privacyUrl, CT_LICENSE_URL, customUrl);
        mView.setLoginButtonText(mBundle.getString("qihoo_account_umc_login_phone_number"));
        mView.setLoginListener(new UserActionCallback() {

            @Override
            public void call() {
                if (mView != null) {
                    try {
                        // Any exception while building the listener or starting auth is caught and
                        // only logged plus sent as a stat event; no error is shown.
                        AuthListener authListener = mView.getAuthListener(umcWay).createAuthListener(mActivity, mBundle, CTLoginPresenter.this);
                        auth(umcWay, authListener);

                    } catch (Exception e) {
                        e.printStackTrace();
                        HashMap<String, String> loginMap = new HashMap<String, String>();
                        loginMap.put("error", "login button excaption:" + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_ct_loginOperatorFail_jk", loginMap);

                    }
                }
            }
        });
        // Paired with onPageEnd in onDestroy.
        QHStatManager.getInstance().onPageStart("login_ct_page");

        // Off by default; compares against the phone number supplied in the Bundle.
        if (data.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDifferent(data.getString("qihoo_account_umc_login_phone_number"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_ct_page");
    }

    @Override
    public void onBindSuccess(String s) {

    }

    @Override
    public void onBindError(int errorType, int errorCode, String errorMsg) {

    }

    @Override
    public void onNeedCompleteInfo(String s, String s1, boolean b, String s2, String s3) {

    }

    @Override
    public void onNeedReBind(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onStop(String s) {

    }

    @Override
    public void onLoginError(int errorType, int errorCode, String errorMsg) {
        // The failure event is sent before the activity check, so it is recorded even when the
        // screen is gone.
        HashMap<String, String> loginMap = new HashMap<String, String>();
        loginMap.put("error", "onLoginError : " + "errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
        QHStatManager.getInstance().onEvent("one_ct_loginFail_jk", loginMap);
        if (mActivity == null)
            return;

        closeDialog();
        IAccountListener accountListener = mAccountListener;
        // An account listener that returns true consumes the error; otherwise a toast shows the
        // message from ErrorMessageManager.
        if (accountListener != null && accountListener.handleLoginError(errorType, errorCode, errorMsg)) {
            return;
        }
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
    }

    @Override
    public void onLoginSuccess(String type, UserTokenInfo tokenInfo) {
        // u gets the masked Bundle number before dealLoginSuccess reads tokenInfo, whereas the
        // saved login phone below uses tokenInfo.mMobile.
        tokenInfo.u = MobileMaskUtil.mask(mBundle.getString("qihoo_account_umc_login_phone_number"));
        tokenInfo.mPlatformName = type;
        dealLoginSuccess(tokenInfo);
        QHStatManager.getInstance().onEvent("one_ct_loginSuccess_jk");

        // Records "ct_login" as both the last platform and the logged-in account type.
        LastLoginPlatformSaver lastLoginPlatformSaver = new LastLoginPlatformSaver(mActivity);
        lastLoginPlatformSaver.saveData("ct_login");
        QAccountInfoLocalManager qAccountInfoLocalManager = new QAccountInfoLocalManager(mActivity);
        qAccountInfoLocalManager.saveLoginedAccountType("ct_login");
        qAccountInfoLocalManager.saveLoginPhone(tokenInfo.mMobile);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The user dismissed the dialog, so only the state and reference are dropped here.
        mPendingDialog = false;
        mLoadingDialog = null;
    }
}
