/*
 * Declares a view that shows a prompt string, registers a continue callback and reports whether
 * the protocol box is checked.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMultiBindView {

    public void showPrompt(String prompt);

    public void onContinueButtonClick(UserActionCallback continueClickCallback);

    public boolean isProtocolChecked();
}
