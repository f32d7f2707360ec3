/*
 * Callback with a single no-argument method for time selection changes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
