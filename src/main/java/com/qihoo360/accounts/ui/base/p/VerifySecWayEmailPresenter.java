/*
 * Drives the screen that verifies an account's security email and then moves on to binding a
 * mobile number. onCreate reads the email, its type, a vt token and optional Q/T credentials from
 * the incoming bundle, and onResume wires the view's send and next actions. Send posts
 * CommonAccount.sendEmsCode; next validates the typed code and posts AccountToken.getSecWays,
 * whose response is parsed into VerifyResponseInfo. Its vt is added to the same bundle, which is
 * then handed to the bind-mobile view. Two pending flags block duplicate requests and are cleared
 * on success, on error, or when the loading dialog times out.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IVerifySecWayEmailView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifySecWayEmailPresenter extends AbsBasePresenter<IVerifySecWayEmailView> {


    private String mEmail;
    private String mEmailType;
    private String mVt;
    private AccountCustomDialog mSendSmsCodeDialog;
    private AccountCustomDialog mVerifyDialog;
    private Bundle mNextBundle;

    /**
     * Stays null unless both q and t are non-empty in the bundle, so both RPCs then pass null as
     * their credentials map.
     */
    private HashMap<String, String> mQT;
    /**
     * True from the moment a send request starts until its callback or the dialog timeout clears
     * it; repeated taps in that window do nothing.
     */
    private boolean mSendSmsCodePending = false;
    private boolean mVerifyPending = false;

    /**
     * The keys written here are the ones onCreate reads back; the vt, q and t keys it also reads
     * are not set here and must be added to the bundle by the caller.
     */
    public static Bundle generateArgsBundle(String email, String emailType,
                                            String topTips) {
        Bundle args = new Bundle();
        args.putString("qihoo_account_verify_email", email);
        args.putString("qihoo_account_verify_email_type", emailType);
        args.putString("qihoo_account_verify_email_top_tips", topTips);
        return args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is kept by reference, so the vt added on verify success travels on together
        // with every original argument.
        mNextBundle = bundle;
        mEmail = mNextBundle.getString("qihoo_account_verify_email");
        mEmailType = mNextBundle.getString("qihoo_account_verify_email_type");
        mVt = mNextBundle.getString("qihoo_account_sec_ways_vt");
        String q = mNextBundle.getString("qihoo_account_q");
        String t = mNextBundle.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            mQT = new HashMap<>();
            mQT.put("Q", q);
            mQT.put("T", t);
        }
        mView.setVerifyEmailTips(mNextBundle.getString("qihoo_account_verify_email_top_tips"));
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mVerifyDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mEmail)) {
            mView.setVerifyEmail(mEmail);
        }

        // Both callbacks are set again on every resume, replacing any earlier ones.
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
            }
        });
        mView.setNextActoin(new UserActionCallback() {
            @Override
            public void call() {
                doVerifyEmailCode();
            }
        });
    }

    private void doCommandSendSmsCode() {
        // The keyboard is hidden even when the call then returns early.
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSendSmsCodePending) {
            return;
        }
        // With no email, it returns before the flag is set, so no dialog appears.
        if (TextUtils.isEmpty(mEmail)) {
            return;
        }
        mSendSmsCodePending = true;
        // Passes 5 and the send timeout listener; on timeout that listener clears the flag so the
        // user can retry.
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                5, mSendSmsCodeTimeOutListener);
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                mSendSmsCodePending = false;
                closeSendSmsCodeDialog();
                mView.showSendSmsCountDown120s();
            }

            @Override
            public void onRpcError(int code, int subCode, String message, RpcResponseInfo response) {
                mSendSmsCodePending = false;
                closeSendSmsCodeDialog();
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, code, subCode, message));
            }
        });

        // Double-brace initialization creates an anonymous HashMap subclass; mEmail and mEmailType
        // are read at this point, after the RPC object is built.
        HashMap<String, String> fields = new HashMap<String, String>() {
            {
                put("email", mEmail);
                put("vtype", mEmailType);
            }
        };
        rpc.request("CommonAccount.sendEmsCode", fields, mQT);
    }

    /**
     * Only dismisses the dialog and frees the flag; a reply arriving after the timeout still runs
     * the RPC callbacks.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    private final AccountCustomDialog.ITimeoutListener mVerifyTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mVerifyPending = false;
            dialog.dismiss();
        }
    };

    private void doVerifyEmailCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mVerifyPending) {
            return;
        }
        // An invalid code returns before the flag is set, so the user can correct it and tap
        // again.
        final String emailcode = mView.getSmsCode();
        if (!CaptchaCheckUtil.isEmailCodeValidate(mActivity, emailcode)) {
            return;
        }
        mVerifyPending = true;
        // Same pattern as the send path, with 3 and the verify timeout listener.
        mVerifyDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                3, mVerifyTimeOutListener);

        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                mVerifyPending = false;
                closeVerifyEmailCodeDialog();
                // The cast holds because the request below supplies a parser that always returns a
                // VerifyResponseInfo.
                mNextBundle.putString("qihoo_account_bind_mobile_vt", ((VerifyResponseInfo) response).vt);
                // Passes true along with the bundle, which now holds both the original arguments
                // and the new vt.
                showView("qihoo_account_bind_mobile", mNextBundle, true);
            }

            @Override
            public void onRpcError(int code, int subCode, String message, RpcResponseInfo response) {
                mVerifyPending = false;
                closeVerifyEmailCodeDialog();
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, code, subCode, message));
            }
        });

        HashMap<String, String> fields = new HashMap<String, String>() {
            {
                put("vtype", mEmailType);
                put("vc", emailcode);
                // mVt comes from the incoming bundle and is sent back as-is; the server's reply
                // supplies the next vt.
                put("vt", mVt);
            }
        };

        // The custom parser makes the success callback receive the subclass with vt and isTrust,
        // not a plain RpcResponseInfo.
        rpc.request("AccountToken.getSecWays", fields, mQT, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String jsonStr) {
                VerifyResponseInfo verifyInfo = new VerifyResponseInfo();
                verifyInfo.from(jsonStr);
                return verifyInfo;
            }
        });
    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    private void closeVerifyEmailCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mVerifyDialog);
    }

    /**
     * Non-static inner class, so each instance holds a reference to the presenter.
     */
    public class VerifyResponseInfo extends RpcResponseInfo {

        public String vt;
        public boolean isTrust;

        /**
         * optBoolean and optString fall back to false and an empty string when a key is missing,
         * so vt is never null after this runs.
         */
        @Override
        public void from(JSONObject json) {
            super.from(json);
            isTrust = json.optBoolean("istrust");
            vt = json.optString("vt");
        }
    }
}
