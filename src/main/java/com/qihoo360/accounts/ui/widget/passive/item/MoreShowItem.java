/*
 * Describes the "more options" entry placed among the passive login choices. Every icon getter
 * returns the same drawable and both name getters return the same string. Its processor does
 * nothing, so selecting it starts no auth flow through this class.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class MoreShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        // This is the same "OTHER" key the factory registers by default and keeps through
        // removeAll, so a lookup by this name resolves to this class.
        return "OTHER";
    }

    @Override
    public int getIconRes() {
        return R.drawable.qihoo_accounts_more_way;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_quick_login_more;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // This processor is inert. executeEvent returns false, createAuthListener returns null,
        // and isAuthLogin and hasDisplayView are false, so it offers neither auth login nor its
        // own view.
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String event, AbsBasePresenter presenter, Bundle data) {
                return false;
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
                return false;
            }
        };
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.qihoo_accounts_more_way;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_more;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.qihoo_accounts_more_way;
    }
}
