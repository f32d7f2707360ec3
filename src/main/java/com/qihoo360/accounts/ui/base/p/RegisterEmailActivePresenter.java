/*
 * Runs the page shown after e-mail registration, where the user must activate the account from a
 * mail sent to them. About 400 ms after creation it requests that mail and shows a loading dialog.
 * While the request is pending, mSendingPending blocks repeat requests; success, error or the
 * dialog's timeout clears the flag. The view's action opens the mailbox web page and then an
 * activation dialog. Its buttons close the dialog, resend the mail, or open the login page with
 * the stored e-mail name and password for automatic login, after which both values are cleared in
 * EmailActiveHelper.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo360.accounts.api.auth.SendActiveEmail;
import com.qihoo360.accounts.api.auth.i.ISendActiveEmailListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class RegisterEmailActivePresenter extends AbsBasePresenter<IRegisterEmailActiveView> implements
        ErrorDialogManager.ErrorDialogOnClickListener {

    /**
     * Error code for which the activation dialog is not shown again after a failed send; the toast
     * still appears.
     */
    public static final int ERROR_CODE_SEND_ACTIVE_EMAIL_LIMIT = 1020801;

    private Dialog mRegActiveDialog;
    private AccountCustomDialog mActiveEmailSendingDialog;

    private String mMailUrl;
    /**
     * True from the start of a send request until its success, its error or the loading dialog's
     * timeout. While it is true, further send commands are ignored.
     */
    private boolean mSendingPending;

    private final void closeActiveDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegActiveDialog);
    }

    private final void closeSendingDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mActiveEmailSendingDialog);
    }

    /**
     * 打开邮箱网页并显示激活对话框
     */
    private void doCommandActiveEmail() {
        mMailUrl = EmailActiveHelper.getEmailUrl(mActivity);
        EmailActiveHelper.openEmailUrl(mActivity, mMailUrl);
        showActiveDialog();
    }

    private final void doCommandSendActiveEmailAgain() {
        //触发网络请求，需要loading对话框
        if (mSendingPending) {
            return;
        }
        mSendingPending = true;
        // The loading dialog carries mDialogTimeoutListener, which on timeout dismisses it and
        // clears the pending flag, so a resend becomes possible again.
        mActiveEmailSendingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 5,
                mDialogTimeoutListener);
        SendActiveEmail activeEmail = new SendActiveEmail(mActivity, ClientAuthKey.getInstance(),
                mSendActiveEmailListener);
        activeEmail.request(EmailActiveHelper.getEmailName(mActivity), "");
    }

    private final ISendActiveEmailListener mSendActiveEmailListener = new ISendActiveEmailListener() {

        @Override
        public void onSendActiveEmail() {
            mSendingPending = false;
            closeSendingDialog();
        }

        @Override
        public void onSendActiveEmailError(int errorType, int errorCode, String message) {
            mSendingPending = false;
            closeSendingDialog();
            // Any other error reopens the activation dialog so the user can retry or continue. The
            // toast text is built from the error type, code and message.
            if (errorCode != ERROR_CODE_SEND_ACTIVE_EMAIL_LIMIT) {
                showActiveDialog();
            }
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, message));
        }
    };

    private void showActiveDialog() {
        mRegActiveDialog = ErrorDialogManager.getInstance().showErrorDialog(mActivity, this,
                6,
                10002, 20108, "");
    }

    private final AccountCustomDialog.ITimeoutListener mDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSendingPending = false;
        }
    };

    public final void closeDialogsOnDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mRegActiveDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mActiveEmailSendingDialog);
    }

    @Override
    public void onClick(Dialog dialog, int action) {
        if (action == R.id.qihoo_accounts_dialog_close) {
            closeActiveDialog();
        } else if (action == R.id.qihoo_accounts_dialog_cancel) {
            // The cancel button acts as resend: the dialog closes and a new send request starts,
            // still subject to the pending guard.
            closeActiveDialog();
            doCommandSendActiveEmailAgain();
        } else if (action == R.id.qihoo_accounts_dialog_ok) {
            closeActiveDialog();
            // The bundle must be built before the stored name and password are cleared below.
            // Otherwise the login page would receive empty values and, following
            // QihooAccountLoginPresenter.onCreate, would not log in automatically.
            Bundle args = QihooAccountLoginPresenter.generateAutoLoginBundle(EmailActiveHelper.getEmailName(mActivity), EmailActiveHelper.getEmailPwd(mActivity));
            showView("qihoo_account_login_view", args, true);
            EmailActiveHelper.setEmailName(mActivity, "");
            EmailActiveHelper.setEmailPwd(mActivity, "");
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The Handler binds to the calling thread's looper, so the first send runs on that thread
        // 400 milliseconds later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doCommandSendActiveEmailAgain();
            }
        }, 400);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before the base class tears down.
        closeDialogsOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the shown address follows the stored e-mail name.
        mView.setEmail(EmailActiveHelper.getEmailName(mActivity));
        mView.setActiveAction(new EmailActiveAction());
    }

    private class EmailActiveAction implements
            UserActionCallback {

        @Override
        public void call() {
            doCommandActiveEmail();
        }
    }
}
