package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Lists the account's security ways to verify with: its login email and its secondary email.
 */
public interface ISecWaysView {

    /**
     * Each callback runs when the user picks that email.
     */
    public void showLoginEmailView(String email, UserActionCallback callback);

    public void showSecEmailView(String email, UserActionCallback callback);
}
