/*
 * Callback receiving three int option indices when the selection changes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int option2, int options3);
}
