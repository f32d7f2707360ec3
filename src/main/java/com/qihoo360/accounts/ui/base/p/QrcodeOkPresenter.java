/*
 * Works directly with an activity and a view rather than the base presenter. initData reads the
 * scanned code and the signed-in account. notifyQrcodeScaned then shows one of three views:
 * expired, not logged in, or confirm. A login started from the not-logged-in view returns through
 * onActivityResult and replaces the account. doQrcodeLogin sends the code with the account's T and
 * qid, and the activity finishes with RESULT_OK on success or RESULT_CANCELED when cancelled.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.UpLoginQRCodeInfo;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.QrcodeScanUtil;
import com.qihoo360.accounts.ui.base.v.IQrcodeOKView;

/**
 * Confirms a login shown as a QR code on another screen: with a signed-in account the user
 * confirms and the code is handed to the server with the account; signed out, the login pages
 * come first. A code that is not a user-centre login code cannot be used.
 */
public class QrcodeOkPresenter {

    /**
     * Request code of the login page, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;

    private Activity mActivity;
    private final IQrcodeOKView mView;
    private String mQrCode;
    private QihooAccount mAccount;

    public QrcodeOkPresenter(Activity activity, IQrcodeOKView view) {
        mActivity = activity;
        mView = view;
    }

    public void initData(Bundle bundle) {
        if (bundle != null) {
            mQrCode = bundle.getString("_quc_accounts_qr_code");
            mAccount = bundle.getParcelable("_quc_accounts_info");
        }
    }

    public void showUserNameStr() {
        if (mAccount != null) {
            mView.showUserInfo(mAccount.getNickName(), mAccount);
        }
    }

    public void notifyQrcodeScaned() {
        // A code that fails isValidateQrcode, or that lacks TARGET_QUCMSEC, shows the expired
        // view, whose action cancels.
        if (!QrcodeScanUtil.isValidateQrcode(mQrCode) || !mQrCode.contains(QrcodeScanUtil.TARGET_QUCMSEC)) {
            mView.showQrcodeExpire(this::cancelLogin);
        } else if (mAccount == null) {
            mView.showNotLoginView(() -> mView.toLoginPage(null, REQUEST_LOGIN));
        } else {
            mView.showOathView(mAccount.getNickName(), mAccount);
        }
    }

    public void doQrcodeLogin() {
        mView.showLoading();
        new UpLoginQRCodeInfo(mActivity, ClientAuthKey.getInstance(), new ICommonListener() {
            @Override
            public void onSuccess(RpcResponseInfo info) {
                // onDestroy clears mActivity, so a reply that arrives afterwards does nothing.
                if (mActivity != null) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                if (mActivity != null) {
                    mView.showOtherErrorPage(ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage),
                            QrcodeOkPresenter.this::cancelLogin);
                }
            }
        }).requestByQid("T", mAccount.mT, mAccount.mQID, mQrCode);
    }

    public void cancelLogin() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            QihooAccount account = data.getParcelableExtra("data");
            // Only a returned account with a non-empty T replaces the current one and leads to the
            // confirm view.
            if (account != null && !TextUtils.isEmpty(account.mT)) {
                mAccount = account;
                mView.showOathView(mAccount.getNickName(), mAccount);
            }
        }
    }

    public void onDestroy() {
        mActivity = null;
    }
}
