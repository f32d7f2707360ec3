/*
 * Contract for one passive login entry: its platform key, resource ids for icons, names and color,
 * and its auth processor.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public interface PassiveShowItem {
    public String getPlatformName();
    public int getIconRes();
    public int getShowNameRes();
    public IAuthListenerProcessor getProcessor();
    public int getShowColorResId();

    public int getMainIconRes();
    public int getMainShowNameRes();
    public int getPassiveMainIconRes();
}
