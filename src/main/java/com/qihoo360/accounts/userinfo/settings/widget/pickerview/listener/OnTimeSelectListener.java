/*
 * Callback receiving a Date for a time selection.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
