/*
 * Screens a login result for weak or leaked passwords before letting it through to the listener.
 * When a flagged password needs notice, it stops the loading state and shows an error dialog; its
 * OK button opens a password-change web page, and the page's result comes back through
 * onActivityResult, which refreshes the user with new tokens or cancels. dealLoginResult stores
 * mInfo, so it must be called before onClick or onActivityResult, which both read it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;

import org.json.JSONObject;

public class LoginResultInterceptor implements ErrorDialogManager.ErrorDialogOnClickListener {
    private final Activity mContext;
    private final IDealResultListener mListener;
    /**
     * Used as the web view request code and as the only code onActivityResult acts on.
     */
    private final int REQUEST_CHANGE_PWD = 1;
    private Dialog mLoginErrorDialog;
    private UserTokenInfo mInfo;

    public LoginResultInterceptor(Activity context, IDealResultListener listener) {
        mContext = context;
        mListener = listener;
    }

    private String getString(int id) {
        return ResourceReadUtils.getString(mContext, id);
    }

    private boolean isWeakPwd(UserTokenInfo info) {
        // A password counts only if the server both marks it and asks for a notice; the leak check
        // uses the same rule.
        return info.noticeWhenWeak && info.isWeakPwd;
    }

    private boolean isLeakPwd(UserTokenInfo info) {
        return info.noticeWhenLeak && info.isLeakPwd;
    }

    private boolean isNeedChangePwdDialog(UserTokenInfo info) {
        return isLeakPwd(info) || isWeakPwd(info);
    }

    /**
     * Success hands the refreshed info to onSuccess without closing the loading state; both
     * failure paths close it first and pass a null JSON object to onError.
     */
    private void refreshUserInfo(String username, String newQT, String newt) {
        mListener.showLoading();
        RefreshUser refreshUser = new RefreshUser(mContext, ClientAuthKey.getInstance(), new IRefreshListener() {

            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                mListener.onSuccess(info);
            }

            @Override
            public void onRefreshError(int errorCode, int fromCode, String msg) {
                mListener.closeLoading();
                mListener.onError(errorCode, fromCode, msg, null);
            }

            @Override
            public void onInvalidQT(int errorCode, int fromCode, String msg) {
                mListener.closeLoading();
                mListener.onError(errorCode, fromCode, msg, null);
            }

            @Override
            public void onInvalidQT(String oldQt) {

            }
        });
        refreshUser.refresh(username, newQT, newt);
    }

    private final void showChangePwdDilaog(final UserTokenInfo info) {
        // Leak takes priority over weak: a leaked password picks 201016 when login is limited and
        // 201015 otherwise, and only a weak one reaches 201017, so info with both flags shows a
        // leak dialog.
        int dialogId = 0;

        if (isLeakPwd(info)) {
            if (info.isLimitWhenLeak) {
                dialogId = 201016;
            } else {
                dialogId = 201015;
            }
        } else {
            dialogId = 201017;
        }

        // This object is the click listener, so the dialog's buttons come back to onClick.
        mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mContext, this, 1, 10002, dialogId, "");
    }

    public final void closeErrorDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mContext, mLoginErrorDialog);
    }

    public void dealLoginResult(UserTokenInfo info) {
        mInfo = info;

        if (isNeedChangePwdDialog(info)) {

            mListener.closeLoading();// 停止转圈圈，显示dialog

            showChangePwdDilaog(info);
        } else {

            mListener.onSuccess(info);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHANGE_PWD) {
            return;
        }
        closeErrorDialog();
        // Result code 1 with data means the page returned new Q and T tokens; the user is
        // refreshed under the stored name mInfo.u. Any other result cancels with the original
        // info.
        if (resultCode == 1 && data != null) {
            String QT = data.getStringExtra("Q");
            String t = data.getStringExtra("T");
            refreshUserInfo(mInfo.u, QT, t);
        } else {

            if (mListener != null) {
                mListener.onCancel(mInfo);
            }
        }
    }

    @Override
    public void onClick(Dialog dialog, int buttonId) {
        closeErrorDialog();
        // Any other button either cancels, clearing the saved last-login platform when a leaked
        // password limits login, or continues with the original info as a normal success.
        if (buttonId == R.id.qihoo_accounts_dialog_ok) {

            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.qihoo_accounts_webview_chpwd));
            bundle.putString("url", "https://i.accounts.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1");
            bundle.putString("Q", mInfo.q);
            bundle.putString("T", mInfo.t);
            bundle.putString("qid", mInfo.qid);
            bundle.putBoolean("leak.pwd.from.login", true);
            mListener.toWebView(bundle, REQUEST_CHANGE_PWD);

        } else if (isLeakPwd(mInfo) && mInfo.isLimitWhenLeak) {
            new LastLoginPlatformSaver(mContext).clearData();
            mListener.onCancel(mInfo);
        } else {
            // 进入框架，正常流程
            mListener.showLoading();
            mListener.onSuccess(mInfo);
        }

    }

    public interface IDealResultListener {

        void showLoading();

        void closeLoading();

        void onSuccess(UserTokenInfo info);

        void onError(int errorCode, int errorType, String errorMessage, JSONObject errJson);

        void onCancel(UserTokenInfo info);

        void toWebView(Bundle bundle, int requestCode);

    }
}
