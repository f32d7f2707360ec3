/*
 * Sends a QihooAccount to receivers inside the same app through one LocalBroadcastManager, using a
 * single action and extra key. The account travels as the encrypted string from
 * AccountStoreSecurityUtils.encrypt. Receivers register and unregister through this helper, which
 * keeps one instance bound to the application context.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.QihooAccount;

public class LocalBroadcastHelper {

    private static LocalBroadcastHelper INSTANCE = null;

    private static final String LOCAL_ACTION_QIHOOACCOUNT = "com.quc.sdk.local.action.QIHOOACCOUNT";
    private static final String KEY_EXTRA_QIHOOACCOUNT = "key.qihooaccount";

    private Context mContext = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Lazy creation with a double check. Only the first caller's application context is used.
     */
    public static LocalBroadcastHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ProvinceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalBroadcastHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private LocalBroadcastHelper(Context context) {
        mContext = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public String getAction() {
        return LOCAL_ACTION_QIHOOACCOUNT;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(LOCAL_ACTION_QIHOOACCOUNT);
        return intentFilter;

    }

    public String getExtraKey() {
        return KEY_EXTRA_QIHOOACCOUNT;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return mLocalBroadcastManager;
    }

    public void registerBroadcast(BroadcastReceiver receiver) {

        // Each registration gets its own copy of the action filter.
        mLocalBroadcastManager.registerReceiver(receiver, new IntentFilter(getIntentFilter()));

    }

    public void sendBroadcast(QihooAccount myAccount) {

        Intent intent = new Intent(getAction());

        // The extra holds the encrypted string, which is empty for a null account.
        // AccountStoreSecurityUtils.decryptQihooAccount reverses it.
        intent.putExtra(getExtraKey(), AccountStoreSecurityUtils.encrypt(mContext, myAccount));
        mLocalBroadcastManager.sendBroadcast(intent);

    }

    public void unregisterBroadcast(BroadcastReceiver receiver) {
        // Must be given the same receiver instance that was registered.
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }


}
