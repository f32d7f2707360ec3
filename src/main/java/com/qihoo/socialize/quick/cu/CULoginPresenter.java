/*
 * Drives the cu_login one-tap login page: it fills the view from the page Bundle, starts the auth
 * flow when the login button is pressed, and turns the login outcome into saved account data, a
 * toast or stat events. The button callback builds an AuthListener through the view for cu_login,
 * handing this presenter in, then auth runs AuthApi.oauthVerify behind a loading dialog, after a
 * license dialog if the protocol box is unchecked. mPendingDialog and mLoadingDialog track that
 * dialog and are reset by closeDialog and by the cancel callbacks. The Bundle from onCreate is
 * kept and read again on success.
 */
package com.qihoo.socialize.quick.cu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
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

public class CULoginPresenter extends BaseLoginPresenter<IUMCLoginView>
        implements LoginResultInterceptor.IDealResultListener,
        AuthLoginListener,
        DialogInterface.OnCancelListener {

    /**
     * Fixed license link passed to setProtocolView as its third URL, beside the ones taken from
     * the Bundle.
     */
    private static final String CU_LICENSE_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    /**
     * Must be non-null: onCreate and onLoginSuccess read keys from it without a check.
     */
    private Bundle mBundle;

    /**
     * True while a loading dialog is up for an auth request; cleared by closeDialog and when that
     * dialog is cancelled.
     */
    private boolean mPendingDialog = false;

    /**
     * Platform name passed to getAuthListener and auth; onCreate sets it to cu_login.
     */
    private String umcWay;

    private AuthApi mAuthApi;

    /**
     * Shows the phone-difference dialog when the last-login number and this number end in
     * different three characters; if either is empty nothing is shown. Only the tail is compared,
     * so 13812345678 and 13900005678 both end in 678 and count as the same.
     */
    private void checkPhoneDifferent(String phoneNumber) {
        boolean isDifferent = false;
        String holderPhone = AddAccountsUtils.getLastLoginPhoneNum(mActivity);
        if (!TextUtils.isEmpty(holderPhone) && !TextUtils.isEmpty(phoneNumber)) {
            String holderPhone3 = holderPhone.substring(holderPhone.length() - 3);
            String phone3 = phoneNumber.substring(phoneNumber.length() - 3);
            if (!holderPhone3.equals(phone3)) {
                isDifferent = true;
            }
        }
        if (isDifferent) {
            mView.showPhoneDiffDialogView(mBundle);
        }
    }

    /**
     * Starts verification for platformName; when mActivity is null it returns without calling the
     * listener at all.
     */
    public void auth(final String platformName, final AuthListener listener) {
        if (null == mActivity) {
            return;
        }
        // With the protocol box unchecked, the request waits inside the license dialog and runs
        // only when that dialog reports button 2; any other button leaves nothing pending.
        if (!mView.isProtocolChecked()) {
            mView.showLicenseDialogView(mBundle, new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View dialog, int button) {
                    if (button == 2) {
                        mPendingDialog = true;
                        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity, 1, CULoginPresenter.this);
                        // A fresh AuthApi reference is taken from the application context on each
                        // request.
                        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
                        mAuthApi.oauthVerify(mActivity, platformName, listener);
                    }
                }
            });
        } else {
            mPendingDialog = true;
            // The loading dialog has no timeout and uses this presenter as its cancel listener, so
            // it stays until closeDialog or onCancel(DialogInterface).
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity, 1, this);
            mAuthApi = AuthApi.get(mActivity.getApplicationContext());
            mAuthApi.oauthVerify(mActivity, platformName, listener);
        }
    }

    /**
     * Shared by the cancel and error paths to end the pending request's dialog state.
     */
    public void closeDialog() {
        mPendingDialog = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    @Override
    public void onCancel(String failType) {
        if (mActivity == null)
            return;

        closeDialog();
    }

    /**
     * Empty, so an auth-complete result reaching this presenter is ignored.
     */
    @Override
    public void onAuthComplete(String platformName, int platFormId, Map<String, String> obj) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QHStatManager.getInstance().onPageStart("login_cu_page");

        mBundle = savedInstanceState;

        umcWay = "cu_login";

        String licenseUrl = mBundle.getString("qihoo_account_license_url");
        String privacyUrl = mBundle.getString("qihoo_account_privacy_url");
        String customUrl = mBundle.getString("qihoo_account_custom_url");
        mView.setProtocolView(licenseUrl, privacyUrl, CU_LICENSE_URL, customUrl);
        String phoneNumber = mBundle.getString("qihoo_account_umc_login_phone_number");
        mView.setLoginButtonText(phoneNumber);
        // Each button press builds a new AuthListener for umcWay with this presenter as its login
        // listener, then calls auth with it; any exception there is printed and sent as a stat
        // event instead of reaching the user.
        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                if (mView == null) {
                    return;
                }
                try {
                    AuthListener tempAuthListener = mView.getAuthListener(umcWay)
                            .createAuthListener(mActivity,
                                    mBundle,
                                    CULoginPresenter.this);
                    auth(umcWay, tempAuthListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    Map msg = new HashMap();
                    msg.put("error", "login button excaption:" + e.getMessage());
                    QHStatManager.getInstance().onEvent("one_cu_loginOperatorFail_jk", msg);
                }

            }
        });

        // The tail check runs only when this Bundle flag is set; it defaults to false.
        if (mBundle.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDifferent(mBundle.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        QHStatManager.getInstance().onPageEnd("login_cu_page");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The user cancelled the loading dialog: only local state is reset, and the running
        // AuthApi request is not stopped here.
        mPendingDialog = false;
        mLoadingDialog = null;
    }

    @Override
    public void onLoginSuccess(String platformName, UserTokenInfo userInfo) {
        // The user field is replaced with the masked Bundle number before dealLoginSuccess, so the
        // handled result carries the masked form; the unmasked userInfo.mMobile is still saved
        // below.
        userInfo.u = MobileMaskUtil.mask(mBundle.getString("qihoo_account_umc_login_phone_number"));
        userInfo.mPlatformName = platformName;
        dealLoginSuccess(userInfo);

        QHStatManager.getInstance().onEvent("one_cu_loginSuccess_jk");

        // Records cu_login both as the last login platform and as the logged-in account type.
        LastLoginPlatformSaver s = new LastLoginPlatformSaver(mActivity);
        s.saveData("cu_login");

        QAccountInfoLocalManager m = new QAccountInfoLocalManager(mActivity);
        m.saveLoginedAccountType("cu_login");
        m.saveLoginPhone(userInfo.mMobile);//登录手机号
    }

    @Override
    public void onLoginError(int type, int code, String msg) {
        // The failure stat event is sent first, even when the activity is already gone.
        Map msg2 = new HashMap();
        msg2.put("error", "onLoginError : errorcode=" + code + ",errorType=" + type + ",errorMsg=" + msg);
        QHStatManager.getInstance().onEvent("one_cu_loginFail_jk", msg2);
        if (null == mActivity) {
            return;
        }
        closeDialog();
        // mAccountListener may take over the error by returning true, which skips the toast.
        if (null != mAccountListener && mAccountListener.handleLoginError(type, code, msg)) {
            return;
        }
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, type, code, msg));
    }

    /**
     * These bind, stop, rebind and complete-info callbacks are empty, so such outcomes change
     * nothing on this page.
     */
    @Override
    public void onBindSuccess(String platformName) {

    }

    @Override
    public void onBindError(int type, int code, String msg) {

    }

    @Override
    public void onStop(String currentToken) {

    }

    @Override
    public void onNeedReBind(String platformName, String url, String token, String type, String activityDesc) {

    }

    @Override
    public void onNeedCompleteInfo(String platformName, String url, boolean hasPwd, String token, String type) {

    }
}
