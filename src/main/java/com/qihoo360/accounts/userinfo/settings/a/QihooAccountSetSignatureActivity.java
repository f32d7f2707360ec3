/*
 * Edits the personalized signature in a multi-line input and saves it through
 * SettingModifySignature. launch passes qid, q, t and the current signature. onCreate sets the
 * layout, reads the extras, and then builds the input view and the title bar, in that order. The
 * title bar's back button cancels, and its save button passes the input text to saveSignature,
 * which rejects empty text and otherwise sends the request. The listener shows a loading dialog on
 * start, closes it on error or success, and on success returns the signature through
 * exitForSuccess.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.settings.BaseModifyCustomInfo;
import com.qihoo360.accounts.ui.base.settings.SettingModifySignature;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.MultiLineInputLayout;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

/**
 * 设置签名
 */
public class QihooAccountSetSignatureActivity extends BaseSettingActivity {

    /**
     * Passed to MultiLineInputLayout together with the starting signature.
     */
    private static final int MAX_AMOUNT_OF_CHARS = 100;

    private AccountCustomDialog mLoadingDialog;
    private SettingModifySignature mModifySignature;
    private MultiLineInputLayout mMultiLineInputView;

    private String mQ;
    private String mQid;
    private String mSignature;
    private String mT;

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
            mSignature = bundle.getString("qihoo_account_setting_signature");
        }
    }

    /**
     * Must run after setContentView, because both the title bar and the input are found by id in
     * the inflated layout.
     */
    private void initTitleBar() {
        SettingTitleBar titleBar = new SettingTitleBar(this,
                findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(R.string.qihoo_accounts_setting_personalized_signature);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitForBack(RESULT_CANCELED, null);
            }
        });
        titleBar.showSaveBtn();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so each save sends whatever the input holds at
                // that moment.
                saveSignature(mMultiLineInputView.getInputText());
            }
        });
    }

    private void initViews() {
        // mSignature must already hold the extra here, which is why onCreate calls
        // initDataFromBundle before initViews.
        mMultiLineInputView = new MultiLineInputLayout(this,
                findViewById(R.id.multi_line_input_layout),
                mSignature,
                MAX_AMOUNT_OF_CHARS);

        initTitleBar();
    }

    public static void launch(Activity activity, String qid, String q, String t,
                              String signature, int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetSignatureActivity.class);
        intent.putExtra("qihoo_accounts_setting_qid", qid);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_setting_signature", signature);
        activity.startActivityForResult(intent, requestCode);
    }

    private void saveSignature(String signature) {
        // TextUtils.isEmpty catches both null and "", so an empty signature is never sent.
        if (TextUtils.isEmpty(signature)) {
            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(
                            R.string.qihoo_accounts_setting_toast_input_empty));
            return;
        }

        mModifySignature.request(this, this.mQid, this.mQ, this.mT, signature,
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

                    @Override
                    public void onSuccess() {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                        Intent data = new Intent();
                        // Takes the field's text at callback time rather than the signature
                        // argument that was sent, so edits made while the request was pending are
                        // what the caller receives.
                        mSignature = mMultiLineInputView.getInputText();
                        data.putExtra("qihoo_account_setting_signature", mSignature);
                        exitForSuccess(data);

                        ToastManager.getInstance().showToast(mActivity,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_set_success));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls would find nothing.
        setContentView(R.layout.activity_setting_signature_edit);

        mModifySignature = new SettingModifySignature();
        initDataFromBundle(getIntent().getExtras());
        initViews();
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog still showing from a pending request before the base class tears
        // the activity down.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);

        super.onDestroy();
    }
}
