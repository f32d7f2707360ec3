/*
 * Drives the bind-mobile step after login. It reads a callback and two tokens from the arguments,
 * then on resume asks the account RPC service for the account's security ways. A bound mobile
 * leads to a user refresh that returns user info to the caller; otherwise the presenter switches
 * to the security-ways view when an email exists, or to the bind-mobile view. onCreate must run
 * before onResume, because it fills mTokenParams and mBindCallback. mLoadingDialog is shared by
 * every branch and is closed by the branch that ends the wait, or on destroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.SecWaysModel;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.FirstRun;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ILoadingEmptyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowBindMobilePresenter extends AbsBasePresenter<ILoadingEmptyView> {
    private FirstRun mFirstRun;
    /**
     * Kept so the security-ways data can be merged into it and the same bundle forwarded to the
     * next view.
     */
    private Bundle mArgBundle;
    private BindMobileActionCallback mBindCallback;
    private String mTempToken;
    private String mQueryToken;
    /**
     * Stays null unless both tokens were given; a null or empty map makes the request step exit
     * instead of calling the server.
     */
    private HashMap<String, String> mTokenParams;
    private AccountCustomDialog mLoadingDialog;

    public FlowBindMobilePresenter() {
        mFirstRun = new FirstRun();
    }

    public static Bundle generateArgsBundle(BindMobileActionCallback callback,
                                            final String QT,
                                            final String t) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qihoo_account_bind_mobile_callback", callback);
        bundle.putString("qihoo_account_q", QT);
        bundle.putString("qihoo_account_t", t);
        return bundle;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        mArgBundle = arguments;
        // arguments must be non-null here; a missing callback entry yields null, which
        // refreshUserInfo checks before use.
        mBindCallback = (BindMobileActionCallback) arguments.getSerializable("qihoo_account_bind_mobile_callback");
        mQueryToken = arguments.getString("qihoo_account_q");
        mTempToken = arguments.getString("qihoo_account_t");

        // Auth token
        if (!TextUtils.isEmpty(mQueryToken) && !TextUtils.isEmpty(mTempToken)) {
            mTokenParams = new HashMap<String, String>();
            mTokenParams.put("Q", mQueryToken);
            mTokenParams.put("T", mTempToken);
        }
    }

    @Override
    public void onDestroy() {
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is wrapped in a FirstRun action, so whether it repeats on later resumes is
        // up to mFirstRun, not this method.
        mFirstRun.doFirst(new FirstRun.Action() {
            @Override
            public void execute() {
                accountBindMobile(mTokenParams);
            }
        });
    }

    private void accountBindMobile(final HashMap<String, String> tokenParams) {
        // Without a token, tell the user and exit.
        if (null == tokenParams || tokenParams.isEmpty()) {
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_not_login));
            // Ends the flow with the same result code used on RPC failure.
            mActivity.exitForBack(2835, null);
            return;
        }
        // The timeout listener only dismisses the dialog; the pending request is not cancelled,
        // and its callbacks still close mLoadingDialog later.
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 11, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                dialog.dismiss();
            }
        });

        QucRpc bindMobile = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcError(int errorCode, int fromCode, String msg, RpcResponseInfo rpcResponseInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorCode, fromCode, msg));
                mActivity.exitForBack(2835, null);
            }

            @Override
            public void onRpcSuccess(final RpcResponseInfo rpcResponseInfo) {
                // The cast holds because the parser passed to request builds a
                // SecWaysResponseInfo; the model itself may still be null when the response has no
                // secways object.
                final SecWaysModel secWaysModel = ((SecWaysResponseInfo) rpcResponseInfo).secWaysModel;

                // Handler() binds to the Looper of the thread running this callback, and the
                // branch choice runs 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A mobile number wins over any email. The refresh name is zone and number
                        // joined with no separator, e.g. zone 44 and number 7700 give 447700. The
                        // loading dialog is left open here and closed by the refresh callbacks.
                        if (secWaysModel != null && secWaysModel.mSecMobile != null && !TextUtils.isEmpty(secWaysModel.mSecMobile.mNumber)) {
                            refreshUserInfo(secWaysModel.mSecMobile.mZone + secWaysModel.mSecMobile.mNumber, mQueryToken, mTempToken);
                        } else if (secWaysModel != null && (!TextUtils.isEmpty(secWaysModel.mLoginEmail) || !TextUtils.isEmpty(secWaysModel.mSecEmail))) {
                            Bundle bundle = SecWaysPresenter.generateArgsBundle(secWaysModel, ((SecWaysResponseInfo) rpcResponseInfo).vt);
                            // putAll keeps the original callback and token entries and overwrites
                            // any key the security-ways bundle shares with them.
                            mArgBundle.putAll(bundle);
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            showView("qihoo_account_sec_ways", mArgBundle, true);
                        } else {
                            // Reached with a null model, or with no mobile number and both emails
                            // empty.
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                            showView("qihoo_account_bind_mobile", mArgBundle, true);
                        }
                    }
                }, 300);
            }
        });

        bindMobile.request("AccountToken.getSecWays", null, tokenParams, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String responseData) {
                // Building the subclass here is what lets onRpcSuccess read secWaysModel and vt.
                SecWaysResponseInfo rpcResponseInfo = new SecWaysResponseInfo();
                rpcResponseInfo.from(responseData);
                return rpcResponseInfo;
            }
        });
    }

    /**
     * Returns null for a null object. Missing email fields become empty strings through optString.
     * secMobile is set only when the secMobile object has both zone and number; if getString
     * throws for a missing key, the catch skips the mSecMobile assignment and keeps the emails
     * already read.
     */
    private SecWaysModel parseSecWaysJsonObject(JSONObject jsonObject) {
        SecWaysModel.SecMobile secMobile = null;
        SecWaysModel secWaysModel = null;
        if (jsonObject != null) {
            secWaysModel = new SecWaysModel();
            try {
                secWaysModel.mSecEmail = jsonObject.optString("secEmail");
                secWaysModel.mLoginEmail = jsonObject.optString("loginEmail");
                SecWaysModel.SecMobile parsedMobile = new SecWaysModel.SecMobile();
                JSONObject secMobileJson = jsonObject.optJSONObject("secMobile");
                if (secMobileJson != null) {
                    parsedMobile.mZone = secMobileJson.getString("zone");
                    parsedMobile.mNumber = secMobileJson.getString("number");
                    secMobile = parsedMobile;
                }
                secWaysModel.mSecMobile = secMobile;
            } catch (JSONException e) {
                // The partly filled model is returned.
            }
        }
        return secWaysModel;
    }

    /**
     * Refreshes the user with the mobile number as the name and the original tokens. Success
     * closes the dialog, notifies mBindCallback if present and exits with the user info; both
     * error paths close the dialog and show a toast but leave the screen open.
     */
    private void refreshUserInfo(final String mobileNo, String QT, String t) {
        RefreshUser refreshUser = new RefreshUser(mActivity, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);

                // Return the result directly through the callback
                if (mBindCallback != null) {
                    mBindCallback.bindMobileSuccess(mActivity, userTokenInfo);
                }
                // Return the user info with the result data.
                Intent data = mActivity.getIntent();
                Bundle b = new Bundle();
                b.putParcelable("qihoo_account_user_info", userTokenInfo.toQihooAccount());
                data.putExtras(b);
                mActivity.exitForBack(2834, data);
            }

            @Override
            public void onInvalidQT(int errorCode, int fromCode, String msg) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorCode, fromCode, msg));
            }

            @Override
            public void onInvalidQT(String oldQt) {
            }

            @Override
            public void onRefreshError(int errorCode, int fromCode, String msg) {
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorCode, fromCode, msg));
            }
        });
        refreshUser.refresh(mobileNo, QT, t);
    }

    /**
     * Inner, not static, because from calls the presenter's parseSecWaysJsonObject; vt becomes an
     * empty string when the response lacks it.
     */
    public class SecWaysResponseInfo extends RpcResponseInfo {

        public SecWaysModel secWaysModel;
        public String vt;

        @Override
        public void from(JSONObject oo) {
            super.from(oo);
            secWaysModel = parseSecWaysJsonObject(oo.optJSONObject("secways"));

            vt = oo.optString("vt");
        }

    }

}
