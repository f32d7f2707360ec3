/*
 * Gives IAuthListenerProcessor fixed defaults, an auth login with no display view whose
 * executeEvent always returns false, leaving only createAuthListener abstract for subclasses.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

public abstract class SampleAuthProcessor implements IAuthListenerProcessor {

    @Override
    public boolean executeEvent(String name, AbsBasePresenter presenter,
            Bundle data) {
        return false;
    }

    @Override
    public boolean hasDisplayView() {
        return false;
    }

    @Override
    public boolean isAuthLogin() {
        return true;
    }

    

}
