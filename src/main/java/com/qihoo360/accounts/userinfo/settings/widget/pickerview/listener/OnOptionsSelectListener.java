/*
 * Callback receiving the three int option indices of a selection.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3);
}
