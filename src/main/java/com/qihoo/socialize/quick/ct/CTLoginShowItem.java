/*
 * Describes the "ct_login" entry for passive login lists: its platform name, string, icon and
 * color resources, and a processor that builds its auth listener. Every getter returns a fixed
 * value, and both name getters give the same string.
 */
package com.qihoo.socialize.quick.ct;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CTAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;

public class CTLoginShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        return "ct_login";
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_chinatelecom;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_btn_quick;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_chinatelecom;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_chinatelecom;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // Each call returns a new processor whose only override wraps the context, arguments and
        // login listener in a CTAuthListener.
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle argData, AuthLoginListener listener) {
                return new CTAuthListener(context, argData, listener);
            }
        };
    }
}
