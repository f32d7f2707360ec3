/*
 * Lets the user enter a username, submit it through SettingModifyUsername and return the outcome
 * to the caller. launch passes q, t and the current username, and onCreate reads them back and
 * prefills the input. The save button runs saveUsername, which rejects empty text. The request
 * listener shows a loading dialog on start and closes it on error or success. On success it
 * returns the new q, t and username through exitForSuccess. The listener has no occupied callback,
 * so no suggestion tip is ever shown here.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifyUsername;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

public class QihooAccountSetUsernameActivity extends NameEditActivity {

    private AccountCustomDialog mLoadingDialog;
    private SettingModifyUsername mModifyUsername;
    private String mQ;
    private String mT;
    private String mUsername;

    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                }
            };

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
            mUsername = bundle.getString("qihoo_account_setting_username");
        }
    }

    public static void launch(Activity activity, String q, String t,
                              String username, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetUsernameActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_username", username);
        activity.startActivityForResult(intent, requestCode);
    }

    private void saveUsername() {
        // Captured once as a final local, so onSuccess returns the submitted value even if the
        // field changes while the request is pending.
        final String username = getInputText();

        // Null or empty input is toasted and never sent.
        if (TextUtils.isEmpty(username)) {
            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(
                            R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifyUsername.request(this, this.mQ, this.mT, username,
                new SettingModifyUsername.IModifyUsernameListener() {
                    @Override
                    public void onError(int module, int errNo, String errMsg, RpcResponseInfo info) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mActivity, errMsg);
                    }


                    @Override
                    public void onStart() {
                        mLoadingDialog = LoadingDialogManager.getInstance()
                                .showDoingDialog(mActivity,
                                        14,
                                        mLoadingTimeOutListener);
                    }

                    // The q and t from the server are returned under "qihoo_accounts_setting_q"
                    // and "qihoo_accounts_setting_t", not under the launch keys "qihoo_account_q"
                    // and "qihoo_account_t". The username_edit flag is always false in this
                    // result.
                    @Override
                    public void onSuccess(String q, String t) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                        Intent data = new Intent();
                        data.putExtra("qihoo_accounts_setting_q", q);
                        data.putExtra("qihoo_accounts_setting_t", t);
                        mUsername = username;
                        data.putExtra("qihoo_account_setting_username", mUsername);
                        data.putExtra("qihoo_account_setting_username_edit", false);
                        exitForSuccess(data);

                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
                    }
                });
    }

    @Override
    public int getDefaultInputHintResId() {
        return R.string.qihoo_accounts_setting_username_input_default_hint;
    }

    @Override
    public int getTitleResId() {
        return R.string.qihoo_accounts_setting_set_username_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initDataFromBundle must run before setInputText, or the field is prefilled with null.
        mModifyUsername = new SettingModifyUsername();
        initDataFromBundle(getIntent().getExtras());
        setInputText(mUsername);
    }

    /**
     * Closes a loading dialog still showing from a pending request before the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

        super.onDestroy();
    }

    @Override
    public void onSaveButtonClicked() {
        saveUsername();
    }
}
