package com.qihoo360.accounts.ui.base;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

/**
 * Keeps the accounts signed in on the device: adds, deletes and reads them, each answer to a
 * listener.
 */
public interface IAccountManager {

    /**
     * One listener type serves all three calls: Boolean for add and delete, and the account array
     * for getAccounts.
     */
    interface IAccountManagerListener<T> {
        void onResult(T result);
    }

    void addAccounts(Context context, QihooAccount account, IAccountManagerListener<Boolean> listener);

    void deleteAccounts(Context context, QihooAccount account, IAccountManagerListener<Boolean> listener);

    void getAccounts(Context context, IAccountManagerListener<QihooAccount[]> listener);
}
