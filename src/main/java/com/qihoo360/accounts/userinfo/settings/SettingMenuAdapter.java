/*
 * Settings menu adapter that adds nothing to GroupRecyclerAdapter except three public type
 * constants: 1 for image, 2 for text and 3 for button rows.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.content.Context;

import com.qihoo360.accounts.userinfo.settings.widget.recycler.GroupRecyclerAdapter;

public class SettingMenuAdapter extends GroupRecyclerAdapter {

    public static final int SETTING_MENU_TYPE_IMAGE = 1;
    public static final int SETTING_MENU_TYPE_TEXT = 2;
    public static final int SETTING_MENU_TYPE_BUTTON = 3;

    public SettingMenuAdapter(Context context) {
        super(context);
    }
}
