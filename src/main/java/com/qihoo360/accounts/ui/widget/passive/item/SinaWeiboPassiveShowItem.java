/*
 * Describes another third-party login way for the passive login widgets: fixed resource ids for
 * its icons, names and color, the platform name "Sina", and a processor whose auth listener is a
 * SinaAuthListener.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.SinaAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

public class SinaWeiboPassiveShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        // Returned with its capital letter as written, unlike the lower-case name of the other
        // item.
        return "Sina";
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weibo;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_sina;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // Each call builds a new anonymous processor; only createAuthListener is overridden, and
        // the rest comes from SampleAuthProcessor.
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle data, AuthLoginListener login) {
                // A new SinaAuthListener for each call, handed the caller's context, data bundle
                // and login callback as given.
                return new SinaAuthListener(context, data, login);
            }
        };
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_weibo;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_weibo;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_sina;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_weibo;
    }
}
