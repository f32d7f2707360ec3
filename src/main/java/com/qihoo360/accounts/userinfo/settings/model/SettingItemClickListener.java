/*
 * Callback for a tap on a settings row, given that row's integer id.
 */
package com.qihoo360.accounts.userinfo.settings.model;

public interface SettingItemClickListener {
    void onItemClicked(int settingModelId);
}
