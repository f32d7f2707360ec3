/*
 * Base entry shared by the Cm, Ct and Cu items. It fixes their icon, name and color resources, and
 * leaves the platform name empty and the processor null for the subclasses to override.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class UmcPassiveShowItem implements PassiveShowItem {
    @Override
    public String getPlatformName() {
        return "";
    }

    @Override
    public int getIconRes() {
        return R.drawable.but_icon_umc;
    }
    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // Null here. The Cm, Ct and Cu subclasses override this with a working processor.
        return null;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_dialog_account_color;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_umc;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.but_icon_umc;
    }
}
