/*
 * Describes the phone and password login way for the list of login ways. It gives the platform
 * name, the list icon and name, the default color, and the icon and name used for its main and
 * passive-main entries. Each getProcessor call builds a new processor that shows the page keyed
 * qihoo_account_phone_pwd_login_view.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/** The phone and password login way: its item opens that login page. */
public class PhonePwdPassiveShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        return "PhonePwd";
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_phone;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone_pwd;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new ShowViewProcessor("qihoo_account_phone_pwd_login_view");
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_phone;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone_pwd;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_phone;
    }
}
