/*
 * Describes the SMS code login way for the list of login ways. It gives a platform name and the
 * icon, name and color resources for the list and for the main and passive-main entries. Its
 * processor shows the page keyed qihoo_account_sms_phone_login_view, and each call builds a new
 * processor.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/** The SMS code login way: its item opens that login page. */
public class PhonePassiveShowItem implements PassiveShowItem {

    @Override
    public String getPlatformName() {
        return "SMS";
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_sms;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new ShowViewProcessor("qihoo_account_sms_phone_login_view");
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_sms;
    }
}
