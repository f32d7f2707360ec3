/*
 * Runs SSO inside the add-account flow. When the first page is one of the enabled views, it wraps
 * the caller's listener, reads accounts from the SSO API on a background thread and, once some
 * exist, shows them in an AccountListDialog on the handler's thread. Tapping an account refreshes
 * its tokens through RefreshUser, and a successful refresh goes to a LoginResultInterceptor, which
 * calls back into the IDealResultListener methods here. Errors and cancellations restart the
 * reading, and onDestroy stops it, releases the API and closes the dialogs.
 */
package com.qihoo360.accounts.sso;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.sso.cli.QihooSsoAPI;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.LoginResultInterceptor;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class SsoAccountLogin implements AccountListDialog.OnAccountClickListener,
        LoginResultInterceptor.IDealResultListener {

    /**
     * Names of first pages for which init turns SSO on; any other page leaves this object
     * inactive.
     */
    private final String[] ENABLE_SSO_LOGIN = new String[]{
            "qihoo_account_sms_phone_login_view",
            "qihoo_account_login_view",
            "qihoo_account_phone_pwd_login_view",
            "qihoo_account_email_register_input",
            "qihoo_account_mobile_register_input",
            "qihoo_account_umc_cm_login_view",
            "qihoo_account_umc_ct_login_view",
            "qihoo_account_umc_cu_login_view"
    };

    private AccountListDialog mAccountListDialog;
    private ProxyAccountListener mProxyListener;
    /**
     * Counts account reads over this object's whole life and is never reset, so at most six reads
     * happen in total, across restarts too.
     */
    private int mGetAccountsTimes = 0;
    private QihooAccount[] mAccount = null;
    private QihooSsoAPI mSsoApi;
    /**
     * Bound to the looper of the thread that constructs this object; the reading thread posts
     * showSsoAccounts to it.
     */
    private Handler mHandler = new Handler();
    private AppViewActivity mActivity;
    private Dialog mShowDialog;
    private String mHeadType = "s";
    private String mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
    public Dialog mLoginingDialog;
    /**
     * Set while a login is in flight so extra taps in the account list are ignored.
     */
    private boolean mLoginPending = false;
    private RefreshUser mRefreshUser;
    private LoginResultInterceptor mLoginResultInterceptor;
    private Thread mThread;
    private final String SYNC_SSO_TAG = "2";
    private boolean mIsStop = false;

    public SsoAccountLogin(AppViewActivity activity) {
        mActivity = activity;
        mSsoApi = QihooSsoAPI.getInstance(activity);
    }

    @Override
    public void closeLoading() {
        mLoginPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginingDialog);
    }

    /**
     * Runs on the reading thread: each empty or null result waits one second and recurses unless
     * onDestroy has set mIsStop. Example: with no accounts ever, attempts 1 to 6 run about a
     * second apart and the seventh call returns at once.
     */
    private void getSsoAccounts() {
        // 最多尝试取6次
        if (mGetAccountsTimes > 5) {
            return;
        }
        mGetAccountsTimes++;
        mAccount = mSsoApi.getAccounts();
        if (mAccount != null && mAccount.length > 0) {
            // Dialog work is posted to the handler because this code runs off the thread that owns
            // the handler.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showSsoAccounts();
                }
            });
        } else {
            try {
                // 延迟1s
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            if (!mIsStop) {
                getSsoAccounts();
            }
        }
    }

    public void init(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String firstPage = bundle.getString("qihoo_account_first_page");
        boolean enable = false;
        for (String p : ENABLE_SSO_LOGIN) {
            if (p.equals(firstPage)) {
                enable = true;
                break;
            }
        }
        if (!enable) {
            return;
        }

        // Missing or empty options fall back to the same defaults as the field initialisers.
        mHeadType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        mUserInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(mUserInfoFields)) {
            mUserInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        // Reading starts on its own thread before the listener swap below.
        readSsoAccountInThread();

        Serializable serializable = bundle.getSerializable("qihoo_account_callback_listener");
        IAccountListener listener = null;
        if (serializable != null) {
            listener = (IAccountListener) serializable;
        }
        mProxyListener = new ProxyAccountListener(mSsoApi, listener);
        // Replaces the caller's listener in the same bundle, so later flows that read this key
        // report through the proxy.
        bundle.putSerializable("qihoo_account_callback_listener", mProxyListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginResultInterceptor != null) {
            mLoginResultInterceptor.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCancel(UserTokenInfo userTokenInfo) {
        readSsoAccountInThread();
    }

    @Override
    public void onClick(QihooAccount account) {
        loginAccount(account);
    }

    /**
     * Setting mIsStop and interrupting the thread cuts a pending one-second wait short and stops
     * further retries. Exceptions from shutdown are swallowed, so the dialogs are still closed.
     */
    public void onDestroy() {
        mIsStop = true;
        try {
            if(mThread != null) {
                mThread.interrupt();
            }
        } catch (Exception e){}
        try {
            if(mSsoApi != null) {
                mSsoApi.destory();
            }
        } catch (Exception e){}
        closeLoading();
        CloseDialogUtil.closeDialogsOnDestroy(mShowDialog);
    }

    @Override
    public void onError(int reqType, int errcode, String errMsg, JSONObject response) {
        // A true return from the caller's listener means it handled the error; otherwise reading
        // restarts so the list can be shown again, and a toast shows the message.
        if (mProxyListener != null && mProxyListener.handleLoginError(reqType, errcode, errMsg)) {
            return;
        }
        readSsoAccountInThread();
        ToastManager.getInstance().showToast(mActivity,
                ErrorMessageManager.getErrorMessage(mActivity, reqType, errcode, errMsg));
    }

    @Override
    public void onSuccess(UserTokenInfo userTokenInfo) {
        closeLoading();
        // The proxy attaches the account and forwards the result. When the caller's listener does
        // not claim it, the account is attached here and the activity completes the login itself.
        if (mProxyListener != null && mProxyListener.handleLoginSuccess(mActivity, userTokenInfo)) {
            return;
        }
        if (mSsoApi != null) {
            mSsoApi.attachAccount(userTokenInfo.toQihooAccount());
        }
        mActivity.handleLoginSuccess(userTokenInfo);
    }

    @Override
    public void showLoading() {
        mLoginPending = true;
        mLoginingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                1, null);
    }

    private void readSsoAccountInThread() {
        // Clears the stop flag so a restart after an error or cancel can read again; each call
        // starts a new thread, and mThread keeps only the latest.
        mIsStop = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mIsStop) {
                    getSsoAccounts();
                }
            }
        });
        mThread.start();
    }

    @Override
    public void toWebView(Bundle args, int requestCode) {
        mActivity.showViewWithResult("qihoo_account_web_view", args, requestCode);
    }

    /**
     * Shows a loading dialog, then refreshes the chosen account's stored mQ and mT tokens with the
     * configured head size and user fields.
     */
    private void loginAccount(final QihooAccount account) {
        if (mLoginPending) {
            return;
        }
        mLoginPending = true;
        mLoginingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                1, null);
        mRefreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onInvalidQT(String errMsg) {
                    }

                    @Override
                    public void onInvalidQT(int from, int errno, String errMsg) {
                        // Invalid tokens drop the account from the list and close the list dialog
                        // once no accounts remain.
                        mLoginPending = false;

                        closeLoading();
                        ToastManager.getInstance().showToast(mActivity, errMsg);
                        mAccountListDialog.removeAccount(account);
                        if (mAccountListDialog.isAccountListEmpty()) {
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mShowDialog);
                        }
                    }

                    @Override
                    public void onRefreshError(int from, int errno, String errMsg) {
                        closeLoading();
                        ToastManager.getInstance().showToast(
                                mActivity,
                                ErrorMessageManager.getErrorMessage(mActivity, from, errno,
                                        errMsg));
                    }

                    @Override
                    public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                        // A null result only ends loading. Otherwise the list dialog closes, and
                        // the interceptor, created once and reused, takes the result and reports
                        // back through this object.
                        if (userTokenInfo == null) {
                            closeLoading();
                            return;
                        }
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mShowDialog);
                        if (mLoginResultInterceptor == null) {
                            mLoginResultInterceptor = new LoginResultInterceptor(mActivity, SsoAccountLogin.this);
                        }
                        mLoginResultInterceptor.dealLoginResult(userTokenInfo);
                    }
                });
        mRefreshUser.setSsoTag(SYNC_SSO_TAG);
        mRefreshUser.setGetUserInfoScene("sso_login");
        mRefreshUser.refresh(account.mAccount, account.mQ, account.mT, mHeadType, mUserInfoFields);
    }

    private void showSsoAccounts() {
        // The dialog is shown before setAccounts because setAccounts needs the list view that
        // showDialog creates; each call builds a new dialog.
        mAccountListDialog = new AccountListDialog(mActivity);
        mShowDialog = mAccountListDialog.showDialog(mActivity);
        mAccountListDialog.setAccounts(Arrays.asList(mAccount));
        mAccountListDialog.setListener(this);
    }
}
