package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;

public class CloseDialogUtil {

    /** Closes the dialog when a request answers, unless its activity is already going. */
    public static void closeDialogsOnCallback(Activity activity, Dialog dialog) {
        // A finishing activity is left to close its own windows.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        closeDialogsOnDestroy(dialog);
    }

    /**
     * Safe to call with a null dialog or one already hidden.
     */
    public static void closeDialogsOnDestroy(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // window already gone
            }
        }
    }
}
