/*
 * Shared base for login presenters: it reads an optional IAccountListener from the arguments,
 * shows and hides a loading dialog tied to mLoginPending, and routes login results. A successful
 * token goes through a LoginResultInterceptor that is created on first use and reports back to
 * this presenter as its result listener. The account listener may consume a success before the
 * activity sees it. Errors are offered to the listener first, then shown as toasts, with a
 * remaining-attempts message built for error 5009.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import org.json.JSONObject;

public class BaseLoginPresenter<T> extends AbsBasePresenter<T> implements LoginResultInterceptor.IDealResultListener {

    /**
     * Upper limit on a restTimes value that is turned into a remaining-attempts message.
     */
    private final int PWD_MAX_ERROR_COUNT = 5;
    public Bundle mArgsBundle;
    public IAccountListener mAccountListener;
    public boolean mLoginPending;
    public AccountCustomDialog mLoadingDialog;
    private LoginResultInterceptor mLoginInterceptor;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgsBundle = args;
        // A missing key gives null, and a value of another type fails the cast; in both cases the
        // listener stays null.
        try {
            mAccountListener =
                    (IAccountListener) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            mAccountListener = null;
        }

    }

    @Override
    public void showLoading() {
        mLoginPending = true;
        // The timeout calls closeLoading, so mLoginPending is reset even if no result arrives.
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                1, mDialogTimeoutListener);
    }

    @Override
    public void closeLoading() {
        mLoginPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
    }

    public AccountCustomDialog.ITimeoutListener mDialogTimeoutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    closeLoading();
                }
            };

    @Override
    public void onSuccess(UserTokenInfo result) {
        // A null result only closes the dialog.
        if (result == null) {
            closeLoading();
            return;
        }
        if (mAccountListener != null && mAccountListener.handleLoginSuccess(mActivity, result)) {
            // 拦截了登录结果处理
            closeLoading();
            return;
        }
        // Otherwise the dialog is closed before the activity handles the result, and the handoff
        // is skipped when mActivity is null.
        closeLoading();
        if (mActivity != null) {
            mActivity.handleLoginSuccess(result);
        }
    }

    @Override
    public void onCancel(UserTokenInfo result) {

    }

    /**
     * Creates the interceptor on first use with this presenter as its listener; onActivityResult
     * only forwards once it exists.
     */
    public void dealLoginSuccess(UserTokenInfo userTokenInfo){
        if (mLoginInterceptor == null){
            mLoginInterceptor = new LoginResultInterceptor(mActivity, this);
        }
        mLoginInterceptor.dealLoginResult(userTokenInfo);
    }

    @Override
    public void onError(int ret, int extra, String msg, JSONObject result) {
        handleLoginError(ret, extra, msg, result, 0);
    }

    /**
     * Example: extra 5009 with restTimes "3" and errorCount 0 builds first text + 3 + last text
     * and toasts it. A restTimes that is "-1", missing, non-numeric or above 5 keeps the server
     * msg. For 5009, errorCount above 1 or a null result shows no toast.
     */
    public void handleLoginError(int ret, int extra, String msg, JSONObject result, int errorCount) {
        if (mAccountListener != null && mAccountListener.handleLoginError(ret, extra, msg)) {
            return;
        }
        if (extra == 5009 && result != null) {

            // 需要前端显示的错误数字,当为-1时不显示，抛掉异常败者-1
            int errNum = -1;
            try {
                String errStr = result.optString("restTimes", "-1");
                errNum = Integer.parseInt(errStr);
            } catch (Exception e) {

            }

            // Only counts from 0 to 5 replace the message.
            if (errNum <= PWD_MAX_ERROR_COUNT && errNum >= 0) {
                msg = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_pwd_error_first) + errNum
                        + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_pwd_error_last);
            }
            if (errorCount <= 1) { // 非第一击，则不用把错误提示显示出来。
                ToastManager.getInstance()
                        .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, ret, extra, msg));
            }
        }
        // Any other error code that the listener did not consume is always toasted.
        if (extra != 5009) {
            ToastManager.getInstance()
                    .showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, ret, extra, msg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginInterceptor != null){
            mLoginInterceptor.onActivityResult(requestCode, resultCode, data);
        }
    }
}
