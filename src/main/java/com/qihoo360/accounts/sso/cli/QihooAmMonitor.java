/*
 * Forwards two account broadcasts to an IQihooAmMonitorListener: the constructor registers an
 * inner receiver on the given Context for both actions, the receiver reads the outer mListener and
 * passes on the extras, and close() unregisters it.
 */
package com.qihoo360.accounts.sso.cli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 360帐号管理器监控类
 *
 */
public class QihooAmMonitor {

    public class LocalReceiver extends BroadcastReceiver {
        private LocalReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any exception from reading extras or from the listener is swallowed, so onReceive
            // never throws.
            try {
                final String action = intent.getAction();
                if ("com.qihoo360.accounts.action.ACCOUNTS_UPDATED".equals(action)) {
                    // Missing extras default to 0, so the listener cannot tell an absent value
                    // from a real 0.
                    final int reason = intent.getIntExtra("reason", 0);
                    final int account = intent.getIntExtra("key_accounts_changed_account", 0);
                    if (mListener != null) {
                        mListener.onAccountsChanged(reason, account);
                    }
                } else if ("com.qihoo360.accounts.action.OPERATION_CANCELED".equals(action)) {
                    // Missing serial number is reported as 0.
                    final long requestSn = intent.getLongExtra("request_sn", 0);
                    if (mListener != null) {
                        mListener.onOperationCanceled(requestSn);
                    }
                }
            } catch (final Exception e) {
            }
        }
    }

    private static final String TAG = "ACCOUNT.QihooAmMonitor";

    private final Context mContext;

    private final IQihooAmMonitorListener mListener;

    private final LocalReceiver mReceiver;

    public QihooAmMonitor(final Context context, final IQihooAmMonitorListener listener) {
        mContext = context;
        mListener = listener;
        mReceiver = new LocalReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        filter.addAction("com.qihoo360.accounts.action.OPERATION_CANCELED");
        // Stays registered until close() is called on this monitor.
        mContext.registerReceiver(mReceiver, filter);
    }

    public final void close() {
        try {
            // Unregistering an unknown receiver throws IllegalArgumentException; swallowing it
            // lets close() be called more than once.
            mContext.unregisterReceiver(mReceiver);
        } catch (final Exception e) {
        }
    }

}
