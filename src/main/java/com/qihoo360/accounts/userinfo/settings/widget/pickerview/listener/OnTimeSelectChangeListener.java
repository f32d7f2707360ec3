/*
 * Callback receiving the Date of a changed time selection.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
