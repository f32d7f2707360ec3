/*
 * Lets a login way open a page instead of running a third-party auth: it reports no auth login and
 * a display view, gives no auth listener, and its event shows the page keyed by the view key it
 * was built with.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/** The processor of a login way that is a page of its own: its event opens that page. */
public class ShowViewProcessor implements IAuthListenerProcessor {

    private final String mViewKey;

    public ShowViewProcessor(String viewKey) {
        mViewKey = viewKey;
    }

    @Override
    public boolean executeEvent(String event, AbsBasePresenter presenter, Bundle data) {
        presenter.showView(mViewKey, data);
        return true;
    }

    @Override
    public AuthListener createAuthListener(Context context, Bundle data, AuthLoginListener login) {
        return null;
    }

    @Override
    public boolean isAuthLogin() {
        return false;
    }

    @Override
    public boolean hasDisplayView() {
        return true;
    }
}
