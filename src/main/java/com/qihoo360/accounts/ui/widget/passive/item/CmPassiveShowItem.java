/*
 * Supplies the "cm_login" passive login entry. It reuses the icon, name and color of
 * UmcPassiveShowItem and adds a processor that opens the matching login view and builds a
 * CmAuthListener for the auth flow.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CmAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class CmPassiveShowItem extends UmcPassiveShowItem {
    @Override
    public String getPlatformName() {
        return "cm_login";
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String event, AbsBasePresenter presenter, Bundle data) {
                // Starts true, so a null bundle makes showView's last argument false. A non-null
                // bundle without the key reads false, so the argument becomes true. For example,
                // data null gives false, and an empty Bundle gives true.
                boolean isFullPage = true;
                if (data != null) {
                    isFullPage = data.getBoolean("qihoo_account_is_full_page", false);
                }
                presenter.showView("qihoo_account_umc_cm_login_view", data, !isFullPage);
                return false;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle data, AuthLoginListener login) {
                return new CmAuthListener(context, data, login);
            }

            @Override
            public boolean isAuthLogin() {
                return true;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }
        };
    }
}
