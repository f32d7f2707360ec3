package com.qihoo360.accounts.ui.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opens and leaves pages: AppViewActivity pages go through it, so a host that does not hold a page
 * (the passive or auth dialogs) can open it in a login activity instead.
 */
public interface IJump {
    void backView(int resultCode, Intent intent);

    void jump(String page, Bundle bundle, boolean isReplace);

    /**
     * This overload opens the page for a result tied to requestCode.
     */
    void jump(String page, Bundle bundle, int requestCode);
}
