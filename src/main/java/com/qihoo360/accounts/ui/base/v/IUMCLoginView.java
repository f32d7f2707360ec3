/*
 * Declares a view whose login button text and protocol labels are set from strings, which shows
 * two dialogs from Bundles, the license one with an untyped listener, takes a login callback and
 * returns an IAuthListenerProcessor per auth action name.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IUMCLoginView {
    public void setLoginButtonText(String text);

    public void setProtocolView(String... protocolViews);

    public void showPhoneDiffDialogView(Bundle data);

    public void showLicenseDialogView(Bundle data,Object listener);

    public void setLoginListener(UserActionCallback callback);

    boolean isProtocolChecked();
    IAuthListenerProcessor getAuthListener(String authAction);

}
