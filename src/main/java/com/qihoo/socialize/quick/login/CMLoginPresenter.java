/*
 * Drives the one-tap login for the screen in CMLoginFragment. onCreate fills the view from the
 * bundle (license entries, phone number, login callback) and can show a warning when the number
 * differs from the last login. A login tap builds an AuthListener from the view's processor, with
 * this presenter as the result callback, and calls auth. auth starts AuthApi verification behind a
 * loading dialog, either at once when the protocol is checked or after button 2 of the license
 * prompt. Results arrive at onLoginSuccess or onLoginError, and cancels clear the loading dialog;
 * several other listener callbacks are left empty.
 */
package com.qihoo.socialize.quick.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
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

/**
 * @描述: 中国移动登录管理类
 */
public class CMLoginPresenter extends BaseLoginPresenter<IUMCLoginView> implements
        LoginResultInterceptor.IDealResultListener, AuthLoginListener, DialogInterface.OnCancelListener {
    private AuthApi mAuthApi;
    private String mPhoneNumber;
    private Bundle mBundle;

    // 中国移动用户协议url
    private static final String CM_LICENSE_URL = "https://wap.cmpassport.com/resources/html/contract.html";

    /**
     * Platform name passed to getAuthListener and auth; it is set to "cm_login" in onCreate.
     */
    private String umcWay;

    /**
     * Set to true whenever the loading dialog is shown, and back to false by closeDialog and by
     * dialog cancel.
     */
    private boolean mPendingDialog = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QHStatManager.getInstance().onPageStart("login_cm_page");
        mBundle = bundle;
        umcWay = "cm_login";
        // Four license entries go to the view, the third being the fixed constant; missing bundle
        // values are passed on as null.
        final String clause1 = bundle.getString("qihoo_account_license_url");
        final String clause2 = mBundle.getString("qihoo_account_privacy_url");
        final String clause4 = mBundle.getString("qihoo_account_custom_url");

        mView.setProtocolView(clause1, clause2, CM_LICENSE_URL, clause4);
        mView.setLoginButtonText(mBundle.getString("qihoo_account_umc_login_phone_number"));
        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                if (mView != null) {
                    // If building the listener or starting auth throws, the error is recorded as a
                    // stat event and the tap does nothing more.
                    try {
                        AuthListener listener = ((IUMCLoginView) mView).getAuthListener(umcWay)
                                .createAuthListener(mActivity, mBundle, CMLoginPresenter.this);
                        auth(umcWay, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("error", "login button excaption:" + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cm_loginOperatorFail_jk", map);
                    }
                }
            }
        });
        // The check is off unless the bundle flag is set.
        if (mBundle.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDifferent(mBundle.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    /**
     * Compares only the last three characters of the two numbers. For example, a last login ending
     * "1234" and a current number ending "5678" compare "234" with "678", so the prompt is shown.
     * If either number is empty, no prompt is shown.
     */
    private void checkPhoneDifferent(String phone) {
        String lastLoginPhoneNum = AddAccountsUtils.getLastLoginPhoneNum(mActivity);
        boolean phoneDifferent = (!TextUtils.isEmpty(lastLoginPhoneNum) && !TextUtils.isEmpty(phone)) && !lastLoginPhoneNum.substring(lastLoginPhoneNum.length() - 3)
                .equals(phone.substring(phone.length() - 3));
        if (phoneDifferent) {
            mView.showPhoneDiffDialogView(mBundle);
        }
    }

    /**
     * 验证用户是否授权
     */
    public void auth(final String platformName, final AuthListener listener) {
        if (mActivity == null) {
            return;
        }
        if (mView.isProtocolChecked()) {
            mPendingDialog = true;
            mLoadingDialog = LoadingDialogManager
                    .getInstance().showDoingDialogWithoutTimeout(mActivity,
                            1, this);
            mAuthApi = AuthApi.get(mActivity.getApplicationContext());
            mAuthApi.oauthVerify(mActivity, platformName, listener);
        } else {
            // With the protocol unchecked, verification starts only for button 2 of the license
            // prompt; any other button leaves nothing started.
            mView.showLicenseDialogView(mBundle, new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View animationView, int which) {
                    if (which == 2) {
                        mPendingDialog = true;
                        mLoadingDialog = LoadingDialogManager
                                .getInstance().showDoingDialogWithoutTimeout(mActivity,
                                        1, CMLoginPresenter.this);
                        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
                        mAuthApi.oauthVerify(mActivity, platformName, listener);
                    }
                }
            });
        }
    }

    /**
     * Clears the pending flag and closes the loading dialog through CloseDialogUtil.
     */
    public void closeDialog() {
        mPendingDialog = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        mPendingDialog = false;
        mLoadingDialog = null;
    }

    @Override
    public void onCancel(String platform) {
        if (mActivity == null) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onAuthComplete(String s, int i, Map<String, String> map) {

    }

    @Override
    public void onBindError(int source, int errno, String errorMessage) {
    }

    @Override
    public void onBindSuccess(String platform) {
    }

    @Override
    public void onStop(String platformName) {
    }

    @Override
    public void onNeedReBind(String st, String phone, String platform, String pluginSign, String oauthAppKey) {

    }

    @Override
    public void onNeedCompleteInfo(String token, String openId, boolean isNeedEmail, String platform, String username) {
    }


    /**
     * The failure is logged before the activity check, so it is recorded even after the activity
     * is gone. An account listener can claim the error by returning true; otherwise a message is
     * shown as a toast.
     */
    @Override
    public void onLoginError(int source, int errno, String bdussApiUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("error", "onLoginError : errorcode=" + errno + ",errorType=" + source + ",errorMsg=" + bdussApiUrl);
        QHStatManager.getInstance().onEvent("one_cm_loginFail_jk", map);
        if (mActivity == null) {
            return;
        }
        closeDialog();
        IAccountListener mAccountListener2 = mAccountListener;
        if (mAccountListener2 != null) {
            boolean isError = mAccountListener2.handleLoginError(source, errno, bdussApiUrl);
            if (isError) {
                return;
            }
        }
        String errMsg = ErrorMessageManager
                .getErrorMessage(mActivity, source, errno, bdussApiUrl);
        ToastManager.getInstance().showToast(mActivity, errMsg);
    }

    @Override
    public void onLoginSuccess(String platform, UserTokenInfo token) {
        token.u = MobileMaskUtil.mask(mBundle.getString("qihoo_account_umc_login_phone_number"));
        token.mPlatformName = platform;
        dealLoginSuccess(token);
        QHStatManager.getInstance().onEvent("one_cm_loginSuccess_jk");
        LastLoginPlatformSaver saver = new LastLoginPlatformSaver(mActivity);
        saver.saveData("cm_login");
        QAccountInfoLocalManager accountInfoLocalManager = new QAccountInfoLocalManager(mActivity);
        accountInfoLocalManager.saveLoginedAccountType("cm_login");
        accountInfoLocalManager.saveLoginPhone(token.mMobile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_cm_page");
    }
}
