/*
 * Closes the overseas login page once an account login or registration succeeds. In onCreate the
 * presenter registers a local broadcast receiver for a success action, and in onDestroy it
 * unregisters it. The nested AccountListener sends that same action after it forwards a success
 * callback to the listener it wraps, so any screen that uses it can close this page. Page start
 * and end are also reported for statistics.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;

public class OverseasLoginPresenter extends AbsBasePresenter<IAccountLoginView> {

    /**
     * Serves as the context for the local broadcast manager and is the activity that the receiver
     * finishes; onDestroy skips unregistering when it is null.
     */
    private Activity mActivity;
    /**
     * Created in onCreate; the same instance must be passed to unregisterReceiver so that this
     * registration is the one removed.
     */
    private LocalBroadcastReceiver mLocalReceiver;

    public OverseasLoginPresenter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QHStatManager.getInstance().onPageStart("login_account_overseas_page");

        mLocalReceiver = new LocalBroadcastReceiver();

        // Close this page once a login or registration succeeds elsewhere
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("qihoo_account_login_success");
        // The action string must match the one AccountListener sends, or this page stays open
        // after a success.
        localBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mActivity != null) {
            // Unregistering stops a destroyed page from receiving later success broadcasts.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalReceiver);
        }

        QHStatManager.getInstance().onPageEnd("login_account_overseas_page");
    }

    public class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the matching action finishes the page; the intent's contents are
            // not read.
            mActivity.finish();
        }
    }

    /**
     * Wraps a listener that may be null: each callback is forwarded only when a delegate exists,
     * and the delegate's return value is discarded, so every method here returns false.
     */
    public static class AccountListener implements IAccountListener {

        private final IAccountListener mAcountListener;

        public AccountListener(IAccountListener acountListener) {
            mAcountListener = acountListener;
        }

        @Override
        public boolean handleLoginError(int requestType, int errno, String errMsg) {
            if (mAcountListener != null) {
                mAcountListener.handleLoginError(requestType, errno, errMsg);
            }
            return false;
        }

        @Override
        public boolean handleLoginSuccess(AppViewActivity appViewActivity, UserTokenInfo userTokenInfo) {
            if (mAcountListener != null) {
                mAcountListener.handleLoginSuccess(appViewActivity, userTokenInfo);
            }
            // Sent after the delegate has run, so the delegate handles the success before the
            // receiver finishes the overseas page.
            LocalBroadcastManager.getInstance(appViewActivity).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }

        @Override
        public boolean handleRegisterError(int requestType, int errno, String errMsg) {
            if (mAcountListener != null) {
                mAcountListener.handleRegisterError(requestType, errno, errMsg);
            }
            return false;
        }

        @Override
        public boolean handleRegisterSuccess(AppViewActivity appViewActivity, UserTokenInfo userTokenInfo) {
            if (mAcountListener != null) {
                mAcountListener.handleRegisterSuccess(appViewActivity, userTokenInfo);
            }
            // A registration success closes the page through the same action as a login.
            LocalBroadcastManager.getInstance(appViewActivity).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }
    }
}
