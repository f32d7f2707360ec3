/*
 * Callback for a dialog button press, given the dialog and which button.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Dialog;

public interface OnDialogClickEvent {
    void onClick(Dialog dialog, int which);
}
