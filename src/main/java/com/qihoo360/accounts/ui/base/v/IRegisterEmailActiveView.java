package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Asks the user to activate the registered email account.
 */
public interface IRegisterEmailActiveView {
    void setEmail(String email);

    /**
     * The callback runs when the user asks to activate.
     */
    void setActiveAction(UserActionCallback activeAction);
}
