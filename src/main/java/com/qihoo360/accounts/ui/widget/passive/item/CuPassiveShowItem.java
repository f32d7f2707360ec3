/*
 * Supplies the "cu_login" passive login entry, inheriting its display resources from
 * UmcPassiveShowItem. Its processor routes the event to the matching login view and creates a
 * CUAuthListener when auth starts.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CUAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class CuPassiveShowItem extends UmcPassiveShowItem {
    @Override
    public String getPlatformName() {
        return "cu_login";
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String event, AbsBasePresenter presenter, Bundle data) {
                // Default true applies only when data is null, which makes showView's flag false.
                // Otherwise a missing key reads false and the flag is true.
                boolean isFullPage = true;
                if (data != null) {
                    isFullPage = data.getBoolean("qihoo_account_is_full_page", false);
                }
                presenter.showView("qihoo_account_umc_cu_login_view", data, !isFullPage);
                // The event name is not inspected. Every event gives the same showView call and
                // false.
                return false;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle data, AuthLoginListener login) {
                return new CUAuthListener(context, data, login);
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
