package com.qihoo360.accounts.ui.base;

import android.content.Intent;

/**
 * Leaves the current page: AppViewActivity pages go back through it.
 */
public interface IJump {
    void backView(int resultCode, Intent intent);
}
