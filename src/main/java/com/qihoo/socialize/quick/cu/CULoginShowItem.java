/*
 * Describes the cu_login entry in the passive login list: its platform name, icon, label and color
 * resources, and a processor that makes its AuthListener. The name matches the cu_login string the
 * handler and presenter use.
 */
package com.qihoo.socialize.quick.cu;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CUAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;

public class CULoginShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        return "cu_login";
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_chinaunicom;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_chinaunicom;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_btn_quick;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_chinaunicom;
    }

    /**
     * Returns a new processor on each call; its createAuthListener wraps the context, Bundle and
     * AuthLoginListener in a CUAuthListener, the same argument order the presenter uses when it
     * calls createAuthListener.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
                return new CUAuthListener(context, bundle, listener);
            }
        };
    }
}
