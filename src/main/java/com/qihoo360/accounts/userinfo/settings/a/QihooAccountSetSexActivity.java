/*
 * Shows a two-option dialog for male or female and saves the choice through SettingModifySex.
 * launch passes qid, q, t and the current sex code, and onCreate reads them back. Picking the
 * option that matches the stored code leaves through exitForBack with code 0. Picking the other
 * option sets mSex to 1 or 2 and calls modifyUserSex. The request listener shows a loading dialog
 * on start, closes it on error or success, and on success returns mSex through exitForSuccess.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySex;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;

public class QihooAccountSetSexActivity extends TwoOptionsDialogActivity {

    private AccountCustomDialog mLoadingDialog;
    private SettingModifySex mModifySex;
    private String mQ;
    private String mQid;
    /**
     * 1 for option one and 2 for option two. Bundle.getInt gives 0 when the extra is missing,
     * which matches neither option, so any pick sends a request.
     */
    private int mSex;
    private String mT;

    /**
     * On timeout only the loading dialog is dismissed; mSex keeps the code already chosen.
     */
    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener =
            new AccountCustomDialog.ITimeoutListener() {
                @Override
                public void onTimeout(Dialog dialog) {
                    dialog.dismiss();
                }
            };

    private void initDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            mQid = bundle.getString("qihoo_accounts_setting_qid");
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
            mSex = bundle.getInt("qihoo_account_setting_sex");
        }
    }

    public static void launch(Activity activity, String qid, String q,
                              String t, int sex, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetSexActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_sex", sex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The code goes to the server as its decimal string, e.g. 2 becomes "2".
     */
    private void modifyUserSex(String sex) {
        mModifySex.request(this, this.mQid, this.mQ, this.mT, sex,
                new BaseModifyCustomInfo.IModifyCustomInfoListener() {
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

                    // Returns mSex, which the click handler set before the request, so the result
                    // carries the newly chosen code.
                    @Override
                    public void onSuccess() {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                        Intent data = new Intent();
                        data.putExtra("qihoo_account_setting_sex", mSex);
                        exitForSuccess(data);

                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
                    }
                });
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.qihoo_accounts_setting_sex_title;
    }

    @Override
    public int getOptionOneResId() {
        return R.string.qihoo_accounts_setting_sex_male;
    }

    @Override
    public int getOptionTwoResId() {
        return R.string.qihoo_accounts_setting_sex_female;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModifySex = new SettingModifySex();
        initDataFromBundle(getIntent().getExtras());
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

        super.onDestroy();
    }

    /**
     * Choosing the current value again finishes with code 0, the value of RESULT_CANCELED, and no
     * extras, instead of sending an unchanged value.
     */
    @Override
    public void onOptionOneClicked() {
        if (mSex == 1) {
            exitForBack(0, null);
            return;
        }

        mSex = 1;
        modifyUserSex(String.valueOf(mSex));
    }

    @Override
    public void onOptionTwoClicked() {
        if (mSex == 2) {
            exitForBack(0, null);
            return;
        }

        mSex = 2;
        modifyUserSex(String.valueOf(mSex));
    }
}
