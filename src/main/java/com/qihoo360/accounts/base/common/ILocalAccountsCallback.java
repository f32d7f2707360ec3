package com.qihoo360.accounts.base.common;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

/**
 * Where the app keeps the accounts the SSO service hands it.
 */
public interface ILocalAccountsCallback {

    QihooAccount[] getSavedAccounts(Context context);

    /**
     * The default implementation keeps one entry per qid and puts the added account first.
     */
    void addAccount(Context context, QihooAccount account);

    void removeAccount(Context context, QihooAccount account);

    boolean isAccountSaved(Context context, QihooAccount account);
}
