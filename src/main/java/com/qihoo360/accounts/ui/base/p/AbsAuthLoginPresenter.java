/*
 * Base presenter for logging in through a third-party authorization. On resume it gives the view a
 * click handler that either starts authorization through AuthApi, with a listener built by the
 * processor, or hands the click to the processor's own event. One loading dialog is tracked
 * through mPendingDialog, so repeated show requests from auth, onAuthComplete and showLoading do
 * not stack dialogs; closeDialog and dialog cancellation clear it again. Login errors close the
 * dialog and show a toast unless the account listener handles them. A successful login records the
 * platform, derives a display name and passes the result to dealLoginSuccess.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.Map;

public abstract class AbsAuthLoginPresenter extends BaseLoginPresenter<IAuthLoginView>
        implements AuthLoginListener, DialogInterface.OnCancelListener {

    /**
     * Set to true when the dialog is dismissed or the flow is stopped, and reset to false whenever
     * a new dialog is shown; subclasses read it to tell an explicit close apart from a user
     * cancel.
     */
    public boolean isClosedDialog = false;
    private AuthApi mAuthApi;
    private AccountCustomDialog mLoadingDialog;
    /**
     * True while a loading dialog from showDialog is open, so further show calls return early
     * instead of opening a second one.
     */
    private boolean mPendingDialog = false;
    /**
     * Set in onCreate and read by showDialog and by the click handler, so onCreate must run before
     * either of them.
     */
    private Bundle mBundle;

    private void showDialog() {
        if (mPendingDialog) {
            return;
        }
        isClosedDialog = false;
        mPendingDialog = true;
        // 延用账号SDK中加载框工具类
        if ("qihoo_account_auth_bind".equals(mBundle.getString("qihoo_account_first_page"))) {
            // When the first page is the bind page, dialog kind 17 is shown; otherwise kind 1 is
            // shown. Neither dialog has a timeout, and this presenter receives its cancel
            // callback.
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity, 17, this);
        } else {
            mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialogWithoutTimeout(mActivity, 1, this);
        }

        // On dismiss, the closed flag is set and the pending flag is cleared through closeDialog,
        // so a later show request can open a fresh dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isClosedDialog = true;
                    closeDialog();
                }
            });
        }
    }

    /**
     * Does nothing without an activity. The dialog is shown before oauthVerify so that it is
     * already up while the external authorization runs.
     */
    public void auth(String platform, AuthListener authListener) {
        if (mActivity == null) {
            return;
        }
        // 显示加载中的dialog
        showDialog();
        // 实例化授权api
        mAuthApi = AuthApi.get(mActivity.getApplicationContext());
        // 授权
        mAuthApi.oauthVerify(mActivity, platform, authListener);
    }

    /**
     * Clears the pending flag first, so that even if closing fails, the next showDialog is not
     * blocked.
     */
    public void closeDialog() {
        mPendingDialog = false;
        // 关闭所有可能出现的dialog
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    @Override
    public void closeLoading() {
        if (mActivity == null) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onAuthComplete(String type, int content, Map<String, String> map) {
        if (mActivity == null) {
            return;
        }
        // 显示加载中的动画
        showDialog();

    }

    @Override
    public void onCancel(String platform) {
        if (mActivity == null) {
            return;
        }
        closeDialog();
        mActivity.mNeedShowHideToast = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mPendingDialog = false;
        mLoadingDialog = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBundle = bundle;
    }

    @Override
    public void onDestroy() {
        // 关闭所有可能出现的dialog
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    @Override
    public void onLoginError(int errorType, int errorCode, String errorMsg) {
        if (mActivity == null) {
            return;
        }
        closeDialog();
        // The account listener gets the first chance, and if it returns true, no toast is shown.
        if (mAccountListener != null && mAccountListener.handleLoginError(errorType, errorCode, errorMsg)) {
            return;
        }
        // This error pair is shown as code 20024, with the qihoo_accounts_wx_not_installed string
        // as the fallback message.
        if (errorType == 10003 && errorCode == 35003) {
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity,
                            errorType, 20024, ResourceReadUtils.getString(
                                    mActivity,
                                    R.string.qihoo_accounts_wx_not_installed)));
        } else {
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity,
                            errorType, errorCode, errorMsg));
        }
    }

    @Override
    public void onLoginSuccess(String platform, UserTokenInfo userTokenInfo) {
        if (mActivity == null) {
            return;
        }
        // Tags the token info with the platform that produced it before it is saved and passed on.
        userTokenInfo.mPlatformName = platform;

        new LastLoginPlatformSaver(mActivity).saveData(platform);
        // The nickname is used when it is non-empty, otherwise the username; for example, nickname
        // "" and username "abc" give u = "abc".
        userTokenInfo.u = TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername
                : userTokenInfo.mNickname;
        dealLoginSuccess(userTokenInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 处理view层发送的消息
        mView.setAuthClickListener(new IAuthLoginView.IAuthClickListener() {
            @Override
            public void call(String platform, IAuthListenerProcessor processor) {
                // 如果该授权平台为授权登录，且没有窗口显示
                if (processor.isAuthLogin() && !processor.hasDisplayView()) {
                    // 授权，参数：具体授权的平台、实例化AuthListener类
                    auth(platform, processor.createAuthListener(
                            mActivity, mBundle, AbsAuthLoginPresenter.this));
                    mActivity.mNeedShowHideToast = false;
                } else {
                    // 执行事件，参数：具体的平台、当前presenter、参数
                    processor.executeEvent(platform, AbsAuthLoginPresenter.this, mBundle);
                }
            }
        });
    }

    @Override
    public void onStop(String platform) {
        if (mActivity == null) {
            return;
        }
        // Marks the dialog as closed before closing it, so subclasses treat this close as
        // deliberate rather than as a user cancel.
        isClosedDialog = true;
        closeDialog();
    }


    public void showDouyinDialog() {
        if (mPendingDialog) {
            return;
        }
        isClosedDialog = false;
        mPendingDialog = false;
        // Dialog kind 18 has a timeout, and on timeout it goes through onCancel(dialog), which
        // drops the tracked dialog.
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity,
                18,
                new AccountCustomDialog.ITimeoutListener() {
                    @Override
                    public void onTimeout(Dialog dialog) {
                        onCancel(dialog);
                    }
                });
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        // Does nothing without an activity, like every entry point here.
        if (mActivity == null) {
            return;
        }
        showDialog();
    }
}
