package com.qihoo360.accounts.sso.cli;

/**
 * Account changes the SSO service broadcasts.
 */
public interface IQihooAmMonitorListener {

    /**
     * method 1 added, 2 removed, 3 updated; hash is the account's hashCode.
     */
    void onAccountsChanged(int method, int hash);

    void onOperationCanceled(long requestSn);
}
