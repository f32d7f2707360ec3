/*
 * Presenter for binding a third-party account to the account identified by the Q and T values read
 * from the Bundle. Authorization runs through the base class. A successful bind finishes the
 * activity with RESULT_OK, while errors, cancels and refusals finish it with RESULT_CANCELED. When
 * onNeedReBind reports that the platform account is already bound elsewhere, an explanation dialog
 * and then a confirmation dialog are shown in order, and only confirming both leads to
 * forceReBind. forceReBind sends SettingForceReBindAuth with its own timed loading dialog, tracked
 * in this class's mLoadingDialog, which hides the base class's field of the same name.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.settings.SettingForceReBindAuth;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class AuthBindPresenter extends AbsAuthLoginPresenter {

    /**
     * When the rebind loading dialog times out, it is dismissed and the activity finishes with
     * RESULT_CANCELED.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(final Dialog dialog) {
                    dialog.dismiss();
                    exitForBack();
                }
            };
    /**
     * mQ and mT are read from the Bundle in onCreate and are only used as the q and t arguments of
     * forceReBind.
     */
    private String mQ;
    private String mT;
    /**
     * Set by onNeedReBind before any dialog is shown, because both rebind dialogs read it to build
     * the platform name.
     */
    private String mPlatform;
    private Dialog mErrorDialog;
    /**
     * Holds only the rebind loading dialog; the base class's dialog is separate, and both are
     * closed in onDestroy.
     */
    private AccountCustomDialog mLoadingDialog;

    private void exitForBack() {
        if (mActivity != null) {
            mActivity.exitForBack(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Finishes with RESULT_OK and no result intent.
     */
    private void exitForSuccess(final String platform) {
        if (mActivity != null) {
            mActivity.exitForBack(Activity.RESULT_OK, null);
        }
    }

    private void forceReBind(String q, String t, final String platform, String originalQid, String originalUsername) {
        // 先调用重新绑定接口，并刷新界面
        final SettingForceReBindAuth fs = new SettingForceReBindAuth();
        // The request's onStart opens dialog kind 17 with the timeout listener. The error and
        // success callbacks both close that dialog before leaving, so it never outlives the
        // activity's exit.
        fs.request(mActivity, platform, originalQid, originalUsername, q, t,
                new SettingForceReBindAuth.IForceReBindListener() {
                    @Override
                    public void onError(int errorType, int errorCode, String errorMsg, RpcResponseInfo responseInfo) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        // The server's message is shown as it is, not mapped through
                        // ErrorMessageManager.
                        ToastManager.getInstance().showToast(mActivity, errorMsg);
                        exitForBack();
                    }

                    @Override
                    public void onRebindSuccess() {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        exitForSuccess(platform);
                    }

                    @Override
                    public void onStart() {
                        // 延用账号SDK中加载框工具类
                        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                                mActivity,
                                17,
                                mLoadingTimeOutListener);
                    }
                });

    }

    /**
     * Only the exact keys "qq", "Sina" and "weixin" get a name; any other key, such as "sina",
     * gives an empty string, so messages just omit the name. A null platform would throw in the
     * switch.
     */
    private String getPlatformName(String platform) {
        String platformName = "";
        switch (platform) {
            case "qq":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_qq);
                break;
            case "Sina":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_sina);
                break;
            case "weixin":
                platformName = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_auth_wechat);
                break;
            default:
                break;
        }
        return platformName;
    }

    private void showBindFailToast(String platfromName) {
        // The toast text is fail_1 + platform name + fail_2 from resources.
        StringBuilder sb = new StringBuilder()
                .append(ResourceReadUtils.getString(
                mActivity, R.string.qihoo_accounts_toast_bind_fail_1))
                .append(platfromName)
                .append(ResourceReadUtils.getString(
                        mActivity, R.string.qihoo_accounts_toast_bind_fail_2));
        ToastManager.getInstance().showToast(mActivity, sb);
    }

    private void showConfirmReBindDialog(final String originalPhoneNumber, final String originalUid, final String originalQid) {
        String btnConfirm = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_confirm);
        String btnCancel = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_btn_cancel);
        final String originalPlatformName = getPlatformName(mPlatform);
        // The message is content_1 + platform name + content_2 + quoted original phone number +
        // content_3, all from resources.
        String message = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_1)
                + originalPlatformName
                + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_2)
                + "\"" + originalPhoneNumber + "\""
                + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_confirm_content_3);

        mErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(
                mActivity,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                message,
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (which == 0) {
                            // The dialog is dismissed before the rebind starts, so it does not
                            // overlap the loading dialog that forceReBind opens.
                            dialog.dismiss();
                            //确定换绑定

                            forceReBind(mQ, mT, mPlatform, originalUid, originalQid);
                        } else {
                            // Any other button value counts as a refusal: show the failure toast,
                            // then leave with RESULT_CANCELED.
                            showBindFailToast(originalPlatformName);
                            // 取消
                            dialog.dismiss();
                            // 退出
                            exitForBack();
                        }
                    }
                }, btnConfirm, btnCancel);
    }

    /**
     * First of the two rebind dialogs. It names the platform, quotes the current account and the
     * phone number of the existing binding, and uses the give-up and cancel strings as its button
     * labels.
     */
    private void showReBindDialog(final String current, final String originalPhoneNumber, final String originalUid, final String originalQid) {
        int leftString = R.string.qihoo_accounts_dialog_error_give_up;
        int rightString = R.string.qihoo_accounts_dialog_error_btn_cancel;
        final String platform = getPlatformName(mPlatform);
        String message = platform
                + "\"" + current + "\""
                + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_1)
                + "\"" + originalPhoneNumber + "\""
                + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_2)
                + platform
                + ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_rebind_content_3);

        mErrorDialog = ErrorDialogManager.getInstance()
                .showErrorDialog(
                        mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_bind_auth_title),
                        message,
                        new OnDialogClickEvent() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                // The first choice leads to a second, confirming dialog rather
                                // than straight to the rebind, so two choices are needed before
                                // forceReBind runs.
                                if (which == 0) {
                                    dialog.dismiss();
                                    // 换绑定，显示二次确认框
                                    showConfirmReBindDialog(originalPhoneNumber, originalUid, originalQid);
                                } else {
                                    // 取消
                                    showBindFailToast(platform);
                                    // 退出
                                    dialog.dismiss();
                                    // Refusing at this first step ends the flow without sending
                                    // any request.
                                    exitForBack();
                                }
                            }
                        }, ResourceReadUtils.getString(mActivity, leftString),
                        ResourceReadUtils.getString(mActivity, rightString));

    }

    @Override
    public void onBindError(int errorType, int errorCode, String errorMsg) {
        if (mActivity == null) {
            return;
        }
        closeDialog();
        final AppViewActivity activity = mActivity;
        // For this error pair the toast uses code 20024 and the method returns without leaving the
        // screen; every other error shows a toast and leaves right away at the end.
        if (errorType == 10003 && errorCode == 35003) {
            ToastManager.getInstance().showToast(activity,
                    ErrorMessageManager.getErrorMessage(activity, errorType, 20024,
                            ResourceReadUtils.getString(activity, R.string.qihoo_accounts_wx_not_installed)));
            return;
        } else {
            ToastManager.getInstance().showToast(activity,
                    ErrorMessageManager.getErrorMessage(activity, errorType, errorCode, errorMsg),
                    new ToastManager.DialogToastClickListener() {
                        @Override
                        public void onClick() {
                            exitForBack();
                        }
                    });
        }
        exitForBack();
    }

    @Override
    public void onBindSuccess(String platform) {
        // Closes the base loading dialog, then finishes with RESULT_OK.
        closeDialog();
        exitForSuccess(platform);
    }

    @Override
    public void onCancel(String platform) {
        if (mActivity == null) {
            return;
        }
        closeDialog();
        final AppViewActivity activity = mActivity;

        ToastManager.getInstance().showToast(activity,
                ErrorMessageManager.getErrorMessage(activity, 10003, 20023,
                        ResourceReadUtils.getString(activity, R.string.qihoo_accounts_plant_bind_cancel)));
        exitForBack();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // After the base class drops its dialog, a cancel that was not preceded by an explicit
        // close ends the bind with RESULT_CANCELED.
        if (!isClosedDialog && mActivity != null) {
            mActivity.exitForBack(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onCancel(UserTokenInfo userTokenInfo) {
        // Runs the base handling first, then finishes the bind as cancelled.
        super.onCancel(userTokenInfo);
        exitForBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super runs first so the base class stores the bundle before Q and T are read from it.
        super.onCreate(bundle);
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Closes this class's rebind dialog and the error dialog, then lets the base class close
        // its own loading dialog.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mErrorDialog);
        super.onDestroy();
    }


    @Override
    public void onLoginError(int errorType, int errorCode, String errorMsg) {
        // The base class shows the error toast; a failed login ends the bind screen.
        super.onLoginError(errorType, errorCode, errorMsg);
        exitForBack();
    }

    @Override
    public void onNeedCompleteInfo(String qid, String username, boolean hasPassword, String extInfo, String easyMobile) {
    }

    @Override
    public void onNeedReBind(String platform, String mobile, String phoneNumber, String uid, String qid) {
        // NOSONAR
        mPlatform = platform;
        showReBindDialog(mobile, phoneNumber, uid, qid);
    }
}
