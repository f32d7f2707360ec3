package com.qihoo360.accounts.ui.base.v;

import android.content.Context;
import android.view.View;

/**
 * The view of the loading dialog that LoadingDialogManager shows while a request runs.
 */
public interface IDoingDialog {
    /** @param type what is being done (LoadingDialogManager's caller gives it) */
    View createDialogView(Context context, int type);
}
